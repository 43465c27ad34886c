package com.galvitec.werewolf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Collects the game settings through a version-specific picker UI and starts CardActivity with
 * matching "colors" and "roles" arrays.
 */
public class GameSetup extends Activity {
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        /* We have two different versions of the user interface for the setup page
         * for different versions of Android.  The newer one is used on API level 14
         * or later.
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ui = new PickerUI14();
        } else {
            ui = new PickerOld();
        }
        ui.Setup(this);
    }
    
    /**
     * Start the main gameplay activity passing it the roles, colors, and possibly
     * other settings available from the setup UI.
     */
    void StartGame() {
        //Launch to the role display activity
        Intent intent = new Intent(getApplicationContext(), CardActivity.class);
        Bundle bundle = new Bundle();
        bundle.putIntArray("colors", GetColors());
        bundle.putSerializable("roles", GetRoles());
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
    
    void ShowRules() {
        Intent intent = new Intent(getApplicationContext(), RulesActivity.class);
        startActivity(intent);
    }

    /**
     * Build up the array of roles information based on settings from the UI.
     * @return an array of role types as determined by the players' current settings.
     */
    CardActivity.Role[] GetRoles() {
        final int players = ui.GetPlayers();
        CardActivity.Role[] rval = new CardActivity.Role[players];
        int idx = 0;
        if (ui.GetDetective()) {
            rval[idx++] = CardActivity.Role.DETECTIVE;
        }
        if (ui.GetDoctor()) {
            rval[idx++] = CardActivity.Role.DOCTOR;
        }
        final int werewolves = ui.GetWerewolf();
        for (int i=0; i<werewolves; i++) {
            rval[idx++] = CardActivity.Role.WEREWOLF;
        }
        while (idx < players) {
            rval[idx++] = CardActivity.Role.VILLAGER;
        }
        
        //Scramble up the roles array to randomize the assignments of roles to player slots.
        List<CardActivity.Role> list = Arrays.asList(rval);
        Collections.shuffle(list);
        
        return rval;
    }
    
    /**
     * Build up the array of color information based on settings from the UI.
     * @return an array of integer color codes as determined by the players' current settings.
     */
    int[] GetColors() {
        int[] player_colors = {Color.RED,Color.BLUE,0xFF006622,0xFFFF8800,0xFF5500AA,
                Color.YELLOW, Color.MAGENTA, Color.GREEN, Color.CYAN, 0xFFFF8888, 0xFF808000};
        final int players = ui.GetPlayers();
        int[] rval = new int[players];
        for (int i=0; i<players; i++) {
            rval[i] = player_colors[i%player_colors.length];
        }
        return rval;
    }

    /**
     * Whatever Picker class is selected based on the Android version.
     * This is where we "plug in" the UI definitions per OS.
     */
    PickerUI ui;
}

/*
 * Robolectric tests of the setup screen reached through the manifest's launcher entry. launch()
 * resolves and builds that activity, turn() changes a NumberPicker the way a swipe does so its
 * listener runs, and launchBefore14() forces SDK level 10 and portrait qualifiers so the variant
 * with EditText fields, ToggleButtons and a PickerOld ui is used. The tests cover defaults and
 * ranges, the suggested werewolf count for each mix of players and roles, fallbacks for empty or
 * non-numeric text, the colours and roles sent to CardActivity, shuffling, and opening the rules.
 */
package com.galvitec.werewolf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class GameSetupTest {

    /** Starts the launcher activity that the manifest names, as Android does. */
    static Activity launch() throws Exception {
        // getLaunchIntentForPackage resolves the manifest's MAIN/LAUNCHER activity; asSubclass
        // fails fast if that class is not an Activity, and the launch intent is handed to the
        // activity as the launcher would.
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> start =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(start, intent).setup().get();
    }

    /** Turns the picker as a user's swipe does, so its listener hears the change. */
    static void turn(NumberPicker picker, int value) {
        // NumberPicker.setValue does not notify the OnValueChangeListener, so the private
        // setValueInternal is called with notify true; a framework rename of that method breaks
        // this helper.
        ReflectionHelpers.callInstanceMethod(picker, "setValueInternal",
                ClassParameter.from(int.class, value), ClassParameter.from(boolean.class, true));
    }

    static Activity launchBefore14() throws Exception {
        // SDK_INT and RESOURCES_SDK_INT are both set to 10 so version checks in code and resource
        // selection agree, and +port adds the portrait qualifier before launching.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 10);
        ReflectionHelpers.setStaticField(Build.VERSION.class, "RESOURCES_SDK_INT", 10);
        RuntimeEnvironment.setQualifiers("+port");
        return launch();
    }

    /**
     * How many times role appears in roles, 0 when it is absent.
     */
    static int count(CardActivity.Role[] roles, CardActivity.Role role) {
        return Collections.frequency(Arrays.asList(roles), role);
    }

    @Test
    public void launcherShowsTheSetupScreenAndSuggestsAgainOnChanges() throws Exception {
        Activity activity = launch();
        assertTrue(activity instanceof GameSetup);
        TextView title = activity.findViewById(R.id.title);
        assertEquals("Metamorphous-Regular.ttf",
                shadowOf(title.getTypeface()).getFontDescription().getFamilyName());
        NumberPicker players = activity.findViewById(R.id.playerpicker);
        // Defaults: 5 to 30 players starting at 7, both special roles on, and 1 to 2 werewolves
        // suggested at 2, where the maximum 2 is 7 / 2 - 1.
        assertEquals(5, players.getMinValue());
        assertEquals(30, players.getMaxValue());
        assertEquals(7, players.getValue());
        Switch doctor = activity.findViewById(R.id.toggledoctor);
        Switch detective = activity.findViewById(R.id.toggledetective);
        assertTrue(doctor.isChecked());
        assertTrue(detective.isChecked());
        NumberPicker werewolves = activity.findViewById(R.id.werewolfpicker);
        assertEquals(1, werewolves.getMinValue());
        assertEquals(2, werewolves.getMaxValue());
        assertEquals(2, werewolves.getValue());

        // Turning to 12 players widens the werewolf range to 12 / 2 - 1 = 5 and suggests 3;
        // turning the detective off then lowers the suggestion to 2 with no player change.
        turn(players, 12);
        assertEquals(3, werewolves.getValue());
        assertEquals(5, werewolves.getMaxValue());
        detective.setChecked(false);
        assertEquals(2, werewolves.getValue());
    }

    @Test
    public void autoWerewolvesFollowsParityAndRoles() throws Exception {
        Activity activity = launch();
        NumberPicker players = activity.findViewById(R.id.playerpicker);
        Switch doctor = activity.findViewById(R.id.toggledoctor);
        Switch detective = activity.findViewById(R.id.toggledetective);
        NumberPicker werewolves = activity.findViewById(R.id.werewolfpicker);
        // players, doctor, detective -> suggested werewolves, of at most players / 2 - 1
        int[][] cases = {{30, 1, 1, 7}, {30, 0, 1, 5}, {29, 0, 1, 4}, {30, 1, 0, 3}, {29, 1, 0, 2},
                {30, 0, 0, 3}};
        // Roles are set before the player count so each suggestion is read after all three inputs;
        // the maximum is players / 2 - 1 in integer division, so 29 players allow 13.
        for (int[] c : cases) {
            doctor.setChecked(c[1] == 1);
            detective.setChecked(c[2] == 1);
            turn(players, c[0]);
            String which = Arrays.toString(c);
            assertEquals(which, c[3], werewolves.getValue());
            assertEquals(which, 1, werewolves.getMinValue());
            assertEquals(which, c[0] / 2 - 1, werewolves.getMaxValue());
        }
    }

    @Test
    public void beforeAndroid14TheSetupScreenTakesTypedCounts() throws Exception {
        Activity activity = launchBefore14();
        // At level 10 the activity's ui field holds a PickerOld, and the same view ids resolve to
        // EditText and ToggleButton instead of NumberPicker and Switch.
        assertTrue(((GameSetup) activity).ui instanceof PickerOld);
        EditText players = activity.findViewById(R.id.playerpicker);
        EditText werewolves = activity.findViewById(R.id.werewolfpicker);
        ToggleButton detective = activity.findViewById(R.id.toggledetective);
        assertTrue(((ToggleButton) activity.findViewById(R.id.toggledoctor)).isChecked());
        assertTrue(detective.isChecked());
        assertEquals("7", players.getText().toString());
        assertEquals("2", werewolves.getText().toString());

        // Setting the text alone updates the werewolf field, giving the same 12 → 3 and
        // detective-off → 2 results as the picker path.
        players.setText("12");
        assertEquals("3", werewolves.getText().toString());
        detective.setChecked(false);
        assertEquals("2", werewolves.getText().toString());
    }

    @Test
    public void emptyOrNonNumericFieldsCountAsSevenPlayersAndTwoWerewolves() throws Exception {
        GameSetup activity = (GameSetup) launchBefore14();
        EditText players = activity.findViewById(R.id.playerpicker);
        EditText werewolves = activity.findViewById(R.id.werewolfpicker);
        players.setText("12");
        // Emptying the player field after 12 falls back to 7 players, so the suggestion returns to
        // 2.
        players.setText("");
        assertEquals("2", werewolves.getText().toString());
        players.setText("many");
        werewolves.setText("");
        // With the player field non-numeric and the werewolf field empty, GetRoles deals for 7
        // players with 2 werewolves.
        CardActivity.Role[] roles = activity.GetRoles();
        assertEquals(7, roles.length);
        assertEquals(2, count(roles, CardActivity.Role.WEREWOLF));
    }

    @Test
    public void startGameDealsTheRolesToCardActivity() throws Exception {
        Activity activity = launch();
        Button start = activity.findViewById(R.id.startgame);
        start.performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CardActivity.class.getName(), intent.getComponent().getClassName());
        int[] colors = intent.getIntArrayExtra("colors");
        // The default game of 7 gets colours starting at red and ending at magenta, and 1
        // detective, 1 doctor, 2 werewolves and 3 villagers; the setup screen finishes and its
        // start button is left disabled.
        assertEquals(7, colors.length);
        assertEquals(Color.RED, colors[0]);
        assertEquals(Color.MAGENTA, colors[6]);
        CardActivity.Role[] roles = (CardActivity.Role[]) intent.getSerializableExtra("roles");
        assertEquals(7, roles.length);
        assertEquals(1, count(roles, CardActivity.Role.DETECTIVE));
        assertEquals(1, count(roles, CardActivity.Role.DOCTOR));
        assertEquals(2, count(roles, CardActivity.Role.WEREWOLF));
        assertEquals(3, count(roles, CardActivity.Role.VILLAGER));
        assertTrue(activity.isFinishing());
        assertFalse(start.isEnabled());

        Set<String> deals = new HashSet<String>();
        // Ten deals must not all match; a fixed order always fails this, while a shuffled one
        // fails only if every deal happens to come out the same.
        for (int i = 0; i < 10; i++) {
            deals.add(Arrays.toString(((GameSetup) activity).GetRoles()));
        }
        assertTrue("the roles are shuffled", deals.size() > 1);
    }

    @Test
    public void showRulesOpensTheRulesOverAVisibleBackground() throws Exception {
        Activity activity = launch();
        activity.findViewById(R.id.showrules).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RulesActivity.class.getName(), intent.getComponent().getClassName());

        // The intent is fed to a freshly built RulesActivity, whose WebView must load
        // R.string.rules through loadDataWithBaseURL on a transparent background over a fully
        // opaque parent colour.
        Activity rules = Robolectric.buildActivity(RulesActivity.class, intent).setup().get();
        WebView web = rules.findViewById(R.id.rules);
        assertEquals(rules.getString(R.string.rules),
                shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertEquals(Color.TRANSPARENT, shadowOf(web).getBackgroundColor());
        View background = (View) web.getParent();
        assertEquals(255, Color.alpha(((ColorDrawable) background.getBackground()).getColor()));
    }
}

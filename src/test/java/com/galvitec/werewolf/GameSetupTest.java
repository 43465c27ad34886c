package com.galvitec.werewolf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameSetupTest {

    /** Starts the launcher activity that the manifest names, as Android does. */
    static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> start =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(start, intent).setup().get();
    }

    @Test
    public void launcherShowsTheSetupScreen() throws Exception {
        Activity activity = launch();
        assertTrue(activity instanceof GameSetup);
        TextView title = activity.findViewById(R.id.title);
        assertEquals("Metamorphous-Regular.ttf",
                shadowOf(title.getTypeface()).getFontDescription().getFamilyName());
        NumberPicker players = activity.findViewById(R.id.playerpicker);
        assertEquals(5, players.getMinValue());
        assertEquals(30, players.getMaxValue());
        assertEquals(7, players.getValue());
        assertTrue(((Switch) activity.findViewById(R.id.toggledoctor)).isChecked());
        assertTrue(((Switch) activity.findViewById(R.id.toggledetective)).isChecked());
        NumberPicker werewolves = activity.findViewById(R.id.werewolfpicker);
        assertEquals(1, werewolves.getMinValue());
        assertEquals(2, werewolves.getMaxValue());
        assertEquals(2, werewolves.getValue());
    }
}

/*
 * Robolectric tests of the Moderator screen built from the extras CardActivity passes. start()
 * gives player i the colour 0xFF000000 + i, so table() can turn each seat's background back into a
 * player number and print the whole table as text to compare. The tests cover seating and role
 * labels, showing the table only while a button is held, release of the sound pool on recreation,
 * wolf sound choice and volume, and the menu actions. Sound state is reached by reflection through
 * the soundmanager field and its mSoundPool, so these tests depend on both names.
 */
package com.galvitec.werewolf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.AudioPlaybackConfiguration;
import android.media.SoundPool;
import android.os.Looper;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.galvitec.werewolf.CardActivity.Role;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ModeratorTest {
    /**
     * Every wolf sound resource; each click of the wolf button is expected to play exactly one of
     * these.
     */
    static final int[] WOLVES = {R.raw.wolf1, R.raw.wolf2, R.raw.wolf3, R.raw.wolf4, R.raw.wolf5};

    /** Moderator started as CardActivity starts it; player i has colour 0xFF000000 + i. */
    static ActivityController<Moderator> start(Role... roles) {
        // Adding i to opaque black changes only the low bytes, so table() recovers i by
        // subtracting 0xFF000000.
        int[] colors = new int[roles.length];
        for (int i = 0; i < roles.length; i++) {
            colors[i] = 0xFF000000 + i;
        }
        Intent intent = new Intent();
        intent.putExtra("colors", colors);
        intent.putExtra("roles", roles);
        return Robolectric.buildActivity(Moderator.class, intent).setup();
    }

    static Role[] villagers(int n) {
        Role[] roles = new Role[n];
        Arrays.fill(roles, Role.VILLAGER);
        return roles;
    }

    /** The table row by row: each player's spot as "number:label", "-" for an empty cell. */
    static String table(Moderator activity) {
        TableLayout table = activity.findViewById(R.id.moderatortable);
        StringBuilder rows = new StringBuilder();
        for (int r = 0; r < table.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) table.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                View cell = row.getChildAt(c);
                if (cell instanceof ViewGroup) {
                    TextView spot = (TextView) ((ViewGroup) cell).getChildAt(0);
                    int color = ((GradientDrawable) spot.getBackground()).getColor().getDefaultColor();
                    rows.append(color - 0xFF000000).append(':').append(spot.getText()).append(' ');
                } else {
                    rows.append("- ");
                }
            }
            rows.append('/');
        }
        return rows.toString();
    }

    /**
     * Runs the tasks due now on the main looper without moving its clock.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void touch(View view, int action) {
        // Builds an event with the chosen action at coordinates 0, 0 and time 0 and delivers it
        // straight to the view.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    @Test
    public void theTableShowsWhileTheButtonIsHeld() {
        ActivityController<Moderator> controller =
                start(Role.WEREWOLF, Role.DETECTIVE, Role.DOCTOR, Role.VILLAGER, Role.WEREWOLF);
        Moderator activity = controller.get();
        // With roles W, Det, Doc, V, W the detective shows D, the doctor +, each werewolf W and
        // the villager a single space, seated 0 bottom left, 1 to 3 along the top and 4 bottom
        // right.
        String expected = "- 1:D 2:+ 3:  - /0:W - - - 4:W /";
        assertEquals(expected, table(activity));
        ViewAnimator view = activity.findViewById(R.id.moderatorswitch);
        View button = activity.findViewById(R.id.moderatorbutton);
        assertEquals(0, view.getDisplayedChild());
        // The table is child 1 and shows only while the button is held: down switches to it, up
        // switches back to child 0.
        touch(button, MotionEvent.ACTION_DOWN);
        assertEquals(1, view.getDisplayedChild());
        assertEquals(R.id.moderatortable, view.getCurrentView().getId());
        touch(button, MotionEvent.ACTION_UP);
        assertEquals(0, view.getDisplayedChild());

        // The pool is taken from the old instance before recreate, since afterwards the activity
        // is a new one; the old pool must end released while the new table matches the old.
        SoundPool sounds = (SoundPool) ReflectionHelpers.getField(
                ReflectionHelpers.getField(activity, "soundmanager"), "mSoundPool");
        controller.recreate();
        assertEquals(expected, table(controller.get()));
        assertEquals(AudioPlaybackConfiguration.PLAYER_STATE_RELEASED,
                (int) ReflectionHelpers.getField(sounds, "mState"));
    }

    @Test
    public void playersAreSeatedAroundTheTable() {
        assertEquals("- 1:  2:  3:  - /0:  - - - 4:  /", table(start(villagers(5)).get()));
        // With 8 players, seats go up the left column from 0 at the bottom, across the top with 3
        // and 4, and down the right column to 7.
        assertEquals("- 3:  4:  - /2:  - - 5:  /1:  - - 6:  /0:  - - 7:  /",
                table(start(villagers(8)).get()));
    }

    @Test
    public void theWolfSoundPlaysAtTheMusicVolumeAndNeverTwiceInARow() {
        Moderator activity = start(villagers(5)).get();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Music volume 5 is expected to play at 5 / 15 of full on the left channel.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        Object sounds = ReflectionHelpers.getField(activity, "soundmanager");
        ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(sounds, "mSoundPool"));
        View button = activity.findViewById(R.id.wolfsound);
        int last = -1;
        // Each of 40 clicks must record exactly one playback among WOLVES and never the same sound
        // as the click before; clearPlayed empties the record for the next round.
        for (int i = 0; i < 40; i++) {
            button.performClick();
            int played = -1;
            for (int wolf : WOLVES) {
                for (ShadowSoundPool.Playback playback : pool.getResourcePlaybacks(wolf)) {
                    assertEquals(-1, played);
                    assertEquals(5 / 15f, playback.leftVolume, 0.001);
                    played = wolf;
                }
            }
            assertNotEquals(-1, played);
            assertNotEquals(last, played);
            last = played;
            pool.clearPlayed();
        }
    }

    @Test
    public void theMenuStartsANewGameAfterAsking() {
        Moderator activity = start(villagers(5)).get();
        // Back press asks before leaving; the negative button only dismisses, while the positive
        // button after the new_game menu item starts GameSetup and finishes.
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        assertTrue(shadowOf(activity).clickMenuItem(R.id.new_game));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(GameSetup.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theMenuShowsTheRules() {
        Moderator activity = start(villagers(5)).get();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.show_rules));
        assertEquals(RulesActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void attributionShowsClickableLinksUntilDone() {
        Moderator activity = start(villagers(5)).get();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.attribution));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The attribution dialog's view is a TextView with R.string.attribution, at least two URL
        // spans and LinkMovementMethod so the links respond to taps; the positive button closes
        // it.
        TextView text = (TextView) shadowOf(dialog).getView();
        assertEquals(activity.getString(R.string.attribution), text.getText().toString());
        assertTrue(text.getUrls().length >= 2);
        assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }
}

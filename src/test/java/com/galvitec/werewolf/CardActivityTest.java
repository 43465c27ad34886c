/*
 * Robolectric tests that walk CardActivity through a two-player deal on the main looper's paused
 * clock. start() passes the shared COLORS and ROLES extras, lookAndClose() plays one player's open
 * and close of the card drawer, and idle() moves time forward so the delayed switch to the pass
 * screen and the next card can be checked at set moments. The tests cover how a card looks, pass
 * timing, a reopened card stopping the pass, the hand-off to Moderator, state kept across
 * recreation and the new-game confirmation.
 */
package com.galvitec.werewolf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.galvitec.werewolf.CardActivity.Role;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CardActivityTest {
    /**
     * Index i of COLORS and ROLES describes player i; the tests expect player 0 to be the red
     * Werewolf and player 1 the blue Doctor, so both arrays keep this order and length.
     */
    static final int[] COLORS = {Color.RED, Color.BLUE};
    static final Role[] ROLES = {Role.WEREWOLF, Role.DOCTOR};

    /** CardActivity started with the extras that GameSetup gives it. */
    static ActivityController<CardActivity> start() {
        Intent intent = new Intent();
        intent.putExtra("colors", COLORS);
        intent.putExtra("roles", ROLES);
        return Robolectric.buildActivity(CardActivity.class, intent).setup();
    }

    /**
     * Runs every task posted to the main looper that falls due within the span; seconds become
     * whole milliseconds by truncation, so idle(0.6) advances 600 ms.
     */
    static void idle(double seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    /**
     * The displayed child index of a ViewAnimator, read by the tests as the current screen or
     * instruction step; any other view type makes the cast throw.
     */
    static int child(Activity activity, int id) {
        return ((ViewAnimator) activity.findViewById(id)).getDisplayedChild();
    }

    /**
     * Colour of one GradientDrawable layer in the view's LayerDrawable background, so the layer
     * numbers must match the background layout.
     */
    static int layerColor(Activity activity, int viewId, int layer) {
        LayerDrawable d = (LayerDrawable) activity.findViewById(viewId).getBackground();
        return ((GradientDrawable) d.getDrawable(layer)).getColor().getDefaultColor();
    }

    /**
     * A player's card shows the role name with a shadow in the player's colour and the role image;
     * layer 1 of the card, handle and image backgrounds takes that colour while layers 2 and 3 of
     * card and handle stay black.
     */
    static void assertCard(Activity activity, String role, int drawable, int color) {
        TextView text = activity.findViewById(R.id.cardtext);
        assertEquals(role, text.getText().toString());
        assertEquals(color, text.getShadowColor());
        ImageView image = activity.findViewById(R.id.cardimage);
        assertEquals(drawable, shadowOf(image.getDrawable()).getCreatedFromResId());
        for (int id : new int[] {R.id.card, R.id.handle}) {
            assertEquals(color, layerColor(activity, id, 1));
            assertEquals(Color.BLACK, layerColor(activity, id, 2));
            assertEquals(Color.BLACK, layerColor(activity, id, 3));
        }
        assertEquals(color, layerColor(activity, R.id.cardimage, 1));
    }

    /** The current player opens the card, looks, and closes it again. */
    static void lookAndClose(CardActivity activity) {
        SlidingDrawer drawer = activity.findViewById(R.id.drawer);
        drawer.animateOpen();
        idle(2);
        // After two idle seconds the open has moved the instructions from step 0 to step 1; the
        // close is checked with no idle, so step 2 is expected at once.
        assertEquals(1, child(activity, R.id.instructions));
        drawer.animateClose();
        assertEquals(2, child(activity, R.id.instructions));
    }

    @Test
    public void eachPlayerSeesTheirCardThenPassesIt() {
        CardActivity activity = start().get();
        assertEquals("Metamorphous-Regular.ttf", shadowOf(((TextView) activity.findViewById(R.id.cardtext))
                .getTypeface()).getFontDescription().getFamilyName());
        assertCard(activity, "Werewolf", R.drawable.werewolf, Color.RED);
        assertEquals(0, child(activity, R.id.instructions));

        lookAndClose(activity);
        // Timeline after the close: at 1 s the card is still shown, by 1.6 s the pass screen is
        // up, and by 3.6 s the next player's card is back at instruction step 0.
        idle(1);
        assertEquals(0, child(activity, R.id.playerswitch));
        idle(0.6);
        assertEquals(1, child(activity, R.id.playerswitch));
        assertEquals(activity.getString(R.string.pass),
                ((TextView) activity.findViewById(R.id.passtext)).getText().toString());
        idle(2);
        assertEquals(0, child(activity, R.id.playerswitch));
        assertEquals(0, child(activity, R.id.instructions));
        assertCard(activity, "Doctor", R.drawable.doctor, Color.BLUE);
    }

    @Test
    public void aCardReopenedWithinTheDelayDoesNotPass() {
        CardActivity activity = start().get();
        lookAndClose(activity);
        idle(1);
        ((SlidingDrawer) activity.findViewById(R.id.drawer)).animateOpen();
        idle(3);
        assertEquals(0, child(activity, R.id.playerswitch));
        assertCard(activity, "Werewolf", R.drawable.werewolf, Color.RED);
    }

    @Test
    public void afterTheLastPlayerTheModeratorGetsTheGame() {
        CardActivity activity = start().get();
        lookAndClose(activity);
        // Four seconds after the first close nothing has been started; only after the last
        // player's close does the moderator pass message appear at 2 s and Moderator start at 4 s.
        idle(4);
        assertNull(shadowOf(activity).getNextStartedActivity());
        lookAndClose(activity);
        idle(2);
        assertEquals(activity.getString(R.string.moderatorpass),
                ((TextView) activity.findViewById(R.id.passtext)).getText().toString());
        idle(2);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Moderator.class.getName(), intent.getComponent().getClassName());
        // Moderator receives the same colours and roles, checked at index 1, and this activity
        // finishes.
        assertEquals(Color.BLUE, intent.getIntArrayExtra("colors")[1]);
        assertEquals(Role.DOCTOR, ((Role[]) intent.getSerializableExtra("roles"))[1]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRecreatedActivityResumesAtTheSamePlayer() {
        ActivityController<CardActivity> controller = start();
        lookAndClose(controller.get());
        idle(2);
        // Recreated 2 s after the close, during the pass screen, the new instance still shows it
        // and completes the switch to the Doctor 2.5 s later; a further recreation keeps the
        // Doctor's card.
        controller.recreate();
        assertEquals(1, child(controller.get(), R.id.playerswitch));
        idle(2.5);
        assertCard(controller.get(), "Doctor", R.drawable.doctor, Color.BLUE);
        controller.recreate();
        assertCard(controller.get(), "Doctor", R.drawable.doctor, Color.BLUE);

        lookAndClose(controller.get());
        idle(2);
        // Recreated during the moderator pass, the game still starts Moderator, and the null
        // second read shows that start was queued only once.
        controller.recreate();
        idle(2.5);
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Moderator.class.getName(), intent.getComponent().getClassName());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void newGameAsksFirst() {
        CardActivity activity = start().get();
        // Back press asks first; the negative button only dismisses, and idle(0.1) lets the
        // dismissal run.
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0.1);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        assertTrue(shadowOf(activity).clickMenuItem(R.id.new_game));
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.resetprompt), shadowOf(dialog).getMessage().toString());
        // Confirming the new-game prompt starts GameSetup and finishes this activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0.1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameSetup.class.getName(), intent.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}

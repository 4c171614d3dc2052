/*
 * Drives the laser pointer activity under Robolectric through its menu (state 0), slot list (state
 * 1) and laser screen (state 2) by clicking views, dispatching touches and pressing back. After
 * each step it checks view visibility, the static coin count, dialogs, started intents and the
 * default shared preferences. Tests seed preferences such as "monedas" before starting, so the
 * activity begins from those values. Later activities built in the same test read what earlier
 * ones saved. Where the activity posts work, such as switching the flash or dismissing a dialog,
 * the main looper is advanced with idle before anything is asserted.
 */
package laser.pointer.laserpointer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bubble.shooter.bubble_shooter.game.bubbleshooter.BubbleShooter;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Native graphics mode gives bitmaps real pixels, which the ray colour test reads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "laser.pointer.laserpointer")
public class LaserPointerSimulatorTest {

    /**
     * These are the default preferences of the test application, which the activity also writes.
     * Tests read "laser_blocked", "already_shared" and the toggle keys back from here after the
     * activity has stored them.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Each test gets a fresh Robolectric application, so preferences start empty unless the
        // test seeds them.
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private LaserPointerSimulator start() {
        // setup() takes the activity through create, start, resume and visible, so its views are
        // attached and respond to clicks.
        return Robolectric.buildActivity(LaserPointerSimulator.class).setup().get();
    }

    /** Starts, closes the ad overlay and opens the slot screen. */
    private LaserPointerSimulator slotScreen() {
        // Asserting on dismissIfVisible makes every test that uses this helper also fail if the ad
        // overlay was not up after start.
        LaserPointerSimulator activity = start();
        assertTrue(activity.bannerManager.dismissIfVisible());
        activity.laserPointerMenuButton.performClick();
        return activity;
    }

    private static void touch(View view, int action) {
        // The event is dispatched straight to the given view, so the parent's hit testing plays no
        // part. Its event time is the current uptime.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 5, 5, 0));
    }

    private static View field(LaserPointerSimulator activity, String name) {
        // Reads a private field by name through reflection. The result is cast to View, so the
        // name must refer to a view field.
        return ReflectionHelpers.getField(activity, name);
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling for zero ms runs the tasks already queued by the click, so their effects are done
        // before the caller asserts.
        idle(0);
    }

    private static void idle(long ms) {
        // Moves the simulated clock forward by ms and runs every main-looper task that falls due
        // in that span.
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void startShowsMenuAndOverlayThatBackRemovesFirst() {
        LaserPointerSimulator activity = start();
        assertEquals(View.VISIBLE, activity.laserPointerMenuButton.getVisibility());
        assertEquals(View.VISIBLE, activity.shooterMenuButton.getVisibility());
        assertNotNull(activity.overlayLayout.getParent());
        assertTrue(activity.adShownFlag);

        // The first back only removes the overlay and clears adShownFlag.
        activity.onBackPressed();
        assertNull(activity.overlayLayout.getParent());
        assertFalse(activity.adShownFlag);
        // No dialog yet proves that the first back did not also open the exit dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        activity.onBackPressed();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void slotScreenShowsSlotsPricesLocksCoinsAndBack() {
        // Seeded before start so the coin text must come from the stored value.
        prefs.edit().putInt("monedas", 7).commit();
        LaserPointerSimulator activity = slotScreen();
        assertEquals(1, activity.screenState);
        for (ImageView slot : activity.slotViews) assertEquals(View.VISIBLE, slot.getVisibility());
        TextView[] labels = ReflectionHelpers.getField(activity, "slotLabelTexts");
        // Slots 1 and 2 show prices of 20 and 80; the unlock tests below depend on these numbers.
        assertEquals("20 x", labels[1].getText().toString());
        assertEquals("80 x", labels[2].getText().toString());
        ImageView[] locks = ReflectionHelpers.getField(activity, "lockViews");
        // Slot 0 has no lock view at all, so it is free from the start.
        assertNull(locks[0]);
        assertEquals(View.VISIBLE, locks[1].getVisibility());
        assertEquals(View.VISIBLE, locks[2].getVisibility());
        assertEquals("7", activity.coinsText.getText().toString());
        assertEquals(View.VISIBLE, field(activity, "backButtonView").getVisibility());
    }

    @Test
    public void pressingTheLaserShowsRayPlaysSoundVibratesAndLightsFlash() {
        LaserPointerSimulator activity = slotScreen();
        activity.slotViews[0].performClick();
        assertEquals(2, activity.screenState);
        assertEquals(View.VISIBLE, activity.beamView.getVisibility());
        assertEquals(View.VISIBLE, activity.colorButtonSelectedViews[0].getVisibility());
        assertEquals(View.GONE, activity.colorButtonViews[0].getVisibility());
        assertEquals(View.VISIBLE, activity.colorButtonViews[1].getVisibility());
        assertEquals(View.GONE, activity.rayView.getVisibility());
        Vibrator vibrator = activity.getSystemService(Vibrator.class);
        // The camera is taken from the activity's flashlight helper before the touch, so its flash
        // mode can be read after each press.
        Camera camera = activity.flashlight.camera;

        touch(activity.touchView, MotionEvent.ACTION_DOWN);
        assertEquals(View.VISIBLE, activity.rayView.getVisibility());
        assertTrue(shadowOf(SoundManager.soundPool).wasResourcePlayed(R.raw.laser_sound0));
        assertTrue(shadowOf(vibrator).isVibrating());
        // Idling 50 ms lets any delayed flash switching run before the mode is read.
        idle(50);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());

        touch(activity.touchView, MotionEvent.ACTION_UP);
        idle(50);
        assertEquals(View.GONE, activity.rayView.getVisibility());
        assertFalse(shadowOf(vibrator).isVibrating());
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
    }

    @Test
    public void colourButtonChangesRayImageAndSelection() {
        LaserPointerSimulator activity = slotScreen();
        activity.slotViews[0].performClick();
        activity.colorButtonViews[2].performClick();
        assertEquals(2, activity.selectedColor);
        assertEquals(View.VISIBLE, activity.colorButtonSelectedViews[2].getVisibility());
        assertEquals(View.GONE, activity.colorButtonSelectedViews[0].getVisibility());
        assertEquals(View.VISIBLE, activity.colorButtonViews[0].getVisibility());
        Bitmap ray = ((BitmapDrawable) activity.rayView.getDrawable()).getBitmap();
        // The centre pixel of the ray bitmap must be mainly blue once colour 2 is chosen.
        int centre = ray.getPixel(ray.getWidth() / 2, ray.getHeight() / 2);
        assertTrue(Color.blue(centre) > Color.red(centre) && Color.blue(centre) > Color.green(centre));
    }

    @Test
    public void togglesFlipTheirSettingAndSurviveARestart() {
        LaserPointerSimulator activity = slotScreen();
        activity.slotViews[0].performClick();
        // The three arrays run in parallel: index i pairs the on button, the off button and the
        // preference key of one setting.
        String[] on = { "soundOnButton", "vibraOnButton", "bulbOnButton" };
        String[] off = { "soundOffButton", "vibraOffButton", "bulbOffButton" };
        String[] keys = { "sound_on", "vibra_on", "brilla_on" };
        for (int i = 0; i < 3; i++) {
            field(activity, on[i]).performClick();
            assertEquals(View.GONE, field(activity, on[i]).getVisibility());
            assertEquals(View.VISIBLE, field(activity, off[i]).getVisibility());
            // The default of true means this passes only if false was actually written.
            assertFalse(prefs.getBoolean(keys[i], true));
        }
        // With all three off, a press shows the ray only.
        touch(activity.touchView, MotionEvent.ACTION_DOWN);
        assertFalse(shadowOf(SoundManager.soundPool).wasResourcePlayed(R.raw.laser_sound0));
        assertFalse(shadowOf(activity.getSystemService(Vibrator.class)).isVibrating());
        idle(50);
        // Checked as "not torch" rather than as off, since with the setting disabled the flash
        // mode may never have been set.
        assertFalse(Camera.Parameters.FLASH_MODE_TORCH.equals(activity.flashlight.camera.getParameters().getFlashMode()));
        touch(activity.touchView, MotionEvent.ACTION_UP);

        // A second activity in the same test must load the saved settings, so every setting starts
        // off and shows its off button.
        activity = slotScreen();
        activity.slotViews[0].performClick();
        for (int i = 0; i < 3; i++) {
            assertEquals(View.VISIBLE, field(activity, off[i]).getVisibility());
            field(activity, off[i]).performClick();
            assertEquals(View.VISIBLE, field(activity, on[i]).getVisibility());
            // The default is false here, so only a stored true passes.
            assertTrue(prefs.getBoolean(keys[i], false));
        }
    }

    @Test
    public void lockedSlotWithEnoughCoinsUnlocksForItsPrice() {
        prefs.edit().putInt("monedas", 30).commit();
        LaserPointerSimulator activity = slotScreen();
        activity.slotViews[1].performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's message names the price of slot 1.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("20"));
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        // Cancelling spends nothing.
        assertEquals(30, LaserPointerSimulator.coins);

        activity.slotViews[1].performClick();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // Confirming spends the price: 30 - 20 = 10, and the text on screen follows.
        assertEquals(10, LaserPointerSimulator.coins);
        assertEquals("10", activity.coinsText.getText().toString());
        ImageView[] locks = ReflectionHelpers.getField(activity, "lockViews");
        assertEquals(View.GONE, locks[1].getVisibility());
        // The default of 0 means the unlock must have stored this value.
        assertEquals(2, prefs.getInt("laser_blocked", 0));
        // Once unlocked, the slot opens the laser screen directly with selectedLaser 1 and no
        // dialog.
        activity.slotViews[1].performClick();
        assertEquals(2, activity.screenState);
        assertEquals(1, activity.selectedLaser);
    }

    @Test
    public void lockedSlotWithTooFewCoinsOffersTheLaserGame() {
        prefs.edit().putInt("monedas", 5).commit();
        LaserPointerSimulator activity = slotScreen();
        // 5 coins is below the price of 80 for slot 2.
        activity.slotViews[2].performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("80"));
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertEquals(1, activity.screenState);

        activity.slotViews[2].performClick();
        // The neutral button starts the BubbleShooter activity.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BubbleShooter.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void sharingFromTheLockedSlotDialogEarnsTenCoinsOnce() {
        prefs.edit().putInt("monedas", 5).commit();
        LaserPointerSimulator activity = slotScreen();
        activity.slotViews[2].performClick();
        // In this dialog the positive button starts a chooser that wraps an ACTION_SEND intent.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Returning RESULT_OK for the chooser grants the reward: 5 + 10 = 15 coins, and
        // "already_shared" is stored.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals(15, LaserPointerSimulator.coins);
        assertTrue(prefs.getBoolean("already_shared", false));

        activity = slotScreen();
        activity.slotViews[2].performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // After the reward, the dialog hides its share button, so the coins can be earned only
        // once.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
    }

    @Test
    public void backGoesLaserToSlotsToMenuThenAsksToExit() {
        LaserPointerSimulator activity = slotScreen();
        activity.slotViews[0].performClick();
        // The same back view serves both the laser and the slot screens.
        View back = field(activity, "backButtonView");
        back.performClick();
        assertEquals(1, activity.screenState);
        assertEquals(View.GONE, activity.beamView.getVisibility());
        assertEquals(View.VISIBLE, activity.slotViews[0].getVisibility());
        back.performClick();
        assertEquals(0, activity.screenState);
        assertEquals(View.VISIBLE, activity.laserPointerMenuButton.getVisibility());
        assertEquals(View.GONE, activity.slotViews[0].getVisibility());

        // After the screen changes, the first back on the menu shows the ad overlay once.
        activity.onBackPressed();
        assertNotNull(activity.overlayLayout.getParent());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // These two presses remove the overlay and then open the exit dialog, as on first start.
        activity.onBackPressed();
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The neutral button opens the app's store page through a market URI.
        click(dialog, DialogInterface.BUTTON_NEUTRAL);
        assertEquals("market://details?id=laser.pointer.laserpointer",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // The negative button closes the dialog and keeps the activity running.
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // Only the positive button finishes the activity.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void screenChangesShowAnInterstitialOnceTheGapHasPassed() {
        LaserPointerSimulator activity = slotScreen();
        View back = field(activity, "backButtonView");
        // bannerState is 5 after the first change; four more reach 9, still within the gap.
        activity.slotViews[0].performClick();
        back.performClick();
        activity.slotViews[0].performClick();
        back.performClick();
        assertEquals(9, activity.bannerState);
        // Advancing 31 s of simulated time passes the gap, so the next screen change shows the
        // interstitial and bannerState reads 4 instead of 10.
        idle(31_000);
        activity.slotViews[0].performClick();
        assertEquals(4, activity.bannerState);
    }

    @Test
    public void coinsSurviveStopAndStart() {
        ActivityController<LaserPointerSimulator> controller = Robolectric.buildActivity(LaserPointerSimulator.class).setup();
        // Coins are set on the static field directly, so only the pause and stop pass can have put
        // 42 into preferences.
        LaserPointerSimulator.coins = 42;
        controller.pause().stop();
        assertEquals(42, prefs.getInt("monedas", 0));
        // Zeroed so that the restart must reload 42 from preferences.
        LaserPointerSimulator.coins = 0;
        controller.restart().start().resume();
        assertEquals(42, LaserPointerSimulator.coins);
    }
}

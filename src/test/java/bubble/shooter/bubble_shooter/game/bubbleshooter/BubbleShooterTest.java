/*
 * Robolectric tests that drive the BubbleShooter activity end to end and check grid cells, coins,
 * the level index, menus and drawn pixels. start builds and sets up the activity from an intent,
 * and bind takes the GameController from the GameView that is gameLayout's first child. Shots go
 * in through dispatchTouchEvent; idling the main looper then runs GameView's 20 ms frame runnable
 * until the bubble lands. Static game and simulator state is set before each test and the sound,
 * rush and touch-aim settings are set back after it.
 */
package bubble.shooter.bubble_shooter.game.bubbleshooter;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_UP;
import static android.view.WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
import static android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
import static laser.pointer.laserpointer.LaserPointerSimulator.coins;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.*;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.*;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import laser.pointer.laserpointer.LaserPointerSimulator;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BubbleShooterTest {

    static final String GAME = "net.gamecloud.sushishooter.GAME";
    ActivityController<BubbleShooter> ctl;
    BubbleShooter a;
    GameController g;

    @Before
    public void setUp() {
        BubbleShooter.tickCounter = 1; // no ad or auto-fire step
        BubbleShooter.autoFireActive = false;
        LaserPointerSimulator.instance = null;
        coins = 0;
        LaserPointerSimulator.firstPlay = false;
    }

    @After
    public void resetSettings() {
        BubbleShooter.setSoundEnabled(true);
        BubbleShooter.setRushMode(false);
        BubbleShooter.setTouchAim(false);
    }

    void start(Intent in) {
        ctl = Robolectric.buildActivity(BubbleShooter.class, in).setup();
        bind();
    }

    void bind() {
        a = ctl.get();
        // Each activity builds its own GameView, so bind has to run again after recreate, or g
        // still points at the old controller.
        g = ((GameView) a.gameLayout.getChildAt(0)).getGameController();
    }

    static Intent regular() {
        return new Intent(RuntimeEnvironment.getApplication(), BubbleShooter.class);
    }

    static Intent custom(int start, String... levels) {
        // Levels are joined by a blank line and passed as bytes under "levels"; startingLevel
        // picks the first one played.
        return regular().putExtra("levels", String.join("\n\n", levels).getBytes()).putExtra("startingLevel", start);
    }

    void touch(int action, float x, float y) {
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    // Taps (x, y) and lets the bubble land.
    void shoot(float x, float y) {
        // Press and release together fire under either aim setting: touch fires on the press in
        // point-to-shoot and on the release in aim-then-shoot.
        touch(ACTION_DOWN, x, y);
        touch(ACTION_UP, x, y);
        // 2000 ms is 100 frames of 20 ms; at a third of a bubble per frame the shot can cover
        // about 33 bubble diameters, enough to land anywhere on the board.
        idle(2000);
    }

    void shoot(int c, int r) {
        // Aiming at a cell's centre turns the launcher toward it; land then puts the bubble in the
        // free cell nearest the point where it stopped.
        shoot(g.x(c, r), g.y(r));
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    int count() {
        int n = 0;
        // Every cell of the 8 x 13 grid is counted, with -1 meaning empty.
        for (byte[] column : g.grid) for (byte b : column) if (b != -1) n++;
        return n;
    }

    static View find(View v, String listener) {
        // A view matches when the class of its click listener has the given simple name; the
        // search is depth first and stops at the first match.
        if (v.hasOnClickListeners() && shadowOf(v).getOnClickListener().getClass().getSimpleName().equals(listener)) return v;
        View found = null;
        for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            found = find(((ViewGroup) v).getChildAt(i), listener);
        return found;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shooterButtonOpensTopBarAndFirstLevel() {
        LaserPointerSimulator sim = Robolectric.buildActivity(LaserPointerSimulator.class).setup().get();
        // Set after the simulator is built but before the shooter opens, so the score text shows
        // 7.
        coins = 7;
        find(sim.getWindow().getDecorView(), "ShooterMenuClickListener").performClick();
        start(shadowOf(sim).getNextStartedActivity());
        Bitmap shot = Bitmap.createBitmap(a.screenWidth, a.screenHeight, Bitmap.Config.ARGB_8888);
        a.getWindow().getDecorView().draw(new Canvas(shot));

        // Same height as GameController.setSize's top: 10% of the shorter screen side.
        int bar = Math.min(a.screenWidth, a.screenHeight) / 10;
        assertEquals(Color.BLACK, shot.getPixel(a.screenWidth / 2, bar / 2));
        assertTrue(find(a.gameLayout, "BackButtonListener").getBottom() <= bar);
        assertTrue(a.findViewById(94995943).isShown());
        assertEquals("7", a.scoreText.getText().toString());
        // The first level's top row, 0 0 1 1 ..., fully below the bar.
        int top = (int) (g.y(0) - g.d / 2) + 4;
        // Row 0 is even, so its column 0 and column 2 centres sit at left + d/2 and left + 5d/2.
        assertEquals(GameView.COLOURS[0], shot.getPixel((int) g.x(0, 0), top));
        assertEquals(GameView.COLOURS[1], shot.getPixel((int) g.x(2, 0), top));
    }

    @Test
    public void groupShotEarnsSavedGemAndOtherShotSticks() {
        Robolectric.buildActivity(LaserPointerSimulator.class).setup(); // saves the coins
        coins = 5;
        start(regular());
        // First level: (2, 2), (3, 2) are colour 0, (3, 3) under both.
        g.current = 0;
        shoot(3, 3);
        // All three cells are -1, so the group of three was removed.
        assertEquals(-3, g.grid[2][2] + g.grid[3][2] + g.grid[3][3]);
        assertEquals(6, coins);
        assertEquals("6", a.scoreText.getText().toString());
        assertEquals(6, PreferenceManager.getDefaultSharedPreferences(a).getInt("monedas", 0));

        int n = count();
        g.current = 0;
        shoot(1, 3); // under two of colour 2
        assertEquals(0, g.grid[1][3]);
        // A shot that makes no group of three sticks and adds exactly one bubble.
        assertEquals(n + 1, count());
        assertEquals(6, coins);
    }

    @Test
    public void clearedLevelAdvancesAndTwelfthRowIsTheLimit() {
        // A level won by one shot, then 11 full rows of colour 1.
        start(custom(0, "00", "111111111111111".repeat(5) + "11111111"));
        // Level 0 has only colour 0, so pick loads 0; the third 0 clears the board, pick returns
        // -1 and the level advances.
        shoot(2, 0);
        assertEquals(1, g.getLevel());
        // 15 bubbles fill an even and an odd row (8 + 7); five such pairs plus 8 fill rows 0 to
        // 10: 83 bubbles.
        assertEquals(83, count());

        // Colour 5 is absent from the level, so no group forms; after the first landing has(5)
        // holds and the second shot is still 5.
        g.current = g.next = 5;
        shoot(g.launcherX, g.y(0));
        // launcherX is left + 4d, the centre of column 4 in odd row 11, so a straight shot rests
        // there.
        assertEquals(5, g.grid[4][11]); // the 12th row is allowed
        // The next straight shot rests in row 12, the losing row, so the same level restarts with
        // its 83 bubbles.
        shoot(g.launcherX, g.y(0));
        assertEquals(1, g.getLevel());
        assertEquals(-1, g.grid[4][11]);
        assertEquals(83, count());
    }

    @Test
    public void optionsMenuChangesTheGame() {
        start(custom(1, "1------1", "2------2"));
        Menu menu = new RoboMenu(a);
        a.onCreateOptionsMenu(menu);
        assertEquals(" 4 6 12 7 9", shown(menu));
        assertEquals("Rush me", menu.findItem(7).getTitle().toString());
        assertEquals(FLAG_FULLSCREEN, flags());
        // Selecting each of these items swaps it for its partner id, as the next check shows.
        for (int id : new int[] {4, 6, 12, 7}) a.onOptionsItemSelected(menu.findItem(id));
        assertEquals(" 3 5 13 8 9", shown(menu));
        assertEquals(FLAG_FORCE_NOT_FULLSCREEN, flags());
        assertFalse(BubbleShooter.isSoundEnabled());

        g.current = g.next = 5;
        // With touch aim on, the press only turns the launcher and the release fires.
        touch(ACTION_DOWN, g.x(1, 0), g.y(0));
        assertFalse(g.flying);
        touch(ACTION_UP, g.x(1, 0), g.y(0));
        assertTrue(g.flying);
        idle(2000);
        // Item 13 turns touch aim back off, so the press alone fires.
        a.onOptionsItemSelected(menu.findItem(13));
        touch(ACTION_DOWN, g.x(6, 0), g.y(0));
        assertTrue(g.flying);
        idle(2000);

        int n = count();
        // Rush mode fires 350 frames (7 s) after the last shot: 2000 + 4000 ms is 300 frames, too
        // soon; 5000 ms more passes 350 and the bubble lands.
        idle(4000);
        assertEquals(n, count());
        idle(5000);
        assertEquals(n + 1, count()); // rushed

        a.onOptionsItemSelected(menu.findItem(9));
        // Item 9 starts a new game from level 0, whose first cell is colour 1.
        assertEquals(0, g.getLevel());
        assertEquals(1, g.grid[0][0]);
    }

    int flags() {
        // Only the two fullscreen flags are kept, so other window flags don't affect the
        // comparison.
        return a.getWindow().getAttributes().flags & (FLAG_FULLSCREEN | FLAG_FORCE_NOT_FULLSCREEN);
    }

    String shown(Menu menu) {
        // The menu is prepared first so visibility reflects the current settings; visible ids are
        // listed in order, each after a space.
        a.onPrepareOptionsMenu(menu);
        String ids = "";
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).isVisible()) ids += " " + menu.getItem(i).getItemId();
        return ids;
    }

    @Test
    public void backAsksToLeave() {
        start(regular());
        find(a.gameLayout, "BackButtonListener").performClick();
        AlertDialog no = ShadowAlertDialog.getLatestAlertDialog();
        no.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the main looper so the dialog's dismissal can take effect before isShowing is read.
        idle(100);
        assertFalse(no.isShowing());
        assertFalse(a.isFinishing());
        BubbleShooter.lastActionTime = 0;
        // A press fires here, so play goes on after the dialog; touch also stamps lastActionTime.
        touch(ACTION_DOWN, g.launcherX, g.y(5));
        assertTrue(g.flying); // still playing
        assertNotEquals(0, BubbleShooter.lastActionTime);

        // The hardware back key opens a new leave dialog, not the one closed earlier.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog yes = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(no, yes);
        yes.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(a.isFinishing());
    }

    @Test
    public void leavingSavesLevelAndRecreationRestoresIt() {
        start(regular());
        for (byte[] column : g.grid) Arrays.fill(column, (byte) -1);
        g.grid[0][0] = g.grid[1][0] = 0;
        g.current = 0;
        // Two colour 0 bubbles and a third 0 clear the board, so level 0 is won.
        shoot(2, 0);
        ctl.pause().stop().destroy();
        // The level index is stored under "level" in "sushiShooter", the preferences the regular
        // GameView constructor reads.
        assertEquals(1, a.getSharedPreferences("sushiShooter", 0).getInt("level", -1));
        start(regular());
        assertEquals(1, g.getLevel());
        assertEquals(3, g.grid[0][0]);

        // Recreated, a custom game keeps its level over the intent's starting level 0.
        start(custom(0, "00", "11", "22"));
        shoot(2, 0);
        // The custom game's level comes back from saved state, not from the intent's startingLevel
        // 0.
        ctl.recreate();
        bind();
        assertEquals(1, g.getLevel());
    }

    @Test
    public void customLevelsFromIntentAndOnceFromNewIntent() {
        start(custom(1, "00", "3-4"));
        assertEquals(1, g.getLevel());
        // In "3-4", '-' leaves a cell empty, so colour 4 is in column 2 of row 0.
        assertEquals(4, g.grid[2][0]);

        start(regular());
        ctl.newIntent(new Intent(GAME).putExtra("levels", "3-4".getBytes()));
        ViewGroup content = a.findViewById(android.R.id.content);
        GameView v = (GameView) content.getChildAt(0);
        // The new intent's levels are shown in a GameView put first in the content view.
        assertEquals(4, v.getGameController().grid[2][0]);
        ctl.newIntent(new Intent(GAME).putExtra("levels", "5".getBytes()));
        // A second intent with levels leaves the same view in place.
        assertSame(v, content.getChildAt(0));
    }

    @Test
    public void idleFirstPlayStartsAutoFireUntilTouched() {
        start(custom(0, "01234567\n7654321"));
        BubbleShooter.tickCounter = 0;
        BubbleShooter.lastActionTime = 0;
        BubbleShooter.onTick(); // tick 1: the stand-in's loaded ad shows, the clock resets
        assertEquals(1, BubbleShooter.tickCounter);
        assertNotEquals(0, BubbleShooter.lastActionTime);

        LaserPointerSimulator.firstPlay = true;
        LaserPointerSimulator.adClicked = false;
        BubbleShooter.tickCounter = 4;
        BubbleShooter.lastActionTime = 0;
        BubbleShooter.onTick();
        assertTrue(BubbleShooter.autoFireActive);
        // 6000 ms is 300 frames; auto fire shoots every 50 frames (1 s), so several shots land and
        // tick.
        idle(6000);
        assertTrue(BubbleShooter.tickCounter >= 3); // each landed shot ticks

        shoot(g.launcherX, g.y(8));
        int ticks = BubbleShooter.tickCounter;
        idle(4000);
        // The test's own shot stopped auto fire, so no further shots land and tick.
        assertEquals(ticks, BubbleShooter.tickCounter);
    }

    @Test
    public void groupNeedsThreeJoinedOfOneColour() {
        // (0, 0), (5, 0) and (1, 1) are colour 0; (1, 1) touches (0, 0) and (1, 0).
        start(custom(0, "03---0--\n0"));
        g.current = 0;
        // (4, 0) joins only (5, 0): two of a colour, below the three that mark needs.
        shoot(4, 0);
        assertEquals(0, g.grid[4][0]); // two of a colour stay
        g.current = 0;
        // (2, 1) touches (1, 1) in its own row, making (0, 0), (1, 1) and (2, 1) a group of three;
        // (1, 0) stays because it is in row 0.
        shoot(2, 1);
        assertEquals(-3, g.grid[0][0] + g.grid[1][1] + g.grid[2][1]);
        assertEquals(3, g.grid[1][0]);
        assertEquals(0, g.grid[4][0] + g.grid[5][0]);
        assertEquals(1, coins);
    }

    @Test
    public void bubblesNoLongerHangingDrop() {
        start(custom(0, "11-----2\n3------\n3-------"));
        g.current = 1;
        // The three 1s go, and the two 3s, which hung only from them, fall too.
        shoot(2, 0);
        assertEquals(1, count());
        assertEquals(2, g.grid[7][0]);
        assertEquals(1, coins);
    }

    @Test
    public void sideWallsBounceTheBubble() {
        start(custom(0, "-------2"));
        g.current = 5;
        // atan2 of a point far left and just above the launcher is near -90 degrees and is clamped
        // to -1.4 rad: per frame sin(1.4) = 0.985 of d/3 sideways but only cos(1.4) = 0.17 of d/3
        // up.
        touch(ACTION_DOWN, 0, g.launcherY - 1);
        float vx = g.vx;
        int bounces = 0;
        for (int i = 0; i < 1000 && g.flying; i++) {
            // left + 7.5d equals move's maxX, left + 8d - d/2; the mirroring keeps fx inside.
            assertTrue(g.fx >= g.left + g.d / 2 && g.fx <= g.left + 7.5f * g.d);
            if (g.vx != vx) bounces++;
            vx = g.vx;
            idle(20);
        }
        assertFalse(g.flying);
        // Each sign change of vx is one rebound; the shallow angle crosses the board at least
        // twice before reaching the top.
        assertTrue(bounces >= 2);
        assertEquals(2, count());
    }
}

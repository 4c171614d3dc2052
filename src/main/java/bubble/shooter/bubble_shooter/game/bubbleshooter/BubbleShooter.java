/*
 * Hosts the bubble game screen. onCreate builds either a custom-level GameView from a "levels"
 * byte array in the launching intent, or the standard layout. It then draws a black top bar with a
 * back button and, in standard mode only, a gem icon with the coin count. Static fields hold the
 * options-menu settings and the tick and idle-time state. incrementScore and onTick feed that
 * state to IdleCheckTask and ScoreRefreshTask on the UI thread, reaching the activity through the
 * static instance. onPause stores the current level in preferences, and onSaveInstanceState and
 * onCreate round-trip controller state through the Bundle.
 */
package bubble.shooter.bubble_shooter.game.bubbleshooter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import laser.pointer.laserpointer.AnalyticsTracker;
import laser.pointer.laserpointer.BitmapLoader;
import laser.pointer.laserpointer.InterstitialAdManager;
import laser.pointer.laserpointer.LaserPointerSimulator;
import laser.pointer.laserpointer.R;

public class BubbleShooter extends Activity {

    /**
     * These settings are static, so they outlive any one activity; their synchronized accessors
     * let threads other than the UI thread read and set them.
     */
    private static int levelIndex = 0;
    private static boolean soundEnabled = true;
    private static boolean rushMode = false;
    private static boolean touchAim = false;
    /**
     * isIdleTimedOut turns true once this many milliseconds (30 seconds) have passed since
     * lastActionTime.
     */
    private static final long IDLE_TIMEOUT_MS = 30000;

    private boolean fullscreen = true;
    private GameController gameController;
    private GameView gameView;
    private boolean customLevelMode = false;

    /**
     * Set in onCreate and cleared in onDestroy only when it still points at the activity being
     * destroyed, so an older instance's destroy cannot clear a newer one.
     */
    static BubbleShooter instance = null;
    /**
     * Milliseconds when IdleCheckTask last showed an ad or started auto-fire; at its initial 0,
     * isIdleTimedOut is true on the first check.
     */
    static long lastActionTime = 0;
    /**
     * Once IdleCheckTask sets this, it will not start auto-fire again while the flag stays true.
     */
    static boolean autoFireActive = false;
    /**
     * Starts at -1, so the first onTick makes it 0 and the second makes it 1, the tick where
     * IdleCheckTask first tries an interstitial.
     */
    static int tickCounter = -1;


    RelativeLayout gameLayout;
    TextView scoreText = null;
    private BitmapDrawable backButtonDrawable;
    private ImageView backButton;
    private AnalyticsTracker analytics;

    InterstitialAdManager adController;

    /**
     * Top-bar geometry in pixels, filled by setupTopBar; addScoreView derives the gem and score
     * positions from these, so setupTopBar must run first.
     */
    int backButtonX = 0;
    int backButtonY = 0;
    int backButtonWidth = 0;
    int backButtonHeight = 0;

    int scoreX = 0;
    int scoreY = 0;

    int gemX = 0;
    int gemY = 0;
    int gemWidth = 0;
    int gemHeight = 0;
    BitmapDrawable gemDrawable = null;
    ImageView gemView = null;

    int screenWidth = 0;
    int screenHeight = 0;

    public static synchronized int getLevelIndex() {
        return levelIndex;
    }

    /**
     * The positive button finishes this activity through FinishClickListener, and the negative one
     * only dismisses the dialog.
     */
    private AlertDialog createDialog(String title, String message, String positive, String negative, String cancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positive, new FinishClickListener(this));
        builder.setNegativeButton(negative, new DismissClickListener(this));
        return builder.create();
    }

    public static synchronized void setLevelIndex(int index) {
        levelIndex = index;
    }


    /**
     * When coinEarned is true, adds one coin and refreshes the counter on the UI thread. Every
     * call counts one tick either way.
     */
    public static void incrementScore(boolean coinEarned) {
        if (coinEarned) {
            LaserPointerSimulator.coins++;
            // With no live activity the coin is still counted but no refresh is posted; the
            // TextView may only be changed on the UI thread, hence runOnUiThread.
            if (instance != null)
                instance.runOnUiThread(new ScoreRefreshTask());
        }
        onTick();
    }


    public static synchronized void setSoundEnabled(boolean soundEnabled) {
        BubbleShooter.soundEnabled = soundEnabled;
    }

    public static synchronized boolean isSoundEnabled() {
        return soundEnabled;
    }

    public static synchronized void setTouchAim(boolean touchAim) {
        BubbleShooter.touchAim = touchAim;
    }

    public static synchronized boolean isTouchAim() {
        return touchAim;
    }

    public static synchronized void setRushMode(boolean rushMode) {
        BubbleShooter.rushMode = rushMode;
    }

    public static synchronized boolean isRushMode() {
        return rushMode;
    }

    public static void onTick() {
        try {
            // The count rises on the caller's thread and the idle check is posted to the UI
            // thread; the catch keeps any failure here from reaching incrementScore's caller.
            tickCounter++;
            if (instance != null) {
                instance.runOnUiThread(new IdleCheckTask());
            }
        } catch (Exception ex) {
        }
    }

    static boolean isIdleTimedOut() {
        // Example: lastActionTime 10000 and now 40000 give 30000, which is at least 30000, so this
        // returns true.
        return (System.currentTimeMillis() - lastActionTime) >= IDLE_TIMEOUT_MS;
    }

    final void startAutoFire() {
        gameController.startAutoFire();
    }

    private void onNextLevel() {
    }

    /**
     * The two flags are set as an opposite pair for each mode, and requestLayout makes the
     * GameView measure again for the new window size. gameView must already be assigned.
     */
    private void applyWindowFlags() {
        if (fullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
        gameView.requestLayout();
    }

    // Adds an ImageView to the game layout at the given position and size.
    ImageView addImageView(int x, int y, int width, int height, BitmapDrawable drawable) {
        ImageView view;

        view = new ImageView(this);
        // FIT_XY stretches the drawable to exactly width by height, and the margins place the
        // view's top-left corner at x, y inside the RelativeLayout.
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.leftMargin = x;
        params.topMargin = y;
        if (drawable != null)
            view.setImageDrawable(drawable);
        gameLayout.addView(view, params);
        return view;
    }

    private void addScoreView() {
        // The gem is a square the size of the back button, right-aligned with a 1% margin. On a
        // 1080x1920 screen: width 86, gemX 1069-86=983, scoreX 983-43-21=919, scoreY 19+28=47.
        gemWidth = backButtonWidth;
        gemHeight = gemWidth;
        gemX = screenWidth * 99 / 100 - gemWidth;
        gemY = backButtonY;
        scoreX = gemX - gemWidth / 2 - gemWidth / 4;
        scoreY = gemY + gemHeight / 3;
        Resources res = getResources();
        gemDrawable = new BitmapDrawable(res, BitmapLoader.decodeScaledBitmap(res, "green_gem.png", gemWidth, gemHeight));
        gemView = addImageView(gemX, gemY, gemWidth, gemHeight, gemDrawable);
        gemView.setId(94995943);

        scoreText = new TextView(this);
        // Text size is in raw pixels, half the gem height (43 px in the example above).
        scoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, gemHeight / 2);
        scoreText.setText("" + LaserPointerSimulator.coins);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = scoreX;
        params.topMargin = scoreY;
        gameLayout.addView(scoreText, params);
    }

    protected void setupTopBar() {

        // The black bar spans the full width and is 10% of the shorter screen side tall, 108 px on
        // 1080x1920.
        ImageView background = addImageView(0, 0, screenWidth,
                Math.min(screenWidth, screenHeight) * 10 / 100, null);
        background.setBackgroundColor(Color.BLACK);
        Resources res = getResources();

        // The back button is a square 8% of the shorter side, 1% in from the top and left. On
        // 1080x1920 it sits at 10,19 with side 86, so it ends at 105, inside the 108 px bar.
        backButtonY = screenHeight * 1 / 100;
        backButtonWidth = Math.min(screenWidth, screenHeight) * 8 / 100;
        backButtonHeight = backButtonWidth;
        backButtonX = screenWidth * 1 / 100;

        backButtonDrawable = new BitmapDrawable(res, BitmapLoader.decodeScaledBitmap(res, "back_button.png", backButtonWidth, backButtonHeight));
        backButton = addImageView(backButtonX, backButtonY, backButtonWidth,
                backButtonHeight, backButtonDrawable);
        backButton.setOnClickListener(new BackButtonListener(this));
    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed is not called, so the activity ends only when the dialog's positive
        // button runs finish.
        String message = getResources().getString(R.string.sure_leave_laser_pointer_shooter);
        String yes = getResources().getString(R.string.dialogYes);
        String no = getResources().getString(R.string.dialogNo);

        AlertDialog dialog = createDialog(getResources().getString(R.string.app_name), message, yes, no, null);
        dialog.show();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // requestWindowFeature has to come before setContentView, which both branches below call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // Published here so the static incrementScore and onTick can post work against this
        // activity.
        instance = this;
        adController = new InterstitialAdManager(this);
        analytics = new AnalyticsTracker(this, this, "UA-XXXXXXXX-X", "Laser Demo Bolas Referrer");

        Intent in = getIntent();
        // Custom mode: the start level comes from the saved "levelCustom" preference unless the
        // intent carries "startingLevel"; -2 is the default meaning no extra was given.
        if (in != null && in.getExtras() != null && in.getExtras().containsKey("levels")) {
            int levelInit = getSharedPreferences("sushiShooter", MODE_PRIVATE).getInt("levelCustom", 0);
            int startLvl = in.getIntExtra("startingLevel", -2);
            if (startLvl != -2) levelInit = startLvl;

            customLevelMode = true;

            gameView = new GameView(this, in.getExtras().getByteArray("levels"), levelInit);

            gameLayout = new RelativeLayout(this);
            gameLayout.addView(gameView);
            // The top bar is added after the GameView, so the RelativeLayout draws it on top of
            // the game.
            setupTopBar();

            setContentView(gameLayout);
        } else {
            int levelInit = getSharedPreferences("sushiShooter", MODE_PRIVATE).getInt("levelCustom", 0);
            int startLvl = in.getIntExtra("startingLevel", -2);
            if (startLvl == -2) startLvl = levelInit;

            customLevelMode = false;

            // Standard mode inflates R.layout.main, which must contain views with ids game and
            // relative_layout_game; only this mode gets the gem and score view.
            setContentView(R.layout.main);
            gameView = findViewById(R.id.game);
            gameLayout = findViewById(R.id.relative_layout_game);
            setupTopBar();
            addScoreView();
        }

        gameController = gameView.getGameController();
        // On re-creation, such as after rotation, the controller reloads what onSaveInstanceState
        // stored.
        if (savedInstanceState != null) {
            gameController.restoreState(savedInstanceState);
        }

        gameView.requestFocus();

        applyWindowFlags();

        analytics.sendEvent("ui_action", "open_activity", "open_bolas", null);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Ids match the cases in onOptionsItemSelected; each on/off pair drives one setting, and
        // onPrepareOptionsMenu shows only the member that would change it.
        menu.add(0, 3, 0, R.string.menu_fullscreen_on);
        menu.add(0, 4, 0, R.string.menu_fullscreen_off);
        menu.add(0, 5, 0, R.string.menu_sound_on);
        menu.add(0, 6, 0, R.string.menu_sound_off);
        menu.add(0, 12, 0, R.string.menu_touchscreen_aim_then_shoot);
        menu.add(0, 13, 0, R.string.menu_touchscreen_point_to_shoot);
        menu.add(0, 7, 0, R.string.menu_rush_me);
        menu.add(0, 8, 0, R.string.menu_dont_rush_me);
        menu.add(0, 9, 0, R.string.menu_new_game);

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is cleaned up before the references are dropped.
        if (gameView != null) {
            gameView.cleanUp();
        }
        gameView = null;
        gameController = null;
        if (instance == this) instance = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Runs only for this action when not already in custom mode, so it can switch an activity
        // to custom levels at most once. It replaces the whole content with a bare GameView,
        // dropping the top bar.
        if (intent != null && "net.gamecloud.sushishooter.GAME".equals(intent.getAction()) && !customLevelMode) {
            // launched with levels: start game with custom levels!

            customLevelMode = true;

            int levelInit = getSharedPreferences("sushiShooter", MODE_PRIVATE).getInt("levelCustom", 0);
            int startLvl = intent.getIntExtra("startingLevel", -2);
            // The same -2 default as in onCreate, meaning no "startingLevel" extra.
            if (startLvl != -2) levelInit = startLvl;

            // The old view is cleaned up before being replaced, and the controller is refetched
            // because it belongs to the new view.
            gameView.cleanUp();
            gameView = new GameView(this, intent.getExtras().getByteArray("levels"), levelInit);
            setContentView(gameView);

            gameController = gameView.getGameController();
            gameController.newGame();

            gameView.requestFocus();
            applyWindowFlags();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ok = true;

        // Unknown ids return false so the framework can handle the item.
        switch (item.getItemId()) {
            case 1:
                BubbleShooter.setLevelIndex(1);
                break;
            case 2:
                BubbleShooter.setLevelIndex(0);
                break;
            case 3:
                fullscreen = true;
                applyWindowFlags();
                break;
            case 4:
                fullscreen = false;
                applyWindowFlags();
                break;
            case 5:
                setSoundEnabled(true);
                break;
            case 6:
                setSoundEnabled(false);
                break;
            case 7:
                setRushMode(true);
                break;
            case 8:
                setRushMode(false);
                break;
            case 9:
                gameController.newGame();
                break;
            case 11:
                onNextLevel();
                break;
            case 12:
                setTouchAim(true);
                break;
            case 13:
                setTouchAim(false);
                break;
            default:
                ok = false;
        }
        return ok;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the game, then saves the level under "levelCustom" in custom mode or "level"
        // otherwise; commit writes synchronously before onPause returns.
        gameView.getGameController().pause();
        if (getIntent() != null && customLevelMode) {
            SharedPreferences.Editor ed = getSharedPreferences("sushiShooter", MODE_PRIVATE).edit();
            ed.putInt("levelCustom", gameController.getLevel());
            ed.commit();
        } else {
            SharedPreferences.Editor ed = getSharedPreferences("sushiShooter", MODE_PRIVATE).edit();
            ed.putInt("level", gameController.getLevel());
            ed.commit();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Exactly one item of each on/off pair is visible, chosen from the current setting.
        menu.findItem(5).setVisible(!isSoundEnabled());
        menu.findItem(6).setVisible(isSoundEnabled());
        menu.findItem(3).setVisible(!fullscreen);
        menu.findItem(4).setVisible(fullscreen);
        menu.findItem(12).setVisible(!isTouchAim());
        menu.findItem(13).setVisible(isTouchAim());
        menu.findItem(7).setVisible(!isRushMode());
        menu.findItem(8).setVisible(isRushMode());

        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The controller writes its state into the Bundle that onCreate hands back to
        // restoreState.
        gameController.saveState(outState);
    }

    @Override
    protected void onStart() {
        // Any exception from the referrer or analytics start is swallowed, so tracking cannot stop
        // the screen from starting.
        try {
            super.onStart();
            analytics.trackReferrer();

            EasyTracker.getInstance(this).activityStart(this);
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with activityStart in onStart.
        EasyTracker.getInstance(this).activityStop(this);
    }

}

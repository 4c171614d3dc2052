/*
 * Runs a laser-pointer toy as one Activity whose whole interface is built in code on a single
 * RelativeLayout, with every view placed by pixel margins. screenState tracks three screens: 0 is
 * the start menu built by showMenu, 1 is the pointer-selection grid built by showGame, and 2 is
 * the play screen built by showPointerMenu. hideMenu, releaseBitmaps and hideGame record in
 * pendingScreen what they left behind, and showGame reads it to decide whether to build views or
 * only show them again. Geometry must be computed before bitmaps are decoded at those sizes, and
 * bitmaps must exist before the views that show them. Coins, unlocked pointers, toggles and ad
 * counters persist in default SharedPreferences, and bannerState plus lastAdTime pace the
 * interstitials and banners.
 */
package laser.pointer.laserpointer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bubble.shooter.bubble_shooter.game.bubbleshooter.BubbleShooter;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Random;

/**
 * Receives the ad callbacks (onOverlayClosed, onBannerShown, onGameChosen, onGameShared,
 * onGameLaunched) and share results (onShareResult) for the screens it builds.
 */
public class LaserPointerSimulator extends Activity implements GameAdCallback, ShareResultCallback{
	/**
	 * Assigned in onCreate, so it refers to the most recently created instance.
	 */
	public static LaserPointerSimulator instance;
	/**
	 * Read from "first_play" before onCreate writes false there, so it is true only during the
	 * first launch; checkAdTimer uses it to pick between its two ad schedules.
	 */
	public static boolean firstPlay;
	/**
	 * Persisted under "already_clicked_my_publi_3" by onGameLaunched; once it reaches 10,
	 * showBanner adds no overlay and a back press on the menu goes straight to the exit dialog.
	 */
	public static int clickedAdCount;
	/**
	 * One bit per slot. A set bit in unlockedMask means that pointer is unlocked and its padlock is
	 * not drawn. Slot 0 never gets a padlock, because the lock loops start at 1.
	 */
	static final int[] unlockFlags = { 1, 2, 4 };
	/**
	 * Gem price per pointer, indexed by selectedLaser; unlockPointer subtracts it and both dialogs
	 * print it in place of "ngems1". Pointer 0 costs nothing.
	 */
	static final int[] gemCosts = { 0, 20, 80 };
	/**
	 * Loaded from "monedas" in onCreate and again in onStart, and written back in onStop,
	 * saveCoins and onShareResult; unlockPointer only changes the in-memory value.
	 */
	public static int coins = 0;
	/**
	 * Cleared on every onCreate and set by onGameLaunched; while true, a back press on the menu
	 * shows the exit dialog instead of an ad.
	 */
	public static boolean adClicked = false;
	/**
	 * Sub-label printed beside each slot by buildSlotLabels; slot 0 is free, so its label is
	 * empty.
	 */
	private static final String[] slotLabels = {"","20 x", "80 x"};
	public static int sessionCount = 0;

	/**
	 * laserWidths[i] / laserHeights[i] is the beam's width-to-height ratio. laserOffsets,
	 * rayWidths and rayDepths are measured in the same units.
	 */
	private static final int[] laserHeights = { 197,197,197 };
	/**
	 * With laserHeights this fixes the beam's aspect: for a beam 796 px high, computeLayout makes
	 * it 59 * 796 / 197 = 238 px wide.
	 */
	private static final int[] laserWidths = { 59,59,59 };

	private static final int[][] slotMarginsX = {
			{ 262, 262, 345 },
			{ 510, 450, 450 },
			{ 262, 262, 262 }
		};

		/**
		 * Ray width per laser (row) and colour (column), in laserWidths units. computeLayout
		 * scales it by gameBeamWidth / laserWidths[laser].
		 */
		private static final int[][] rayWidths = {
			{ 78,  68,  60  },
			{ 66,  66,  66  },
			{ 78,  68,  68  }
		};

	private static final int[] lockWidths = { 130,130,130 };

	/**
	 * Horizontal position of the ray's centre inside the beam, in laserWidths units.
	 */
	private static final int[] laserOffsets = { 30, 30, 30 };
	/**
	 * When true, the ray reaches 10% into the beam and is drawn beneath it. Otherwise its depth
	 * comes from rayDepths, and it is added above the beam.
	 */
	private static final boolean[] rayUnderBeam = { true, true, true };
	/**
	 * Used by computeLayout only when rayUnderBeam is false for the laser: the ray then reaches
	 * rayDepths / laserHeights of the beam height into it.
	 */
	private static final int[] rayDepths = { 41, 41, 41 };
	/**
	 * Indexed by selectedColor to build the ray file name, e.g. colour 1 with laser 2 gives
	 * "rayo_rojo2.png".
	 */
	private static final String[] colorNames = { "verde", "rojo", "azul" };
	static boolean bulbLit = false;

	/**
	 * Start-menu geometry, filled once by showMenu.
	 */
	int menuWidth;
	int menuLeft;
	int menuTop;
	int shooterMenuLeft;
	int shooterMenuTop;
	BitmapDrawable laserPointerMenuImage;
	BitmapDrawable shooterLaserMenuImage;
	BitmapDrawable gemImage;
	ImageView gemView;
	/**
	 * Gem icon and coin counter geometry, set by buildGemAndCoins; layoutSlots and buildSlotLabels
	 * reuse gemTop, gemHeight and gemSize, so it must run first.
	 */
	int gemLeft;
	int gemTop;
	int gemSize;
	int gemHeight;
	int coinsLeft;
	int coinsTop;
	/**
	 * Selection-grid geometry from layoutSlots; the per-slot arrays below are derived from these
	 * values.
	 */
	int slotWidth;
	int slotAreaHeight;
	int slotFirstTop;
	int slotGap;
	int slotHeight;
	int slotInnerWidth;
	int slotLeft;
	View rootBackground;
	int touchLeft;
	int touchTop;
	/**
	 * Back button geometry, computed in buildBackButton.
	 */
	int backButtonX;
	int backButtonY;
	int backButtonHeight;
	int backButtonWidth;
	/**
	 * Play-screen geometry, all recomputed by computeLayout for the chosen laser and colour.
	 */
	int colorButtonLeft;
	int colorButtonWidth;
	int colorButtonHeight;
	int rightSpace;
	int soundButtonWidth;
	int soundButtonHeight;
	int soundButtonX;
	int soundButtonY;
	int vibraButtonWidth;
	int vibraButtonHeight;
	int vibraButtonX;
	int vibraButtonY;
	int bulbButtonWidth;
	int bulbButtonHeight;
	int bulbButtonX;
	int bulbButtonY;
	/**
	 * One percent of the screen height, used as a vertical step for the colour and sound buttons.
	 */
	int heightUnit;
	int gameBeamWidth;
	int rayWidth;
	int gameBeamLeft;
	int gameBeamHeight;
	int gameBeamTop;
	int rayLeft;
	int rayHeight;
	int rayTop;
	int touchWidth;
	int touchHeight;
	RelativeLayout rootLayout;
	private int subLabelTextSize;
	private int subLabelOffset;
	private BitmapDrawable backButtonImage;
	private ImageView backButtonView;
	BitmapDrawable gameBeamImage;
	BitmapDrawable rayImage;
	ImageView beamView;
	ImageView rayView;
	ImageView touchView;
	boolean slotSelected;
	AdView adView;
	/**
	 * 0 for the menu, 1 for the selection grid, 2 for the play screen; onBackPressed acts only in
	 * state 0.
	 */
	int screenState;
	/**
	 * Loaded from "already_shared" and set by onShareResult; it picks the message and buttons in
	 * buildShareDialog.
	 */
	boolean alreadyShared;
	private BitmapDrawable gemSmallImage;
	private int labelTextSize;
	int screenWidth;
	int screenHeight;
	private BitmapDrawable soundOnImage;
	private BitmapDrawable soundOffImage;
	private BitmapDrawable vibraOnImage;
	private BitmapDrawable vibraOffImage;
	private BitmapDrawable bulbOnImage;
	private BitmapDrawable bulbOffImage;
	private ImageView soundOnButton;
	private ImageView soundOffButton;
	private ImageView vibraOnButton;
	private ImageView vibraOffButton;
	private ImageView bulbOnButton;
	private ImageView bulbOffButton;
	AnalyticsTracker analytics;
	SharedPreferences prefs;
	/**
	 * Bit mask of unlocked pointers, indexed through unlockFlags and persisted as "laser_blocked".
	 */
	int unlockedMask;
	boolean colorBlocked;
	boolean soundOn;
	boolean vibraOn;
	boolean bulbOn;
	ShareHelper shareHelper;
	InterstitialAdManager adController;
	GameBannerController bannerManager;
	FlashlightController flashlight;
	ImageView laserPointerMenuButton;
	ImageView shooterMenuButton;
	int menuButtonHeight;
	/**
	 * Starts at -1 and becomes 0 in hideMenu, 1 in releaseBitmaps and 2 in hideGame. showGame
	 * builds the grid only for 0 and re-shows it only for 2.
	 */
	private int pendingScreen =-1;
	/**
	 * Banner overlay currently attached to rootLayout; reloadBanner removes it before attaching a
	 * new one, so at most one is attached through that path.
	 */
	RelativeLayout overlayLayout =null;
	private int[] slotCounts = new int[3];
	boolean adShownFlag = false;
	/**
	 * Ad schedule counter read by checkAdTimer. That method lowers it by one when an ad is due but
	 * not shown, and resets it to 4 or 1 after showing one; showBanner and reloadBanner set it to
	 * 4.
	 */
	int bannerState = 0;
	int tapCounter = 0;
	private boolean adShown = false;
	/**
	 * showMenu builds rootLayout and the menu only while this is true; later calls just make the
	 * menu buttons visible again.
	 */
	boolean needsBuild = true;
	TextView coinsText = null;
	private TextView[] slotCountTexts = new TextView[3];
	private TextView[] slotLabelTexts = new TextView[3];
	private ImageView[] slotLabelImages = new ImageView[3];
	private int[] slotLabelLeft = new int[3];
	private int[] slotLabelTop = new int[3];
	/**
	 * Minimum gap of 30 seconds between ads, checked by canShowAd against lastAdTime.
	 */
	private long adIntervalMillis = 30_000;
	/**
	 * Starts at 0, so the first canShowAd check passes as soon as the app runs.
	 */
	private long lastAdTime = 0;
	/**
	 * Stays false until checkAdTimer first runs; until then a back press on the menu shows the
	 * exit dialog rather than a banner.
	 */
	private boolean adAllowed = false;
	private int[] lockLeft = new int[3];
	private int[] lockTop = new int[3];
	private int[] lockWidthPx = new int[3];
	private int[] lockHeightPx = new int[3];
	/**
	 * Padlock bitmaps, decoded lazily by loadLockBitmap; layoutLocks stores slot i's padlock at
	 * index i - 1.
	 */
	private BitmapDrawable[] lockImages = new BitmapDrawable[3];
	private ImageView[] lockViews = new ImageView[3];
	/**
	 * Indices 0 to 2 into every per-laser and per-colour table above; computeLayout, startGame and
	 * the dialogs all read them.
	 */
	int selectedLaser = 0;
	int selectedColor = 0;
	ImageView[] slotViews = new ImageView[3];
	BitmapDrawable[] slotImages = new BitmapDrawable[3];
	private int[] slotLefts = new int[3];
	private int[] slotTops = new int[3];
	private int[] slotInnerWidths = new int[3];
	private int[] slotHeights = new int[3];

	int[] slotOffsetX = new int[3];
	int[] slotOffsetY = new int[3];
	int[] slotScaleX  = new int[3];
	int[] slotScaleY  = new int[3];
	int[] slotPadX = new int[3];
	int[] slotPadY = new int[3];
	int slotTextX[] = new int[3];
	int slotTextY[] = new int[3];
	int slotIconX[] = new int[3];
	int slotIconY[] = new int[3];
	int slotBadgeX[] = new int[3];
	int slotBadgeY[] = new int[3];

	// ---------------- colour buttons --------

	int colorButtonTops[] = new int[3];
	BitmapDrawable[] colorButtonSelected  = new BitmapDrawable[3];
	BitmapDrawable[] colorButtonOn        = new BitmapDrawable[3];

	/**
	 * Two views per colour stacked at one spot; updateColorSelection keeps exactly one of each
	 * pair visible.
	 */
	ImageView[] colorButtonSelectedViews = new ImageView[3];
	ImageView[] colorButtonViews         = new ImageView[3];
	/**
	 * Cleared by startGame once the play screen's bitmaps and buttons exist.
	 */
	boolean layoutPending = true;
	private Random random = new Random();
	/**
	 * Reset by every checkAdTimer call and set when it shows an interstitial; a back press on the
	 * menu then goes to the exit dialog.
	 */
	private boolean adRequested = false;
	/**
	 * The first qualifying back press on the menu shows a banner and sets this, so the next one
	 * shows the exit dialog.
	 */
	private boolean exitAdShown = false;

	/**
	 * Each toggle is two stacked views at the same spot: the "on" image carries the listener that
	 * turns the setting off, and the "off" image the one that turns it on. The positions come from
	 * computeLayout, so it must run first; setSoundOn and setVibraOn then choose which view of
	 * each pair is visible.
	 */
	private void initSoundAndVibraButtons() {
		Resources resources = getResources();

		soundOnImage = new BitmapDrawable(resources,BitmapLoader.decodeScaledBitmap(resources,"sound_on.png",soundButtonWidth,soundButtonHeight));
		soundOnButton = createImageView(soundButtonX, soundButtonY,
				soundButtonWidth, soundButtonHeight, soundOnImage); 
		soundOnButton.setOnClickListener(new SoundOffClickListener(this));

		soundOffImage =new BitmapDrawable(resources, BitmapLoader.decodeScaledBitmap(resources,"sound_off.png", soundButtonWidth, soundButtonHeight));
		soundOffButton = createImageView(soundButtonX, soundButtonY,
				soundButtonWidth, soundButtonHeight,soundOffImage);
		soundOffButton.setOnClickListener(new SoundOnClickListener(this));

		vibraOnImage = new BitmapDrawable(resources,BitmapLoader.decodeScaledBitmap(resources, "vibra_on.png", vibraButtonWidth, vibraButtonHeight));
		vibraOnButton = createImageView(vibraButtonX, vibraButtonY,
				vibraButtonWidth, vibraButtonHeight, vibraOnImage);
		vibraOnButton.setOnClickListener(new VibraOffClickListener(this));

		vibraOffImage = new BitmapDrawable(resources,BitmapLoader.decodeScaledBitmap(resources, "vibra_off.png",vibraButtonWidth, vibraButtonHeight));
		vibraOffButton = createImageView(vibraButtonX, vibraButtonY,
				vibraButtonWidth, vibraButtonHeight,vibraOffImage);
		vibraOffButton.setOnClickListener(new VibraOnClickListener(this));
	}

	/**
	 * Same two-view scheme as the sound and vibration toggles, for the bulb.
	 */
	private void initBulbButtons(){
		Resources resources = getResources();

		bulbOnImage = new BitmapDrawable(resources,BitmapLoader.decodeScaledBitmap(resources,"bombilla_on.png",bulbButtonWidth,bulbButtonHeight));
		bulbOnButton = createImageView(bulbButtonX, bulbButtonY,
				bulbButtonWidth, bulbButtonHeight, bulbOnImage); 
		bulbOnButton.setOnClickListener(new BulbOffClickListener(this));

		bulbOffImage =new BitmapDrawable(resources, BitmapLoader.decodeScaledBitmap(resources,"bombilla_off.png", bulbButtonWidth, bulbButtonHeight));
		bulbOffButton = createImageView(bulbButtonX, bulbButtonY,
				bulbButtonWidth, bulbButtonHeight,bulbOffImage);
		bulbOffButton.setOnClickListener(new BulbOnClickListener(this));
	}

	/**
	 * Reapplies the persisted flags so the right view of each pair is visible; the setters touch
	 * the views, so this must follow initSoundAndVibraButtons and initBulbButtons. Each setter
	 * also writes its flag back to preferences.
	 */
	private void restoreToggles() {
		setSoundOn(soundOn);
		setVibraOn(vibraOn);		
		setBulbOn(bulbOn);    
	}

	/**
	 * Decodes the ray again at the rayWidth and rayHeight left by the last computeLayout, then
	 * swaps it into the existing view.
	 */
	final void reloadRay() {
		loadRayBitmap(selectedLaser, selectedColor);
		rayView.setImageDrawable(rayImage);
	}

	/**
	 * The message text carries the placeholder "ngems1", which is replaced by the selected
	 * pointer's price, e.g. "80" for pointer 2.
	 */
	final AlertDialog buildUnlockDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		String title = getString(R.string.unlock);
		String message = getString(R.string.buy_pointer);

		builder.setTitle(title);
		builder.setMessage(
				    message.replace("ngems1", "" + gemCosts[ selectedLaser] ));

		builder.setPositiveButton(R.string.dialogOk, new UnlockConfirmListener(this));
		builder.setNegativeButton(R.string.dialogCancel, new CancelDialogListener(this));

		return builder.create();
	}

	/**
	 * The builder keeps one button per role, so the last call for a role wins. The neutral button
	 * is always the laser-game one. Facebook (positive) and Google+ (negative) are offered while
	 * nothing has been shared yet, and "Understood" is the negative button afterwards.
	 */
	final AlertDialog buildShareDialog() {
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);

	    String title          = getString(R.string.unlock);
	    String facebookText   = getString(R.string.facebook); 
	    String laserGameText  = getString(R.string.laser_game); 
	    String msg            = alreadyShared ? getString(R.string.already_shared)
	                                          : getString(R.string.only_share);

	    builder.setTitle(title);
	    // "ngems2" is the share reward; 10 matches the coins onShareResult grants for a share.
	    msg = msg.replace("ngems1", "" + gemCosts[selectedLaser]);
	    if (!alreadyShared) msg = msg.replace("ngems2", "" + 10);
	    builder.setMessage(msg);

	    String shareTitle = getString(R.string.laser_pointer);
	    String shareBody  = getString(R.string.text_share);

	    if (!alreadyShared) {
	        builder.setPositiveButton(facebookText,
	                new FacebookShareListener(this, shareTitle, shareBody));
	    }

	    builder.setNeutralButton(laserGameText, new LaserGameDialogListener(this));

	    builder.setNegativeButton("Understood", new CloseDialogListener(this));

	    if (!alreadyShared) {
	        builder.setNegativeButton(getString(R.string.google_plus),
	                new GooglePlusShareListener(this, shareBody));
	    }

	    return builder.create();
	}

	/**
	 * Compares by reference against the three slot views and returns -1 for any other view.
	 */
	int indexOfSlot(View v) {
		for (int i = 0; i < 3; i++) if (slotViews[i] == v) return i;
		return -1;
	}

	/**
	 * The yes text goes on the positive button, maybelater on the neutral one and no on the
	 * negative one.
	 */
	private AlertDialog buildExitDialog( String title, String msg, String yes, String no, String maybelater)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);		 

		builder.setTitle(title);
		builder.setMessage(msg);		

		builder.setPositiveButton(yes, new ExitDialogListener(this));
		builder.setNeutralButton(maybelater, new RateAppListener(this));
		builder.setNegativeButton(no, new DismissDialogListener(this));

		return builder.create();
	}

	/**
	 * Decodes only when the row is empty, so a later call with another size reuses the first
	 * bitmap; releaseBitmaps clears the rows so they are decoded again next time.
	 */
	private void loadLockBitmap(int row, int w, int h) {
		if (lockImages[row] == null) 
		{
			Resources resources = getResources();
			lockImages[row] = new BitmapDrawable(resources, BitmapLoader.decodeScaledBitmap(resources,"candado.png", w, h));
		}
	}

	/**
	 * Slots are always changed, while the flags choose whether the back button and the gem with
	 * its counter change too. A padlock changes only for slots 1 and 2 while still locked, so
	 * unlocked padlocks stay hidden. The label views exist only after buildSlotLabels, hence the
	 * null check.
	 */
	private void setHudVisibility(int v, boolean backButton, boolean gemAndCoins){
		if(backButton){
			backButtonView.setVisibility(v);
		}
		if(gemAndCoins){
			gemView.setVisibility(v);
			coinsText.setVisibility(v);
		}

		for(int i=0; i<3; i++){
			slotViews[i].setVisibility(v);
			if (i > 0 && lockViews[i] != null && (unlockedMask & unlockFlags[i]) == 0) lockViews[i].setVisibility(v);
			if(slotCountTexts[i]!= null){
				slotCountTexts[i].setVisibility(v);
				slotLabelTexts[i].setVisibility(v);
				slotLabelImages[i].setVisibility(v);
			}
		}
	}

	/**
	 * Returns the colour index of an unselected colour button, or -1 for any other view.
	 */
	int indexOfColorButton(View v) {
		for (int i = 0; i < 3; i++) if (colorButtonViews[i] == v) return i;
		return -1;
	}

	  /**
	   * For dest 0 the whole selection screen is hidden and its bitmaps recycled, with the fields
	   * set to null so later screens decode them again. For dest 2 only the slots and their labels
	   * are hidden, keeping the back button and gem. pendingScreen becomes 1 whatever dest is, so
	   * a later showGame neither builds nor re-shows the grid.
	   */
	  void releaseBitmaps(int dest) { 
	        if (dest == 0) {
	            setHudVisibility(View.GONE, true, true);
	            gemImage.getBitmap().recycle();
	            gemImage = null;
	            for (int i = 0; i < 3; i++) {
	                slotImages[i].getBitmap().recycle();
	                if (lockImages[i] != null) {
	                	lockImages[i].getBitmap().recycle();
	                    lockImages[i] = null;
	                }
	            }
	            gemSmallImage.getBitmap().recycle();
	            gemSmallImage = null;

	            backButtonImage.getBitmap().recycle();
	            backButtonImage = null;
	        } else if (dest == 2) {
	            setHudVisibility(View.GONE,false,false);
	        }
	        pendingScreen = 1		;   
	    }

	/**
	 * commit writes the flag synchronously under "brilla_on".
	 */
	void setBulbOn(boolean on) {
		bulbOnButton .setVisibility(on ? View.VISIBLE : View.GONE);
		bulbOffButton.setVisibility(on ? View.GONE : View.VISIBLE);     
		bulbOn = on;
		prefs.edit().putBoolean("brilla_on", bulbOn).commit();
	}

	void setSoundOn(boolean on) {
		soundOnButton .setVisibility(on ? View.VISIBLE : View.GONE);
		soundOffButton.setVisibility(on ? View.GONE : View.VISIBLE);
		soundOn = on;    
		prefs.edit().putBoolean("sound_on", soundOn).commit();
	}

	/**
	 * Needs gemTop and gemHeight from buildGemAndCoins. Example with h 1920, a 150 px banner,
	 * gemTop 38 and gemHeight 134: the area is 1636, slots are 441 px squares 65 px apart, with
	 * tops 237, 743 and 1249; the last ends at 1690, above the banner at 1770. Each slot starts
	 * 10% in from the left.
	 */
	private void layoutSlots(int w,int h) {
		int adHeight = AdSize.SMART_BANNER.getHeightInPixels(this);

		slotWidth      = w;
		slotAreaHeight = h - adHeight-gemHeight;
		slotFirstTop   = gemTop+gemHeight+ slotAreaHeight * 4 / 100;
		slotGap        = slotAreaHeight * 4 / 100;
		slotHeight     = slotAreaHeight * 27 / 100;
		slotInnerWidth = slotHeight;
		slotLeft       = slotWidth * 10 / 100;

		// --- first item ---
		slotLefts[0]          = slotLeft;
		slotTops[0]         = slotFirstTop;
		slotInnerWidths[0] = slotInnerWidth;
		slotHeights[0]     = slotHeight;

		for (int i = 1; i < 3; i++) 
		{
			slotLefts[i]          = slotLeft;
			slotTops[i]         = slotTops[i - 1] + slotHeight + slotGap;
			slotInnerWidths[i] = slotInnerWidth;
			slotHeights[i]     = slotHeight;
		}
	}

	final void setVibraOn(boolean on) 
	{
		vibraOnButton.setVisibility(on ? View.VISIBLE : View.GONE);
		vibraOffButton.setVisibility(on ? View.GONE : View.VISIBLE);
		vibraOn = on;
		prefs.edit().putBoolean("vibra_on", vibraOn).commit();
	}

	/**
	 * Takes the price, updates the counter and sets the pointer's bit in unlockedMask, which is
	 * persisted; the coins reach "monedas" later through onStop or saveCoins. Any exception shows
	 * the error toast, and steps done before it are not undone.
	 */
	final void unlockPointer(){
		try {
			coins-= gemCosts[selectedLaser];
			coinsText.setText(""+coins);

			analytics.sendEvent("ui_action", "unlock_pointer", "unlock_pointer"+selectedLaser, null);

			unlockedMask |= unlockFlags[selectedLaser];
			prefs.edit().putInt("laser_blocked", unlockedMask).commit();

			lockViews[selectedLaser].setVisibility(View.GONE);
		} catch (Exception e) {
			Toast.makeText(this, getString(R.string.error_unlocking), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Attaches an overlay only below 10 clicked ads and only when the banner manager returns one;
	 * it then stamps lastAdTime and sets bannerState to 4.
	 */
	private void showBanner(){
		if(clickedAdCount < 10 && (overlayLayout = bannerManager.getOverlayLayout()) != null){
			lastAdTime = System.currentTimeMillis();
			bannerState = 4;
			rootLayout.addView(overlayLayout,LayoutParamsFactory.createCenteredParams());
		}
	}

	/**
	 * pendingScreen 0 tells the next showGame to build the selection grid from scratch.
	 */
	final void hideMenu() {	
		pendingScreen = 0;
		laserPointerMenuButton .setVisibility(View.GONE);
		shooterMenuButton.setVisibility(View.GONE);			
	}

	/**
	 * The build order matters: gem geometry feeds layoutSlots, slot sizes feed loadLaserBitmaps,
	 * the bitmaps feed bindSlotClicks, and locks and labels are placed from the slot arrays.
	 * computeLayout with laser 0 and colour 0 presets the play geometry. When returning from the
	 * play screen (pendingScreen 2), the grid is only made visible again.
	 */
	final void showGame() {
	    screenState = 1;

	    if (pendingScreen == 0) {
	    	buildGemAndCoins();
	        layoutSlots(screenWidth, screenHeight);
	        loadLaserBitmaps(); 
	        bindSlotClicks();
	        layoutAll();
	        buildSlotLabels();
	        computeLayout(screenWidth, screenHeight, 0,0);    
			buildBackButton();
	    } else if (pendingScreen == 2) {
	    	setHudVisibility(View.VISIBLE, false, false);
	    }
	}

	/**
	 * computeLayout must come first because startGame decodes bitmaps at the sizes it sets, and
	 * buildPointerViews needs those bitmaps. Views are appended on top, so the banner is raised
	 * again afterwards.
	 */
	final void showPointerMenu() {
	    screenState = 2;

	    computeLayout(screenWidth, screenHeight, selectedLaser, selectedColor);
	    startGame(selectedLaser, selectedColor);

	    buildPointerViews(rayUnderBeam[selectedLaser]);
	    if (adView != null) 
		{
		    adView.bringToFront();
		}
	}

	/**
	 * pendingScreen 2 lets showGame re-show the grid instead of rebuilding it. The views stay in
	 * rootLayout, hidden; the beam and ray fields are nulled so loadGameBeamBitmap and
	 * loadRayBitmap do not recycle them twice.
	 */
	final void hideGame() {	    
		  pendingScreen = 2;
		  beamView.setVisibility(View.GONE);
		  rayView.setVisibility(View.GONE);
		  touchView.setVisibility(View.GONE);

		  for (int i = 0; i < 3; i++)
		  {
			  colorButtonViews        [i].setVisibility(View.GONE);
			  colorButtonSelectedViews[i].setVisibility(View.GONE);
		  }
		  soundOnButton .setVisibility(View.GONE);                        
		  soundOffButton.setVisibility(View.GONE);
		  vibraOnButton .setVisibility(View.GONE);  
		  vibraOffButton.setVisibility(View.GONE); 
		  bulbOnButton .setVisibility(View.GONE); 
		  bulbOffButton.setVisibility(View.GONE);

		  for(int i = 0; i < 3; i++)
		  {
			  colorButtonOn[i].getBitmap().recycle();
			  colorButtonSelected[i].getBitmap().recycle();
		  }

		  soundOnImage .getBitmap().recycle();
		  soundOffImage.getBitmap().recycle();
		  vibraOnImage .getBitmap().recycle();
		  vibraOffImage.getBitmap().recycle();
		  gameBeamImage.getBitmap().recycle();
		  gameBeamImage = null;            
		  rayImage.getBitmap().recycle();
		  rayImage  = null;            
	}

	final void openBubbleShooter() {
		startActivity(new Intent(getApplicationContext(), BubbleShooter.class));
	}

	/**
	 * The gem is a square 7% of the larger screen side, right-aligned at 98% of the width. On
	 * 1080x1920 it is 134 px at (924, 38), and the counter starts 3/4 of a gem to its left at x
	 * 824, a third of the gem lower at y 82, in text half the gem's height.
	 */
	private void buildGemAndCoins() {
		gemSize = Math.max(screenWidth * 7/100,screenHeight * 7/100);

		gemHeight=gemSize;
		gemLeft = (screenWidth * 98/100)-gemSize;
		gemTop = screenHeight * 2/100;
		coinsLeft = gemLeft - gemSize /2 - gemSize/4;
		coinsTop  = gemTop + gemHeight/3;

		Resources resources = getResources();

		gemImage = new BitmapDrawable(resources,BitmapLoader.decodeScaledBitmap
				(resources,"green_gem.png",gemSize,gemHeight));

		gemView = createImageView(gemLeft, gemTop,
				gemSize, gemHeight, gemImage);
		gemView.setId(949838);
		coinsText = new TextView(this);
		coinsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, gemHeight/2);
		coinsText.setText(""+coins);
		RelativeLayout.LayoutParams paramsC = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsC.leftMargin = coinsLeft;
		paramsC.topMargin = coinsTop;

		rootLayout.addView(coinsText,paramsC);
	}

	/**
	 * Sizes follow slot 0's height: for a 441 px slot the counter text is 88 px and the sub-label
	 * 66 px. Each label sits 10% of the slot width right of the slot and 30% of its height down,
	 * e.g. x 593 and y slotTop + 132.
	 */
	private void buildSlotLabels() {
	    // ---------- text sizes ----------
	    labelTextSize    = slotHeights[0] * 20 / 100;
	    subLabelTextSize = slotHeights[0] * 15 / 100;
	    subLabelOffset   = slotHeights[0] * 10 / 100;

	    // ---------- absolute positions ----------
	    for (int i = 0; i < 3; i++) {
	        // label X, to the right of the slot
	        slotLabelLeft[i] = slotLefts[i] + slotInnerWidths[i] + slotInnerWidths[i] * 10 / 100;

	        // label Y
	        slotLabelTop[i]  = slotTops[i] + slotHeights[i] * 30 / 100;

	        // ==== big counter ====
	        slotCountTexts[i] = new TextView(this);
	        slotCountTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
	        slotCountTexts[i].setText("");
	        slotCountTexts[i].setTextColor(Color.RED);

	        RelativeLayout.LayoutParams pCount = new RelativeLayout.LayoutParams(
	                RelativeLayout.LayoutParams.WRAP_CONTENT,
	                RelativeLayout.LayoutParams.WRAP_CONTENT);
	        pCount.leftMargin = slotLabelLeft[i];
	        pCount.topMargin  = slotLabelTop [i];
	        rootLayout.addView(slotCountTexts[i], pCount);

	        // ==== sub-label text ====
	        slotLabelTexts[i] = new TextView(this);
	        slotLabelTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, subLabelTextSize);
	        slotLabelTexts[i].setText(slotLabels[i]);

	        RelativeLayout.LayoutParams pLab = new RelativeLayout.LayoutParams(
	                RelativeLayout.LayoutParams.WRAP_CONTENT,
	                RelativeLayout.LayoutParams.WRAP_CONTENT);
	        // The sub-label is indented by its own text size and placed under the counter,
	        // overlapping it by half a sub-label line.
	        pLab.leftMargin = slotLabelLeft[i] + subLabelTextSize;
	        pLab.topMargin  = slotLabelTop [i] + labelTextSize - subLabelTextSize / 2;
	        rootLayout.addView(slotLabelTexts[i], pLab);

	        // ==== gem bitmap, empty for the free slot ====
	        if (i == 0) 
	        	slotLabelImages[i] = createImageView(slotLabelLeft[i] + subLabelTextSize * 3, slotLabelTop[i], 0, 0, null);
	        else{
	        	// Slot 0 gets a zero-sized view with no image, so every slotLabelImages entry
	        	// exists for setHudVisibility. For slots 1 and 2 a small gem at 85% of the big one
	        	// is decoded afresh, and the field ends up holding slot 2's bitmap.
	        	Resources resources = getResources();
	        	gemSmallImage = new BitmapDrawable(resources,BitmapLoader.decodeScaledBitmap(resources,"green_gem.png",gemSize*85/100,gemHeight*85/100));
	        	slotLabelImages[i] = createImageView(slotLabelLeft[i] + subLabelTextSize * 3,
	                                            slotLabelTop[i] + gemHeight * 15 / 100,
	                                            gemSize * 85 / 100, gemHeight * 85 / 100,
	                                            gemSmallImage);
	        }
	    }
	}

	/**
	 * True once adIntervalMillis (30 s) has passed since lastAdTime.
	 */
	private boolean canShowAd(){
		return System.currentTimeMillis() - lastAdTime >= adIntervalMillis;
	}

	/**
	 * Two schedules. On the first launch: at state 1 an interstitial is tried; at 4 the banner is
	 * reloaded; at 9 or more an interstitial is tried and the state returns to 4. Otherwise: at 1
	 * an interstitial is tried, and at 6 or more one is tried and the state returns to 1. At 1 or
	 * 4 a missed chance lowers the state by one. Nothing here raises it. Example: later launch,
	 * state 6, 40 s since the last ad, interstitial shown, so the state becomes 1 and adRequested
	 * is set.
	 */
	final void checkAdTimer(){
		adRequested = false;
		adAllowed = true;
		if(firstPlay){
			if(bannerState == 1){
				if(canShowAd() && adController.showInterstitial()){
					lastAdTime = System.currentTimeMillis();
					adRequested = true;
				}else{
					bannerState--;
				}
			}else if(bannerState == 4){
				if(canShowAd()){
					lastAdTime = System.currentTimeMillis();
					reloadBanner();
				}else{
					bannerState--;
				}
			}else if(bannerState>= 9){
				if(canShowAd() && adController.showInterstitial()){
					lastAdTime = System.currentTimeMillis();
					adRequested = true;
					bannerState = 4;
				}
			}
		}else{
			if(bannerState == 1){
				if(canShowAd() && adController.showInterstitial()){
					lastAdTime = System.currentTimeMillis();
					adRequested = true;
				}else{
					bannerState--;
				}
			}else if(bannerState >= 6){
				if(canShowAd() && adController.showInterstitial()){
					lastAdTime = System.currentTimeMillis();
					adRequested = true;
					bannerState = 1;
				}
			}
		}
	}

	/**
	 * If the banner manager returns no overlay, nothing is attached and lastAdTime and bannerState
	 * keep their values.
	 */
	private void reloadBanner(){
		if(overlayLayout!=null){
			rootLayout.removeView(overlayLayout);
			overlayLayout = null;
		}
		overlayLayout = bannerManager.getOverlayLayout();
		if(overlayLayout!=null){
			lastAdTime = System.currentTimeMillis();

			bannerState = 4;
			rootLayout.addView(overlayLayout,LayoutParamsFactory.createCenteredParams());
		}
	}

	/**
	 * The padlock is a square 35% of the slot's height, placed at 65% across and down, so it ends
	 * at the slot's bottom-right corner. For a 441 px slot it is 154 px with both offsets 286,
	 * ending at 440.
	 */
	private void computeLockPositions() {
		for (int i = 1; i < 3; i++) {
			lockHeightPx[i] = slotHeights[i] * 35 / 100;
			lockWidthPx[i]  = lockHeightPx[i];           // square lock
			lockTop[i]      = slotTops[i] + slotHeights[i] * 65 / 100;
			lockLeft[i]     = slotLefts[i]  + slotInnerWidths[i] * 65 / 100;
		}
	}

	/**
	 * Locked slots only; the bitmap row is i - 1 while the view index is i, so lockViews[0] is
	 * never set.
	 */
	private void layoutLocks() {
		for (int i = 1; i < 3; i++) {
			if ((unlockedMask & unlockFlags[i]) != 0) continue;

			loadLockBitmap(i - 1, lockWidthPx[i], lockHeightPx[i]);

			lockViews[i] = createImageView(lockLeft[i],lockTop[i],lockWidthPx[i],lockHeightPx[i],lockImages[i-1]);
		}
	}

	private void layoutAll() {
		computeLockPositions();
		layoutLocks();
	}

	/**
	 * Every slot gets its own listener instance bound to this activity; indexOfSlot maps a clicked
	 * view back to 0, 1 or 2.
	 */
	private void bindSlotClicks() {
	    for (int i = 0; i < 3; i++) {
	        slotViews[i] = createImageView(slotLefts[i], slotTops[i],
	                                       slotInnerWidths[i], slotHeights[i], slotImages[i]);
	        slotViews[i].setOnClickListener(new ItemClickListener(this));
	    }
	}

	/**
	 * Decodes "laser0.png" to "laser2.png" at each slot's size, so layoutSlots must run first.
	 */
	private void loadLaserBitmaps() {
		Resources res = getResources();
		for (int i = 0; i < 3; i++) {
			String file = "laser" + i + ".png";
			slotImages[i] = new BitmapDrawable(res,BitmapLoader.decodeScaledBitmap
					(res, file,slotInnerWidths[i], slotHeights[i]));
		}
	}

	/**
	 * The chosen colour shows its selected image, which has no click listener, and the other two
	 * show their clickable normal image.
	 */
	final void updateColorSelection() {
		for (int i = 0; i < 3; i++) {
	        if (selectedColor == i) {
	            colorButtonViews[i].setVisibility(View.GONE);
	            colorButtonSelectedViews [i].setVisibility(View.VISIBLE);
	        } else {
	        	colorButtonViews[i].setVisibility(View.VISIBLE);
	        	colorButtonSelectedViews [i].setVisibility(View.GONE);
	        }
	    }
	}

	/**
	 * Square and the same size as the gem; both coordinates are 2% of the screen width, so it sits
	 * in the top-left corner.
	 */
	private void buildBackButton() {
		backButtonY = screenWidth*2/100;
		backButtonWidth = Math.max(screenWidth * 7/100, screenHeight * 7/100);
		backButtonHeight = backButtonWidth;
		backButtonX = screenWidth*2/100;

		Resources resources = getResources();

		backButtonImage = new BitmapDrawable(resources,BitmapLoader.decodeScaledBitmap
				(resources,"back_button.png",backButtonWidth,backButtonHeight));

		backButtonView = createImageView(backButtonX, backButtonY,
				backButtonWidth, backButtonHeight, backButtonImage);
		backButtonView.setOnClickListener(new BackClickListener(this));		
	}

	/**
	 * Positions by left and top margins inside rootLayout, and FIT_XY stretches the drawable to
	 * the given size. Each call appends to rootLayout, so later views draw over earlier ones; a
	 * null drawable leaves an empty view, used for the touch area.
	 */
	ImageView createImageView(int leftMargin, int topMargin, int width, int height, BitmapDrawable drawable) {
		ImageView view = new ImageView(this);
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		params.leftMargin = leftMargin;
		params.topMargin = topMargin;
		if (drawable != null) {
			view.setImageDrawable(drawable);
		}
		rootLayout.addView(view, params);
		return view;
	}

	/**
	 * Clears the flag set by onBannerShown.
	 */
	@Override
	public void onOverlayClosed() {
		adShownFlag = false;
	}

	/**
	 * The previous beam bitmap is recycled first; the size comes from the last computeLayout.
	 */
	void loadGameBeamBitmap(int laser) {
	    if (gameBeamImage != null) { gameBeamImage.getBitmap().recycle(); gameBeamImage = null; }
	    Resources res   = getResources();
	    String    file  = "laser_juego_" + laser + ".png";
	    gameBeamImage   = new BitmapDrawable(res,BitmapLoader.decodeScaledBitmap(res, file, gameBeamWidth,  gameBeamHeight));
	}

	/**
	 * For the Google+ request, statuses 1 and 2 only send analytics. Every other result, including
	 * other request codes, grants 10 coins and stores both coins and alreadyShared; exceptions are
	 * swallowed.
	 */
	@Override
	public void onShareResult(int status, int code) {
		try {
			// Google+ share results 1 and 2 are only tracked
			if (code == ShareHelper.GOOGLE_PLUS_REQUEST) {
				if(status == 2){
					analytics.sendEvent("action_result", "gplus_share", "gplus_shared", null);
					return;
				}
				if(status == 1){
					analytics.sendEvent("action_result", "gplus_share", "gplus_cancel_share", null);
					return;
				}
			}
			coins += 10;
			coinsText.setText(""+coins);
			prefs.edit().putInt("monedas", coins).commit();
			alreadyShared = true;
			prefs.edit().putBoolean("already_shared", true).commit();
		} catch (Exception ex) {
		}
	}

	void computeLayout(int w, int h, int laser, int col)
	{
	    int adHeight = AdSize.SMART_BANNER.getHeightInPixels(this);

		// Example used below: w 1080, h 1920 and a 150 px banner, so heightUnit is 19 and the
		// usable height is 1770.
		heightUnit = h * 1/100;

		// --- beam geometry (centred horizontally, 45 % of the space above the banner) --------

		int tempHeight = h - adHeight;

		gameBeamHeight = tempHeight * 45/100;

		// The beam fills the bottom 45% of the space above the banner: 796 px high from y 974, 238
		// px wide and centred at x 421.
		gameBeamTop    = tempHeight - gameBeamHeight ;
		gameBeamWidth =laserWidths[laser]* gameBeamHeight / laserHeights[laser];
		gameBeamLeft   = w / 2 - gameBeamWidth / 2;

		// The ray starts at y -1 and reaches down into the beam; one extra pixel is added. Under
		// the beam it reaches 10% in: 974 + 79 + 1 gives 1054 px.
		if(rayUnderBeam[laser]){
			rayHeight      = gameBeamTop +  gameBeamHeight * 10 /100;
			rayHeight       = rayHeight + 1;
		}else{
			rayHeight =  gameBeamTop + gameBeamHeight* rayDepths[laser] / laserHeights[laser];
			rayHeight =rayHeight + 1;
		}

		// Ray width and centre are scaled from laserWidths units: laser 0, colour 0 gives 78 * 238
		// / 59 = 314 px, centred 121 px into the beam, so rayLeft is 421 + 121 - 157 = 385.
		rayWidth     = rayWidths[laser][col]*gameBeamWidth/laserWidths[laser];
		rayLeft        = gameBeamLeft + laserOffsets[laser] *gameBeamWidth /laserWidths[laser]- rayWidth / 2;
		rayTop         = -1;

		// The touch area is 90% of the beam's height and 40% of it wide, centred on the beam: 716
		// x 318 px at x 381.
		touchHeight =(gameBeamHeight*90)/100;
		touchWidth = (gameBeamHeight*40)/100;
		touchTop       = gameBeamTop;
		touchLeft  = gameBeamLeft-(touchWidth-gameBeamWidth)/2;

		// --- right panel -------------------------------------------------------

		rightSpace = w - gameBeamLeft;

		// rightSpace is measured from the beam's left edge (659 px here). The buttons are squares
		// of the smaller of 60% of that and 26% of the beam's height (206 px), right-aligned 20%
		// of rightSpace in from the edge, at x 743.
		colorButtonHeight = Math.min(rightSpace * 60 / 100,gameBeamHeight * 26 / 100);  
		colorButtonWidth = colorButtonHeight;                                                                   
		colorButtonLeft   = w - rightSpace * 20/100- colorButtonWidth;

		// Buttons start three height units above the beam and step 37% of its height: tops 917,
		// 1211 and 1506.
		colorButtonTops[0] = gameBeamTop - heightUnit*3;
		colorButtonTops[1] = (gameBeamTop - (heightUnit*3) )+ (gameBeamHeight *  37    / 100 );
		colorButtonTops[2] = (gameBeamTop  -(heightUnit*3) ) + (gameBeamHeight *  74    / 100);

		/*sound*/
		soundButtonWidth  = gameBeamLeft * 20/100;
		// Sound and vibration buttons keep image aspects of 119:92 and 112:108. With beam left 421
		// the sound button is 84 x 64 at (126, 1611), and vibration 84 x 81 stacked directly above
		// at y 1466.
		soundButtonHeight  = soundButtonWidth *92/119;
		soundButtonY = gameBeamTop - heightUnit*3 + gameBeamHeight - soundButtonHeight - heightUnit*2;
		soundButtonX = gameBeamLeft * 30/100;

		vibraButtonWidth  = soundButtonWidth;
		vibraButtonHeight  = vibraButtonWidth * 108 / 112;
		vibraButtonY = soundButtonY - soundButtonHeight - vibraButtonHeight ;
		vibraButtonX = soundButtonX;

		bulbButtonWidth = soundButtonWidth + (soundButtonWidth/2);
		bulbButtonHeight = bulbButtonWidth * 100 /100;
		// The bulb is 1.5 times the sound width, square, lifted a further sound-button height
		// above the vibration button (y 1276) and shifted 16% of its width left (x 106).
		bulbButtonY = soundButtonY - soundButtonHeight - vibraButtonHeight - soundButtonHeight - bulbButtonHeight;
		bulbButtonX = soundButtonX - (16 * bulbButtonWidth /100);
	}

	/**
	 * Only resource id 0 triggers an unlock of the selected pointer.
	 */
	@Override
	public void onGameChosen(int gameResId, String gameName) {
		if (gameResId == 0) {
			unlockPointer();			
		}
	}

	@Override
	public void onGameShared(String gameName) {
		analytics.sendEvent("ui_action", "click_ads_list", gameName, null);
	}

	/**
	 * Creation order sets the z-order. With rayBelow true the ray lies under the beam, otherwise
	 * over it. The touch view goes last, so it sits on top and receives the touches.
	 */
	void buildPointerViews(boolean rayBelow) {
        //--------------------------------------------------
        // Create the image views (beam / pointer)
        //--------------------------------------------------
        beamView = null;
        // Views from an earlier call stay in rootLayout hidden; only the references are replaced.
        rayView = null;
        touchView = null;

        if (rayBelow) {
            // The ray starts hidden in both orders; only its stacking against the beam differs.
            rayView = createImageView(rayLeft, rayTop, rayWidth, rayHeight, rayImage);
            rayView .setVisibility(View.GONE);
            beamView = createImageView(gameBeamLeft, gameBeamTop,
                                       gameBeamWidth, gameBeamHeight, gameBeamImage);
        } else {
            beamView = createImageView(gameBeamLeft, gameBeamTop,
                                       gameBeamWidth, gameBeamHeight, gameBeamImage);
            rayView = createImageView(rayLeft, rayTop, rayWidth, rayHeight, rayImage);
            rayView.setVisibility(View.GONE);
        }
        // Created last so it lies above the beam and the ray; it has no image and only catches
        // touches.
        touchView = createImageView(touchLeft, touchTop, touchWidth, touchHeight, null);
        touchView.setOnTouchListener(new LaserTouchListener(this));
    }

	/**
	 * The full-size black view is added first so everything else draws above it. Menu buttons are
	 * 30% of the height with a 184:188 aspect, centred horizontally, one ending 5% above the
	 * middle and one starting 5% below. On 1920 px: 576 x 563 at tops 288 and 1056.
	 */
	void showMenu() {	    
		screenState = 0;
		if(needsBuild)
		{	    
			rootLayout = new RelativeLayout(this);

			rootBackground =new View(this);
			rootBackground.setBackgroundColor(Color.BLACK);
			rootLayout.addView(rootBackground, LayoutParamsFactory.createFullSizeParams());

			menuButtonHeight = screenHeight * 30 /100;
			menuWidth = menuButtonHeight *184/188;

			menuLeft = (screenWidth / 2) - (menuWidth /2);
			menuTop = (screenHeight /2) - ((screenHeight *5/100) + menuButtonHeight);

			shooterMenuLeft = menuLeft;
			shooterMenuTop = (screenHeight /2) + (screenHeight*5/100);

			Resources resources = getResources();

			laserPointerMenuImage = new BitmapDrawable(resources,BitmapLoader.decodeScaledBitmap(resources,"laser_pointer_menu.png"
					,menuWidth,menuButtonHeight));

			laserPointerMenuButton = createImageView(menuLeft, menuTop,
					menuWidth, menuButtonHeight, laserPointerMenuImage);
			laserPointerMenuButton.setOnClickListener(new PointerMenuClickListener(this));		

			shooterLaserMenuImage = new BitmapDrawable(resources,BitmapLoader.decodeScaledBitmap(resources,"shooter_laser_menu.png"
					,menuWidth,menuButtonHeight));

			shooterMenuButton = createImageView(shooterMenuLeft, shooterMenuTop,
					menuWidth, menuButtonHeight, shooterLaserMenuImage);
			shooterMenuButton.setOnClickListener(new ShooterMenuClickListener(this));	

			needsBuild = false;
		}else{
			laserPointerMenuButton .setVisibility(View.VISIBLE);

			shooterMenuButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Recycles the previous ray, then decodes "rayo_<colour><laser>.png" at the size from the last
	 * computeLayout.
	 */
	void loadRayBitmap(int laser, int colour) {
		if (rayImage != null) 
		{
			rayImage.getBitmap().recycle();
			rayImage = null;
		}
	Resources resources = getResources();
	String fileName = "rayo_" + colorNames[colour] + laser + ".png";
	rayImage  = new BitmapDrawable(resources,BitmapLoader.decodeScaledBitmap(resources,fileName,rayWidth,rayHeight));
	}

	/**
	 * adShownFlag stays set until onOverlayClosed.
	 */
	@Override
	public void onBannerShown(String message) {
		adShownFlag = true;
		analytics.sendEvent("ui_action", "show_ad", "laserdemo_"+message, null);
	}

	/**
	 * prefs is set in onCreate, so before that the save is skipped.
	 */
	public void saveCoins(){
		if(prefs!=null)
		prefs.edit().putInt("monedas", coins).commit();
	}

	/**
	 * Bitmaps come before buildPointerViews, which the caller runs next. The colour views are
	 * created hidden and shown by updateColorSelection, and restoreToggles needs the toggle views
	 * to exist. The back button's view comes from buildBackButton in showGame.
	 */
	void startGame(int laserCode, int colorIndex) {
	    loadGameBeamBitmap(laserCode);
	    loadRayBitmap(laserCode, colorIndex);
	    buildColorButtons();
	    initSoundAndVibraButtons();
	    initBulbButtons();
	    updateColorSelection();
	    restoreToggles();
	    backButtonView.setVisibility(View.VISIBLE);
	    layoutPending = false; }

	/**
	 * Each clicked ad raises the persisted count, which caps banners at 10, and sets adClicked for
	 * this session.
	 */
	@Override
	public void onGameLaunched(String gameName) {
		adClicked = true;
		clickedAdCount++;
		prefs.edit().putInt("already_clicked_my_publi_3",clickedAdCount).commit();
		analytics.sendEvent("ui_action", "click_ad", "laserdemo_"+gameName, null);
	}

	/**
	 * Both images are decoded as squares of colorButtonWidth and both views start hidden; only the
	 * normal view of each colour takes clicks.
	 */
	void buildColorButtons() {

		Resources resources = getResources();

		for(int i = 0; i <3; i++){
			String fileName = "color" + i + ".png";

			colorButtonOn [i] = new BitmapDrawable(resources,BitmapLoader.decodeScaledBitmap(resources,fileName
					,colorButtonWidth,colorButtonWidth));

			String selectedFileName = "selcolor" + i + ".png";

			colorButtonSelected [i] = new BitmapDrawable(resources,BitmapLoader.decodeScaledBitmap(resources,selectedFileName
					,colorButtonWidth,colorButtonWidth));

			colorButtonViews[i] = createImageView(colorButtonLeft, colorButtonTops[i],
										colorButtonWidth, colorButtonHeight, 
										colorButtonOn[i]);
			colorButtonViews[i].setVisibility(View.GONE);
			colorButtonViews[i].setOnClickListener(new SelectClickListener(this));

			colorButtonSelectedViews[i] =  createImageView(colorButtonLeft, colorButtonTops[i],
					colorButtonWidth, colorButtonHeight,
					colorButtonSelected[i]);
			colorButtonSelectedViews[i].setVisibility(View.GONE);
		}
	}

	/**
	 * Falls back to the store's web page when no app handles the market scheme.
	 */
	public void openStorePage(){
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
	    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
	    try {
	        startActivity(goToMarket);
	    } catch (ActivityNotFoundException e) {
	        startActivity(new Intent(Intent.ACTION_VIEW,
	        		Uri.parse("http://play.google.com/store/apps/details?id="
	                + getPackageName())));
	    }
	}

	/**
	 * Share results go to shareHelper, which reports back through onShareResult.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		shareHelper.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * A visible overlay is dismissed first. Only the menu screen reacts and the superclass is
	 * never called, so back never closes the activity directly. The exit dialog appears when an ad
	 * was just requested, no schedule check has run yet, an ad was clicked, 10 ads were clicked,
	 * or the one-time banner already showed; otherwise that banner is shown.
	 */
	@Override
	public void onBackPressed() {	
		if(bannerManager.dismissIfVisible())return;
		if(screenState== 0){

			if(adRequested || !adAllowed || adClicked || clickedAdCount >=10 || exitAdShown){

				String message = getResources().getString(R.string.sure_exit);

				String positiveText = getResources().getString(R.string.dialogYes);
				String negativeText = getResources().getString(R.string.dialogNo);
				String maybelater = getResources().getString(R.string.rate_app);

				String title = getResources().getString(R.string.app_name);
				AlertDialog exitDialog = buildExitDialog( title, message, positiveText, negativeText, maybelater);
				exitDialog.show();
			}else{
				exitAdShown = true;
				reloadBanner();
			}
		}
	}

	/**
	 * requestWindowFeature must come before content is set. Preferences are read before
	 * "first_play" is overwritten, so firstPlay reflects the stored value. showMenu creates
	 * rootLayout, which showBanner adds to and setContentView shows, so that order is required. If
	 * the flashlight fails to start, the field stays null and the pause and resume handlers skip
	 * it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);		

		getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	

		instance	= this;
		SoundManager.initialize(getApplicationContext());
		adController = new InterstitialAdManager(this);
		bannerManager = new GameBannerController(this,this,false);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		shareHelper = new ShareHelper(this,"laser_acmeapps",this);
		analytics = new AnalyticsTracker(this, this, "UA-XXXXXXXX-X", "Laser Acmeapps Menu Referrer");

		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		unlockedMask = prefs.getInt("laser_blocked", 0);
		colorBlocked = prefs.getBoolean("color_blocked", true);
		soundOn = prefs.getBoolean("sound_on", true);
		vibraOn = prefs.getBoolean("vibra_on", true);
		coins = prefs.getInt("monedas",0);
		alreadyShared = prefs.getBoolean("already_shared", false);

		firstPlay = prefs.getBoolean("first_play", true);

		clickedAdCount = prefs.getInt("already_clicked_my_publi_3", 0);

		bulbOn = prefs.getBoolean("brilla_on", true);

		prefs.edit().putBoolean("first_play", false).commit();

		try{
		flashlight = new FlashlightController();
		}catch(Exception ex){
			ex.printStackTrace();
		}

		int primera = prefs.getInt("primera_instalacion", -1);

		// "primera_instalacion" is written only when absent, so it keeps the version code of the
		// first run.
		if(primera== -1){
			// first run: store the installed version
			prefs.edit().putInt("primera_instalacion", AppUtils.getVersionCode(this)).commit();
		}

		showMenu();

		adClicked = false;
		sessionCount =0;

		showBanner();

		setContentView(rootLayout);
	}

	/**
	 * The ad view is released only if one exists.
	 */
	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * The camera is released on every pause and taken again in onResume.
	 */
	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
		if(flashlight!=null)
			flashlight.releaseCamera();
	}

	@Override 
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
		if(flashlight!=null)
			flashlight.startCamera();
		}

	/**
	 * Coins are reloaded from preferences on each start; the counter view exists only once the
	 * selection grid has been built.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		coins = prefs.getInt("monedas",0);
		if(coinsText!=null)
		coinsText.setText(""+coins);
		analytics.trackReferrer();
		EasyTracker.getInstance(this).activityStart(this);
	}

	/**
	 * Persists the in-memory coins, including unlocks not yet saved.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		prefs.edit().putInt("monedas", coins).commit();
		EasyTracker.getInstance(this).activityStop(this);
	}
}

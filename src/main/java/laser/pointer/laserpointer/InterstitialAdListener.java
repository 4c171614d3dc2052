/*
 * Ad listener that records an interstitial's load state. A successful load sets isAdLoaded and
 * ends the first-load phase, and closing the ad clears isAdLoaded; the other events change
 * nothing.
 */
package laser.pointer.laserpointer;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdListener extends AdListener {

    private Activity activity = null;
    /**
     * True until the first successful load and never set back.
     */
    private boolean firstLoad = true;
    private InterstitialAd interstitialAd = null;
    /**
     * True from onAdLoaded until the ad is closed.
     */
    private boolean isAdLoaded = false;
    private AdView adView = null;

    public InterstitialAdListener(Activity myActivity, InterstitialAd mInterstitialAd) {
        this.activity = myActivity;
        this.interstitialAd = mInterstitialAd;
        this.adView = null;
    }

    @Override
    public void onAdClosed() {
        this.isAdLoaded = false;

    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
    }

    @Override
    public void onAdLeftApplication() {
    }

    @Override
    public void onAdLoaded() {
        this.firstLoad = false;
        this.isAdLoaded = true;
    }

    @Override
    public void onAdOpened() {
    }
}

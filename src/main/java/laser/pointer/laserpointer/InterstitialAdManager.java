package laser.pointer.laserpointer;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Keeps one interstitial loaded and shows it on request.
 */
public class InterstitialAdManager {

    private final InterstitialAd interstitialAd;

    public InterstitialAdManager(Activity activity) {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdListener(new InterstitialAdListener(activity, interstitialAd));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Returns false when no ad has loaded. A shown ad is used up, so the next one is loaded.
     */
    public boolean showInterstitial() {
        if (!interstitialAd.isLoaded()) return false;
        interstitialAd.show();
        interstitialAd.loadAd(new AdRequest.Builder().build());
        return true;
    }
}

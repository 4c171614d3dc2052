// Stand-in for the Google Mobile Ads SDK, which is not served here.
package com.google.android.gms.ads;

/**
 * Receives ad lifecycle events; every callback does nothing unless overridden.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}

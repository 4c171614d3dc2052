// Stand-in for the Google Mobile Ads SDK, which is not served here.
package com.google.android.gms.ads;

/**
 * An ad request; it carries no options.
 */
public final class AdRequest {

    private AdRequest() {
    }

    /**
     * Builds an empty request.
     */
    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}

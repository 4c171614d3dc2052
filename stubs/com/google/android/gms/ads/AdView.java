// Stand-in for the Google Mobile Ads SDK, which is not served here.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Banner view; it is an empty view and its lifecycle calls do nothing.
 */
public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public void destroy() {
    }

    public void pause() {
    }

    public void resume() {
    }
}

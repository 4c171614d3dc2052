/*
 * Builds fresh RelativeLayout parameters that fill the parent in both directions, with one variant
 * also centring the view.
 */
package laser.pointer.laserpointer;

import android.widget.RelativeLayout;

public class LayoutParamsFactory {
    
    public static RelativeLayout.LayoutParams createCenteredParams() {
        // Each call returns a new instance, so callers may change it without affecting other
        // views.
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        return params;
    }
    
    public static RelativeLayout.LayoutParams createFullSizeParams() {
        return new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
                        
    }

}

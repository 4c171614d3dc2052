// Plain stand-in for the app's house-ad overlay, which is not rebuilt here.
package laser.pointer.laserpointer;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Builds a full-screen overlay promoting one game, with a close control, and reports what the
 * user does with it to the callback.
 */
public class GameBannerController {

    private static final String GAME_NAME = "Laser Shooter";

    private final Activity activity;
    private final GameAdCallback callback;
    private RelativeLayout shownOverlay = null;

    /**
     * The boolean is kept from the original signature; it is not used here.
     */
    public GameBannerController(Activity activity, GameAdCallback callback, boolean flag) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Builds a translucent overlay with the promoted game in the centre and a close control in
     * the top right corner, remembers it as shown and reports it.
     */
    public RelativeLayout getOverlayLayout() {
        RelativeLayout overlay = new RelativeLayout(activity);
        overlay.setBackgroundColor(0xCC000000);
        // Swallows taps so they do not reach the views underneath.
        overlay.setClickable(true);

        TextView entry = label(GAME_NAME);
        entry.setGravity(Gravity.CENTER);
        entry.setBackgroundColor(0xFF1565C0);
        entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onGameLaunched(GAME_NAME);
            }
        });
        RelativeLayout.LayoutParams entryParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        entryParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        overlay.addView(entry, entryParams);

        TextView close = label("X");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissIfVisible();
            }
        });
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        overlay.addView(close, closeParams);

        shownOverlay = overlay;
        callback.onBannerShown(GAME_NAME);
        return overlay;
    }

    // White 24 sp text with a 16 dp margin around it.
    private TextView label(String text) {
        int padding = Math.round(16 * activity.getResources().getDisplayMetrics().density);
        TextView label = new TextView(activity);
        label.setText(text);
        label.setTextColor(Color.WHITE);
        label.setTextSize(24);
        label.setPadding(padding, padding, padding, padding);
        return label;
    }

    /**
     * Removes the shown overlay from its parent and reports it closed. Returns true only when
     * an overlay was removed.
     */
    public boolean dismissIfVisible() {
        RelativeLayout overlay = shownOverlay;
        if (overlay == null || !(overlay.getParent() instanceof ViewGroup)) {
            return false;
        }
        ((ViewGroup) overlay.getParent()).removeView(overlay);
        shownOverlay = null;
        callback.onOverlayClosed();
        return true;
    }
}

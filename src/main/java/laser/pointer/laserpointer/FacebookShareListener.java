/*
 * Dialog button handler that logs an analytics click event, then passes the title and text
 * captured at construction to shareHelper.
 */
package laser.pointer.laserpointer;

import android.content.DialogInterface;

class FacebookShareListener implements DialogInterface.OnClickListener {
    final LaserPointerSimulator simulator;
    private final String title;
    private final String text;

    FacebookShareListener(LaserPointerSimulator laserPointerSimulator, String str, String str2) {
        this.simulator = laserPointerSimulator;
        this.title = str;
        this.text = str2;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The event is sent first, so the click is already recorded if the share call throws.
        this.simulator.analytics.sendEvent("ui_action", "click_button", "dialog_button_facebook", null);
        this.simulator.shareHelper.share(this.title, this.text);
    }
}

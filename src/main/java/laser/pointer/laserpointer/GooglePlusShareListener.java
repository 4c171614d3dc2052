/*
 * Dialog button handler that records an analytics click, then shares the stored link with the
 * fixed label JOIN_ME and this app's package name.
 */
package laser.pointer.laserpointer;

import android.content.DialogInterface;

class GooglePlusShareListener implements DialogInterface.OnClickListener {
    final LaserPointerSimulator simulator;
    private final String link;

    GooglePlusShareListener(LaserPointerSimulator laserPointerSimulator, String str) {
        this.simulator = laserPointerSimulator;
        this.link = str;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.simulator.analytics.sendEvent("ui_action", "click_button", "dialog_button_gplus", null);
        // Uses the three-argument share, unlike the two-argument call in the other share handler.
        this.simulator.shareHelper.share(this.link, "JOIN_ME", this.simulator.getPackageName());
    }
}

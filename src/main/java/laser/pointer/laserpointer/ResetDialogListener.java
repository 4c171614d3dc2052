package laser.pointer.laserpointer;

import android.content.DialogInterface;

class ResetDialogListener implements DialogInterface.OnClickListener {
    final LaserPointerSimulator simulator;

    ResetDialogListener(LaserPointerSimulator laserPointerSimulator) {
        this.simulator = laserPointerSimulator;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.simulator.analytics.sendEvent("ui_action", "click_button", "dialog_button_bolas", null);
        // Both counters are zeroed before the bubble shooter opens; ResetClickListener zeroes only
        // bannerCounter.
        this.simulator.bannerState = 0;
        this.simulator.bannerCounter = 0;
        this.simulator.openBubbleShooter();
    }
}

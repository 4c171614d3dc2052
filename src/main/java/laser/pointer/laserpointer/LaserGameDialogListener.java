/*
 * Dialog click handler that logs a UI analytics event, clears bannerState and tapCounter, then
 * opens the bubble shooter on the simulator it was built with; the pressed button's index is not
 * read.
 */
package laser.pointer.laserpointer;

import android.content.DialogInterface;

class LaserGameDialogListener implements DialogInterface.OnClickListener {
    final LaserPointerSimulator simulator;

    LaserGameDialogListener(LaserPointerSimulator laserPointerSimulator) {
        this.simulator = laserPointerSimulator;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.simulator.analytics.sendEvent("ui_action", "click_button", "dialog_button_bolas", null);
        // Both counters are zeroed before the bubble shooter opens; ShooterMenuClickListener zeroes
        // only tapCounter.
        this.simulator.bannerState = 0;
        this.simulator.tapCounter = 0;
        this.simulator.openBubbleShooter();
    }
}

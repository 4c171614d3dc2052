package laser.pointer.laserpointer;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final LaserPointerSimulator simulator;

    ItemClickListener(LaserPointerSimulator laserPointerSimulator) {
        this.simulator = laserPointerSimulator;
    }

    @Override
    public void onClick(View view) {
        if (!this.simulator.adShownFlag) {
            // selectedLaser is stored before any check, so it stays set even when a dialog opens
            // instead.
            this.simulator.selectedLaser = this.simulator.indexOfSlot(view);
            // A non-positive index short-circuits, so unlockFlags is indexed only for slots above
            // 0.
            if (this.simulator.selectedLaser <= 0 || (this.simulator.unlockedMask & LaserPointerSimulator.unlockFlags[this.simulator.selectedLaser]) != 0) {
                this.simulator.releaseBitmaps(2);
                this.simulator.showPointerMenu();
                this.simulator.bannerState = this.simulator.bannerState + 1;
                this.simulator.checkAdTimer();
                return;
            } else if (LaserPointerSimulator.coins < LaserPointerSimulator.gemCosts[this.simulator.selectedLaser]) {
                this.simulator.buildShareDialog().show();
                return;
            } else {
                this.simulator.buildUnlockDialog().show();
                return;
            }
        }
        return;
    }
}

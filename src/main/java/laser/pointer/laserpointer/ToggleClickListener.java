package laser.pointer.laserpointer;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
    final LaserPointerSimulator simulator;

    ToggleClickListener(LaserPointerSimulator laserPointerSimulator) {
        this.simulator = laserPointerSimulator;
    }

    @Override
    public void onClick(View view) {
        // Blocked while an ad is shown or the beam is held; otherwise counts the tap.
        if (!this.simulator.adShown && !this.simulator.slotSelected) {
            this.simulator.bannerCounter++;
            this.simulator.changePointer(false);
        }
    }
}

package laser.pointer.laserpointer;

import android.view.View;

class IncrementClickListener implements View.OnClickListener {
    final LaserPointerSimulator simulator;

    IncrementClickListener(LaserPointerSimulator laserPointerSimulator) {
        this.simulator = laserPointerSimulator;
    }

    @Override
    public void onClick(View view) {
        // Ignored while an ad is shown or the beam is held down; otherwise counts the tap and
        // rebuilds the pointer views.
        if (!this.simulator.adShown && !this.simulator.slotSelected) {
            this.simulator.bannerCounter++;
            this.simulator.buildPointerViews(true);
        }
    }
}

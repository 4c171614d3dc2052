package laser.pointer.laserpointer;

import android.view.View;

class SelectClickListener implements View.OnClickListener {
    final LaserPointerSimulator simulator;

    SelectClickListener(LaserPointerSimulator laserPointerSimulator) {
        this.simulator = laserPointerSimulator;
    }

    @Override
    public void onClick(View view) {
        if (!this.simulator.adShown) {
            // Unlike the increment and toggle taps, this still runs while the beam is held down.
            this.simulator.bannerCounter++;
            this.simulator.labelIndex = this.simulator.indexOfLabel(view);
            this.simulator.refreshBeamBitmap();
            this.simulator.updateSlotSelection();
        }
    }
}

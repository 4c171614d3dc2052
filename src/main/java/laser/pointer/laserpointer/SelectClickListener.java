package laser.pointer.laserpointer;

import android.view.View;

class SelectClickListener implements View.OnClickListener {
    final LaserPointerSimulator simulator;

    SelectClickListener(LaserPointerSimulator laserPointerSimulator) {
        this.simulator = laserPointerSimulator;
    }

    @Override
    public void onClick(View view) {
        if (!this.simulator.adShownFlag) {
            // Unlike the increment and toggle taps, this still runs while the beam is held down.
            this.simulator.bannerCounter++;
            this.simulator.selectedColor = this.simulator.indexOfLabel(view);
            this.simulator.reloadRay();
            this.simulator.updateSlotSelection();
        }
    }
}

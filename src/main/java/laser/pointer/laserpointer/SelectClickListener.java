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
            // Unlike the toggle taps, this still runs while the beam is held down.
            this.simulator.tapCounter++;
            this.simulator.selectedColor = this.simulator.indexOfColorButton(view);
            this.simulator.reloadRay();
            this.simulator.updateColorSelection();
        }
    }
}

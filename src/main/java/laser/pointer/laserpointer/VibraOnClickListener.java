package laser.pointer.laserpointer;

import android.view.View;

class VibraOnClickListener implements View.OnClickListener {
    final LaserPointerSimulator simulator;

    VibraOnClickListener(LaserPointerSimulator laserPointerSimulator) {
        this.simulator = laserPointerSimulator;
    }

    @Override
    public void onClick(View view) {
        // The vibration-off image: ignored while an ad is shown or the beam is held down; otherwise
        // counts the tap and turns the vibration on.
        if (!this.simulator.adShownFlag && !this.simulator.slotSelected) {
            this.simulator.tapCounter++;
            this.simulator.setVibraOn(true);
        }
    }
}

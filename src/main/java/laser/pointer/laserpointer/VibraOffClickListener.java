package laser.pointer.laserpointer;

import android.view.View;

class VibraOffClickListener implements View.OnClickListener {
    final LaserPointerSimulator simulator;

    VibraOffClickListener(LaserPointerSimulator laserPointerSimulator) {
        this.simulator = laserPointerSimulator;
    }

    @Override
    public void onClick(View view) {
        // The vibration-on image: ignored while an ad is shown or the beam is held down; otherwise
        // counts the tap and turns the vibration off.
        if (!this.simulator.adShownFlag && !this.simulator.slotSelected) {
            this.simulator.tapCounter++;
            this.simulator.setVibraOn(false);
        }
    }
}

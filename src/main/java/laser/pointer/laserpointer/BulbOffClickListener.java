package laser.pointer.laserpointer;

import android.view.View;

class BulbOffClickListener implements View.OnClickListener {
    final LaserPointerSimulator simulator;

    BulbOffClickListener(LaserPointerSimulator laserPointerSimulator) {
        this.simulator = laserPointerSimulator;
    }

    @Override
    public void onClick(View view) {
        // The flash-on image: ignored while an ad is shown or the beam is held down; otherwise
        // counts the tap and turns the flash off.
        if (!this.simulator.adShownFlag && !this.simulator.slotSelected) {
            this.simulator.tapCounter++;
            this.simulator.setBulbOn(false);
        }
    }
}

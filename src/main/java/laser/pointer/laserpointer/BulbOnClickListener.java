package laser.pointer.laserpointer;

import android.view.View;

class BulbOnClickListener implements View.OnClickListener {
    final LaserPointerSimulator simulator;

    BulbOnClickListener(LaserPointerSimulator laserPointerSimulator) {
        this.simulator = laserPointerSimulator;
    }

    @Override
    public void onClick(View view) {
        // The flash-off image: ignored while an ad is shown or the beam is held down; otherwise
        // counts the tap and turns the flash on.
        if (!this.simulator.adShownFlag && !this.simulator.slotSelected) {
            this.simulator.tapCounter++;
            this.simulator.setBulbOn(true);
        }
    }
}

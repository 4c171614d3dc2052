package laser.pointer.laserpointer;

import android.view.View;

class SoundOffClickListener implements View.OnClickListener {
    final LaserPointerSimulator simulator;

    SoundOffClickListener(LaserPointerSimulator laserPointerSimulator) {
        this.simulator = laserPointerSimulator;
    }

    @Override
    public void onClick(View view) {
        // The sound-on image: blocked while an ad is shown or the beam is held; otherwise counts the
        // tap and turns the sound off.
        if (!this.simulator.adShownFlag && !this.simulator.slotSelected) {
            this.simulator.tapCounter++;
            this.simulator.setSoundOn(false);
        }
    }
}

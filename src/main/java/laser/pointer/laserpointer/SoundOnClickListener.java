package laser.pointer.laserpointer;

import android.view.View;

class SoundOnClickListener implements View.OnClickListener {

    final LaserPointerSimulator simulator;

    SoundOnClickListener(LaserPointerSimulator owner) {
        simulator = owner;
    }

    @Override
    public void onClick(View view) {
        // The sound-off image: clicks are ignored while an ad is shown or a slot is selected;
        // otherwise each click is counted and turns the sound on.
        if ((simulator.adShownFlag) || (simulator.slotSelected)) {
            return;
        }
        simulator.tapCounter++;
        simulator.setSoundOn(true);
    }
}

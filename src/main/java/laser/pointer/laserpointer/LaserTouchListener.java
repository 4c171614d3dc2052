/*
 * Drives the laser beam from touches: pressing shows the ray and starts the optional light, sound
 * and vibration, and lifting hides the ray and stops them. Each option is read from simulator
 * flags at the moment of the event, and slotSelected records whether a press is in progress so
 * other taps can be blocked.
 */
package laser.pointer.laserpointer;

import android.view.MotionEvent;
import android.view.View;

class LaserTouchListener implements View.OnTouchListener {
    final LaserPointerSimulator simulator;

    LaserTouchListener(LaserPointerSimulator laserPointerSimulator) {
        this.simulator = laserPointerSimulator;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // While an ad is shown every event is refused with false, so neither press nor release is
        // handled.
        if (this.simulator.adShownFlag) {
            return false;
        }
        // ACTION_UP: hide the beam, stop vibration and clear slotSelected so the click
        // listeners accept taps again.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            LaserPointerSimulator.bulbLit = false;
            this.simulator.rayView.setVisibility(View.GONE);
            if (this.simulator.bulbOn) {
                LaserPointerSimulator.bulbLit = false;
            }
            if (this.simulator.vibraOn) {
                VibrationHelper.cancelVibration(this.simulator.getApplicationContext());
            }
            this.simulator.slotSelected = false;
            return true;
        } else if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        } else {
            // Only presses count toward tapCounter; releases do not.
            this.simulator.tapCounter++;
            if (this.simulator.bulbOn) {
                LaserPointerSimulator.bulbLit = true;
                // lightWhileHeld runs only with the bulb option on and a non-null flashlight.
                if (this.simulator.flashlight != null) {
                    this.simulator.flashlight.lightWhileHeld(10);
                }
            }
            this.simulator.rayView.setVisibility(View.VISIBLE);
            if (this.simulator.soundOn) {
                // selectedLaser and selectedColor must both be within the bounds of soundGroups.
                SoundManager.playSound(SoundManager.soundGroups[this.simulator.selectedLaser][this.simulator.selectedColor], 0);
            }
            if (this.simulator.vibraOn) {
                VibrationHelper.vibrate(this.simulator.getApplicationContext());
            }
            this.simulator.slotSelected = true;
            return true;
        }
    }
}

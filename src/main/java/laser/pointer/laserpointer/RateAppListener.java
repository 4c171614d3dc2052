/*
 * Dialog click handler that sends the user to the app's store page through the simulator passed in
 * at construction.
 */
package laser.pointer.laserpointer;

import android.content.DialogInterface;

class RateAppListener implements DialogInterface.OnClickListener {
    final LaserPointerSimulator simulator;

    RateAppListener(LaserPointerSimulator laserPointerSimulator) {
        this.simulator = laserPointerSimulator;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Opens the store page whichever button index is passed.
        this.simulator.openStorePage();
    }
}

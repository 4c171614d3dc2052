/*
 * Dialog button handler that ends the whole activity through finish on the simulator, instead of
 * merely closing the dialog.
 */
package laser.pointer.laserpointer;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {
    final LaserPointerSimulator simulator;

    ExitDialogListener(LaserPointerSimulator laserPointerSimulator) {
        this.simulator = laserPointerSimulator;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.simulator.finish();
    }
}

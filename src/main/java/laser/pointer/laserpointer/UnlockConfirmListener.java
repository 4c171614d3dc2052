/*
 * Dialog button handler whose only work is calling unlockPointer on the simulator, which receives
 * neither the dialog nor the button index.
 */
package laser.pointer.laserpointer;

import android.content.DialogInterface;

class UnlockConfirmListener implements DialogInterface.OnClickListener {
    final LaserPointerSimulator simulator;

    UnlockConfirmListener(LaserPointerSimulator laserPointerSimulator) {
        this.simulator = laserPointerSimulator;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.simulator.unlockPointer();
    }
}

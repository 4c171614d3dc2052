/*
 * Closes the dialog whose button was pressed and does nothing else, so the game and menu screens
 * stay exactly as they were.
 */
package laser.pointer.laserpointer;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final LaserPointerSimulator simulator;

    DismissDialogListener(LaserPointerSimulator laserPointerSimulator) {
        this.simulator = laserPointerSimulator;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}

/*
 * Button handler for a dialog that only closes that dialog, changing no simulator state, unlike
 * the share or unlock handlers.
 */
package laser.pointer.laserpointer;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final LaserPointerSimulator simulator;

    CancelDialogListener(LaserPointerSimulator laserPointerSimulator) {
        this.simulator = laserPointerSimulator;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}

package laser.pointer.laserpointer;

import android.content.DialogInterface;

class OptionsDialogListener implements DialogInterface.OnClickListener {
    final LaserPointerSimulator simulator;

    OptionsDialogListener(LaserPointerSimulator laserPointerSimulator) {
        this.simulator = laserPointerSimulator;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Opens the store page whichever button index is passed.
        this.simulator.openStorePage();
    }
}

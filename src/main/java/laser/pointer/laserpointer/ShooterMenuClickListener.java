package laser.pointer.laserpointer;

import android.view.View;

class ShooterMenuClickListener implements View.OnClickListener {
    final LaserPointerSimulator simulator;

    ShooterMenuClickListener(LaserPointerSimulator laserPointerSimulator) {
        this.simulator = laserPointerSimulator;
    }

    @Override
    public void onClick(View view) {
        // Only tapCounter is reset; bannerState keeps its value, unlike LaserGameDialogListener.
        this.simulator.tapCounter = 0;
        this.simulator.openBubbleShooter();
    }
}

package laser.pointer.laserpointer;

import android.view.View;

class ResetClickListener implements View.OnClickListener {
    final LaserPointerSimulator simulator;

    ResetClickListener(LaserPointerSimulator laserPointerSimulator) {
        this.simulator = laserPointerSimulator;
    }

    @Override
    public void onClick(View view) {
        // Only bannerCounter is reset; bannerState keeps its value, unlike ResetDialogListener.
        this.simulator.bannerCounter = 0;
        this.simulator.openBubbleShooter();
    }
}

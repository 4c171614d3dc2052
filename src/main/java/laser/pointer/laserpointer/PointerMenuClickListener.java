/*
 * Swaps the menu for the game screen, then increments bannerState before checking the ad timer,
 * the same ending the back handler uses.
 */
package laser.pointer.laserpointer;

import android.view.View;

class PointerMenuClickListener implements View.OnClickListener {
    final LaserPointerSimulator simulator;

    PointerMenuClickListener(LaserPointerSimulator laserPointerSimulator) {
        this.simulator = laserPointerSimulator;
    }

    @Override
    public void onClick(View view) {
        this.simulator.hideMenu();
        this.simulator.showGame();
        this.simulator.bannerState++;
        this.simulator.checkAdTimer();
    }
}

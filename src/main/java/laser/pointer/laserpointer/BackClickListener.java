/*
 * Handles the back button, ignored while an ad shows: from screen state 2 it rebuilds the game
 * screen, from state 1 it frees bitmaps and returns to the menu, and any other state does nothing;
 * both active paths bump bannerState before checking the ad timer.
 */
package laser.pointer.laserpointer;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final LaserPointerSimulator simulator;

    BackClickListener(LaserPointerSimulator laserPointerSimulator) {
        this.simulator = laserPointerSimulator;
    }

    @Override
    public void onClick(View view) {
        if (!this.simulator.adShownFlag) {
            if (this.simulator.screenState == 2) {
                this.simulator.hideGame();
                this.simulator.showGame();
                this.simulator.bannerState++;
                this.simulator.checkAdTimer();
            } else if (this.simulator.screenState == 1) {
                this.simulator.releaseBitmaps(0);
                this.simulator.showMenu();
                this.simulator.bannerState++;
                this.simulator.checkAdTimer();
            }
        }
    }
}

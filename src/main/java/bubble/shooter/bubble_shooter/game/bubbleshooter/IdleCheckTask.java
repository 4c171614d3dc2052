/*
 * Runs on the UI thread after each onTick and uses tickCounter and the idle clock to decide
 * whether to show an interstitial or start auto-fire. At tick 1 it tries an ad. From tick 5 on,
 * once 30 seconds have passed idle, it starts auto-fire on a first play with no ad clicked, or
 * else tries an ad; either success resets the tick count to 1 and the idle clock.
 */
package bubble.shooter.bubble_shooter.game.bubbleshooter;

import laser.pointer.laserpointer.LaserPointerSimulator;

class IdleCheckTask implements Runnable {

    @Override
    public void run() {
        if (BubbleShooter.tickCounter == 1) {
            // If no ad controller exists, the else branch runs and the idle clock restarts as
            // though an ad had shown.
            if (BubbleShooter.instance.adController != null && !BubbleShooter.instance.adController.showInterstitial()) {
                // The ad did not show, so the count steps back to 0 and the next tick retries at
                // 1.
                BubbleShooter.tickCounter--;
            } else {
                BubbleShooter.lastActionTime = System.currentTimeMillis();
            }
        } else {
            // Ticks 2 to 4 do nothing; after a reset to 1, four more ticks pass before idle checks
            // resume.
            if (BubbleShooter.tickCounter >= 5) {
                if (BubbleShooter.isIdleTimedOut()) {
                    if (LaserPointerSimulator.firstPlay && !LaserPointerSimulator.adClicked && !BubbleShooter.autoFireActive) {
                        BubbleShooter.autoFireActive = true;
                        BubbleShooter.instance.startAutoFire();
                        BubbleShooter.lastActionTime = System.currentTimeMillis();
                        BubbleShooter.tickCounter = 1;
                    } else {
                        if (BubbleShooter.instance.adController != null && BubbleShooter.instance.adController.showInterstitial()) {
                            BubbleShooter.lastActionTime = System.currentTimeMillis();
                            BubbleShooter.tickCounter = 1;
                        }
                    }
                }
            }
        }
    }

}

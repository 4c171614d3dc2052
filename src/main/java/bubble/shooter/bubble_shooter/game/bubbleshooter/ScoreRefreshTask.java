/*
 * Posted by incrementScore to the UI thread: it shows the current coin count in the score text,
 * which exists only in standard mode, and asks the simulator to save coins when one exists.
 */
package bubble.shooter.bubble_shooter.game.bubbleshooter;

import laser.pointer.laserpointer.LaserPointerSimulator;

class ScoreRefreshTask implements Runnable {

    @Override
    public void run() {
        if (BubbleShooter.instance.scoreText != null)
            BubbleShooter.instance.scoreText.setText("" + LaserPointerSimulator.coins);
        if (LaserPointerSimulator.instance != null)
            LaserPointerSimulator.instance.saveCoins();
    }

}

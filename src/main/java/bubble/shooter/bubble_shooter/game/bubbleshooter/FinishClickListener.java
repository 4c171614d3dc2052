/*
 * Positive-button handler for the leave dialog: it finishes the BubbleShooter activity it was
 * built with, ending the game screen.
 */
package bubble.shooter.bubble_shooter.game.bubbleshooter;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {
    final BubbleShooter shooter;

    FinishClickListener(BubbleShooter shooter) {
        this.shooter = shooter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        shooter.finish();
    }

}

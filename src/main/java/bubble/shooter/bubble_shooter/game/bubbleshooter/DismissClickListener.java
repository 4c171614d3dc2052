/*
 * Negative-button handler for the leave dialog: it only closes the dialog, so the game screen
 * stays open.
 */
package bubble.shooter.bubble_shooter.game.bubbleshooter;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final BubbleShooter shooter;

    DismissClickListener(BubbleShooter shooter) {
        this.shooter = shooter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}

/*
 * Forwards a tap on the top bar's back button to the live BubbleShooter's onBackPressed, which
 * asks before leaving.
 */
package bubble.shooter.bubble_shooter.game.bubbleshooter;

import android.view.View;

class BackButtonListener implements View.OnClickListener {
    final BubbleShooter shooter;

    BackButtonListener(BubbleShooter shooter) {
        this.shooter = shooter;
    }

    @Override
    public void onClick(View v) {
        BubbleShooter.instance.onBackPressed();
    }

}

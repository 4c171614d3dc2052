package bubble.shooter.bubble_shooter.game.bubbleshooter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import laser.pointer.laserpointer.R;

/**
 * Draws the board, the flying bubble and the launcher, passes touches to the GameController and,
 * while attached to a window, steps it every 20 ms from a Handler.
 */
public class GameView extends View {

    // Bubble values 0 to 7: red, green, blue, yellow, purple, cyan, orange, white.
    static final int[] COLOURS = {0xffe53935, 0xff43a047, 0xff1e88e5, 0xfffdd835,
            0xff8e24aa, 0xff00bcd4, 0xfffb8c00, 0xffeeeeee};

    private final Handler handler = new Handler();
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            controller.step();
            invalidate();
            handler.postDelayed(this, 20);
        }
    };
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GameController controller;

    /**
     * Regular mode: the levels in res/raw, from the one onPause saved.
     */
    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        controller = new GameController(context, readLevels(context),
                context.getSharedPreferences("sushiShooter", Context.MODE_PRIVATE).getInt("level", 0));
    }

    /**
     * Custom-level mode: levels in LevelManager's text format.
     */
    public GameView(Context context, byte[] levels, int startLevel) {
        super(context);
        controller = new GameController(context, levels, startLevel);
    }

    private static byte[] readLevels(Context context) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            InputStream in = context.getResources().openRawResource(R.raw.levels);
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; )
                out.write(buf, 0, n);
            in.close();
        } catch (IOException e) {
        }
        return out.toByteArray();
    }

    public GameController getGameController() {
        return controller;
    }

    /**
     * Stops the frames and releases the sounds; called from onDestroy and when onNewIntent
     * replaces this view.
     */
    public void cleanUp() {
        handler.removeCallbacks(frame);
        controller.sounds.release();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.post(frame);
    }

    // A view replaced by another (onNewIntent) stops playing.
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(frame);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        controller.setSize(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        controller.touch(event.getActionMasked(), event.getX(), event.getY());
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        GameController g = controller;
        float r = g.d / 2;
        canvas.drawColor(0xff1a2238);
        for (int row = 0; row < GameController.ROWS; row++)
            for (int c = row % 2; c < 8; c++)
                if (g.grid[c][row] != -1) bubble(canvas, g.grid[c][row], g.x(c, row), g.y(row), r);
        if (g.flying) bubble(canvas, g.flyColour, g.fx, g.fy, r);
        // The launcher: a barrel along the aim holding the current bubble, the next one beside it.
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(r / 2);
        canvas.drawLine(g.launcherX, g.launcherY, g.launcherX + (float) Math.sin(g.aim) * 3 * r,
                g.launcherY - (float) Math.cos(g.aim) * 3 * r, paint);
        bubble(canvas, g.current, g.launcherX, g.launcherY, r);
        bubble(canvas, g.next, g.launcherX + 4 * r, g.launcherY, r * 0.7f);
    }

    private void bubble(Canvas canvas, int colour, float x, float y, float r) {
        paint.setColor(COLOURS[colour]);
        canvas.drawCircle(x, y, r - 1, paint);
    }
}

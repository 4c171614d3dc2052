package bubble.shooter.bubble_shooter.game.bubbleshooter;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import java.util.Random;

/**
 * The rules of the game: the board, the launcher and the flying bubble. GameView calls step once
 * per frame and touch for every touch event. Positions are in view pixels.
 */
public class GameController {

    /**
     * The 12 rows of a level plus one more: a bubble resting there loses the level.
     */
    static final int ROWS = 13;
    // In 20 ms frames since the last shot: auto fire each second; rush mode HURRY at 5 s, fire at 7 s.
    private static final int AUTO_FIRE_FRAMES = 50;
    private static final int HURRY_FRAMES = 250;
    private static final int RUSH_FRAMES = 350;

    private final Context context;
    private final LevelManager levels;
    final SoundManager sounds;
    private final Random random = new Random();

    byte[][] grid; // [column][row], -1 is empty
    int current;   // colour in the launcher
    int next;      // colour shown beside it
    boolean flying;
    int flyColour;
    float fx, fy, vx, vy; // flying bubble centre and its move per frame
    float aim;            // launcher angle from vertical, radians, negative to the left
    boolean paused;
    boolean autoFire;
    private int wait;     // frames since the last shot, in auto fire or rush mode

    // Set by setSize: bubble diameter, row height, board left and top, launcher centre.
    float d, rowH, left, top, launcherX, launcherY;

    GameController(Context context, byte[] levelData, int startLevel) {
        this.context = context;
        levels = new LevelManager(levelData, startLevel);
        sounds = new SoundManager(context);
        startLevel();
    }

    /**
     * The board starts below BubbleShooter's top bar, 10% of the shorter screen side. Down the
     * view there is room for 13 rows and the launcher, which sits one bubble above the bottom.
     */
    void setSize(int w, int h) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        top = Math.min(dm.widthPixels, dm.heightPixels) * 10 / 100;
        d = Math.min(w / 8f, (h - top) / 13.4f);
        rowH = d * 0.866f;
        left = (w - 8 * d) / 2;
        launcherX = w / 2f;
        launcherY = h - d;
    }

    // Centre of cell (c, r); odd rows are shifted half a bubble to the left and use columns 1 to 7.
    float x(int c, int r) {
        return left + c * d + (r % 2 == 0 ? d / 2 : 0);
    }

    float y(int r) {
        return top + d / 2 + r * rowH;
    }

    public void newGame() {
        levels.resetLevel();
        startLevel();
    }

    public void pause() {
        paused = true;
    }

    public int getLevel() {
        return levels.getLevelIndex();
    }

    public void saveState(Bundle outState) {
        levels.saveState(outState);
    }

    public void restoreState(Bundle savedState) {
        levels.restoreState(savedState);
        startLevel();
    }

    public void startAutoFire() {
        autoFire = true;
    }

    /**
     * Any touch resumes the game and stops auto fire. Point to shoot fires on the press, aim then
     * shoot on the release; every event turns the launcher toward the finger.
     */
    void touch(int action, float x, float y) {
        BubbleShooter.lastActionTime = System.currentTimeMillis();
        paused = false;
        autoFire = false;
        // At most about 80 degrees either side of straight up.
        aim = (float) Math.max(-1.4, Math.min(1.4, Math.atan2(x - launcherX, launcherY - y)));
        if (BubbleShooter.isTouchAim() ? action == MotionEvent.ACTION_UP : action == MotionEvent.ACTION_DOWN)
            fire();
    }

    void step() {
        if (paused) return;
        if (flying) move();
        if (!autoFire && !BubbleShooter.isRushMode()) {
            wait = 0;
        } else if (++wait == HURRY_FRAMES) {
            sounds.playSound(SoundManager.HURRY_INDEX);
        } else if (!flying && wait >= (autoFire ? AUTO_FIRE_FRAMES : RUSH_FRAMES)) {
            if (autoFire) aim = (random.nextFloat() - 0.5f) * 2.4f;
            fire();
        }
    }

    private void fire() {
        if (flying) return;
        flying = true;
        flyColour = current;
        current = next;
        next = pick();
        fx = launcherX;
        fy = launcherY;
        // A third of a bubble per frame, so no bubble is skipped over.
        vx = (float) Math.sin(aim) * d / 3;
        vy = (float) -Math.cos(aim) * d / 3;
        wait = 0;
        sounds.playSound(SoundManager.LAUNCH_INDEX);
    }

    private void move() {
        fx += vx;
        fy += vy;
        float minX = left + d / 2;
        float maxX = left + 8 * d - d / 2;
        if (fx < minX || fx > maxX) {
            // Mirror the overshoot back inside the walls.
            fx = fx < minX ? 2 * minX - fx : 2 * maxX - fx;
            vx = -vx;
            sounds.playSound(SoundManager.REBOUND_INDEX);
        }
        boolean hit = fy - d / 2 <= top;
        for (int r = 0; r < ROWS; r++)
            for (int c = r % 2; c < 8; c++)
                if (grid[c][r] != -1 && Math.hypot(x(c, r) - fx, y(r) - fy) < d) hit = true;
        if (hit) land();
    }

    /**
     * Puts the bubble in the nearest free cell, removes its group with what no longer hangs from
     * the ceiling, then wins, loses or reloads the launcher.
     */
    private void land() {
        flying = false;
        int lc = 0, lr = 0;
        double best = Double.MAX_VALUE;
        for (int r = 0; r < ROWS; r++)
            for (int c = r % 2; c < 8; c++) {
                double dist = Math.hypot(x(c, r) - fx, y(r) - fy);
                if (grid[c][r] == -1 && dist < best) {
                    best = dist;
                    lc = c;
                    lr = r;
                }
            }
        grid[lc][lr] = (byte) flyColour;
        boolean[][] group = new boolean[8][ROWS];
        boolean removed = mark(lc, lr, flyColour, group) >= 3;
        if (removed) {
            for (int r = 0; r < ROWS; r++)
                for (int c = 0; c < 8; c++)
                    if (group[c][r]) grid[c][r] = -1;
            boolean[][] hanging = new boolean[8][ROWS];
            for (int c = 0; c < 8; c++)
                mark(c, 0, -1, hanging);
            for (int r = 0; r < ROWS; r++)
                for (int c = 0; c < 8; c++)
                    if (!hanging[c][r]) grid[c][r] = -1;
            sounds.playSound(SoundManager.DESTROY_GROUP_INDEX);
        } else {
            sounds.playSound(SoundManager.STICK_INDEX);
        }
        BubbleShooter.incrementScore(removed);

        boolean lost = false;
        for (int c = 0; c < 8; c++)
            lost |= grid[c][ROWS - 1] != -1;
        if (pick() == -1) {
            sounds.playSound(SoundManager.WIN_INDEX);
            levels.advanceLevel();
            startLevel();
        } else if (lost) {
            sounds.playSound(SoundManager.LOST_INDEX);
            startLevel();
        } else {
            if (!has(current)) current = pick();
            if (!has(next)) next = pick();
        }
    }

    /**
     * Marks (c, r) and the bubbles joined to it, of the given colour or of any colour when it is
     * -1, and returns how many were marked. A cell touches two in its row and two in each row
     * above and below: columns c and c + 1 from an even row, c - 1 and c from an odd one.
     */
    private int mark(int c, int r, int colour, boolean[][] seen) {
        if (r < 0 || r >= ROWS || c < r % 2 || c >= 8 || seen[c][r] || grid[c][r] == -1
                || colour != -1 && grid[c][r] != colour) return 0;
        seen[c][r] = true;
        int s = c - r % 2;
        return 1 + mark(c - 1, r, colour, seen) + mark(c + 1, r, colour, seen)
                + mark(s, r - 1, colour, seen) + mark(s + 1, r - 1, colour, seen)
                + mark(s, r + 1, colour, seen) + mark(s + 1, r + 1, colour, seen);
    }

    // The colour of a random bubble on the board, or -1 when the board is empty.
    private int pick() {
        int[] found = new int[8 * ROWS];
        int n = 0;
        for (int r = 0; r < ROWS; r++)
            for (int c = 0; c < 8; c++)
                if (grid[c][r] != -1) found[n++] = grid[c][r];
        return n == 0 ? -1 : found[random.nextInt(n)];
    }

    private boolean has(int colour) {
        for (int r = 0; r < ROWS; r++)
            for (int c = 0; c < 8; c++)
                if (grid[c][r] == colour) return true;
        return false;
    }

    private void startLevel() {
        byte[][] level = levels.getCurrentLevel();
        grid = new byte[8][ROWS];
        for (int c = 0; c < 8; c++)
            for (int r = 0; r < ROWS; r++)
                grid[c][r] = r < 12 ? level[c][r] : -1;
        flying = false;
        wait = 0;
        current = pick();
        next = pick();
        sounds.playSound(SoundManager.NEW_ROUND_INDEX);
    }
}

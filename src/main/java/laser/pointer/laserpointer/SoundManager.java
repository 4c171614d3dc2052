package laser.pointer.laserpointer;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * The laser sounds, loaded once per initialize into one SoundPool. soundGroups is indexed by laser
 * and then by colour; every colour of a laser shares that laser's sound.
 */
public class SoundManager {

    private static final int[] laserSounds = { R.raw.laser_sound0, R.raw.laser_sound1, R.raw.laser_sound2 };

    static int[][] soundGroups = new int[3][3];
    static SoundPool soundPool;

    public static void initialize(Context context) {
        if (soundPool != null) soundPool.release();
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        for (int laser = 0; laser < 3; laser++) {
            int soundId = soundPool.load(context, laserSounds[laser], 1);
            for (int colour = 0; colour < 3; colour++) soundGroups[laser][colour] = soundId;
        }
    }

    public static void playSound(int soundId, int loop) {
        soundPool.play(soundId, 1f, 1f, 1, loop, 1f);
    }
}

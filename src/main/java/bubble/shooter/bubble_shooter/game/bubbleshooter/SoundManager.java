/*
 * Loads nine raw sound resources into one SoundPool at construction and plays them by the index
 * constants, which map one-to-one to slots of soundIds. playSound plays only while BubbleShooter
 * reports sound enabled, and it scales the volume to the device's current music volume. release
 * frees the pool and clears the context, so no playSound call may follow it.
 */
package bubble.shooter.bubble_shooter.game.bubbleshooter;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import laser.pointer.laserpointer.R;

public class SoundManager {
    Context context;

	public static final int WIN_INDEX = 0;
	public static final int LOST_INDEX = 1;
	public static final int LAUNCH_INDEX = 2;
	public static final int DESTROY_GROUP_INDEX = 3;
	public static final int REBOUND_INDEX = 4;
	public static final int STICK_INDEX = 5;
	public static final int HURRY_INDEX = 6;
	public static final int NEW_ROUND_INDEX = 7;
	public static final int NOH_INDEX = 8;
	
	private SoundPool soundPool;
	private int[] soundIds;
	
    public SoundManager(Context context) {
        this.context = context;
		// At most four sounds play at once, all on the music stream.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		soundIds = new int[9];
		
		soundIds[WIN_INDEX] = soundPool.load(context, R.raw.applause, 1);
		soundIds[LOST_INDEX] = soundPool.load(context, R.raw.lose, 1);
		soundIds[LAUNCH_INDEX] = soundPool.load(context, R.raw.launch, 1);
		soundIds[DESTROY_GROUP_INDEX] = soundPool.load(context, R.raw.destroy_group, 1);
		soundIds[REBOUND_INDEX] = soundPool.load(context, R.raw.rebound, 1);
		soundIds[STICK_INDEX] = soundPool.load(context, R.raw.stick, 1);
		soundIds[HURRY_INDEX] = soundPool.load(context, R.raw.hurry, 1);
		soundIds[NEW_ROUND_INDEX] = soundPool.load(context, R.raw.newroot_solo, 1);
		soundIds[NOH_INDEX] = soundPool.load(context, R.raw.noh, 1);
    }
    
    public final void release() {
    	this.soundIds = null;
    	this.context = null;
	    
    	soundPool.release();
	    soundPool = null;
    } 
    
    public final void playSound(int index) {
    	if (BubbleShooter.isSoundEnabled()) {
    		AudioManager mgr = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
    	    float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
    	    float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    	    // This is the ratio of current to maximum music volume, e.g. 5 of 15 gives about 0.33
    	    // for both channels.
    	    float volume = streamVolumeCurrent / streamVolumeMax;
    		// Priority 1, no loop, normal rate.
    		soundPool.play(soundIds[index], volume, volume, 1, 0, 1f);
    	}
	}
}

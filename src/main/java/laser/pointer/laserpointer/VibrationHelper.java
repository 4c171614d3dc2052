/*
 * Starts and stops vibration through the system Vibrator, dropping any exception, such as one from
 * a missing permission.
 */
package laser.pointer.laserpointer;

import android.content.Context;
import android.os.Vibrator;

public class VibrationHelper {
	
	/**
	 * Zero delay, then 100 ms on, repeated from index 0 by vibrate, so it runs until
	 * cancelVibration.
	 */
	private static final long[] vibratePattern = new long[] {0, 100, 0};
	
	
	public static void vibrate(Context context) {
		try {
			final Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			v.vibrate(vibratePattern, 0);
		} catch (Exception ex) {
		}
	}
	
	public static void cancelVibration(Context context) {
		try {
			final Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			v.cancel();
		} catch (Exception ex) {
		}
	}
}

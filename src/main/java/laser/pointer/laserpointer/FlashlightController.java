package laser.pointer.laserpointer;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

/**
 * The camera flash used as a torch while the laser is held.
 */
class FlashlightController {

    Camera camera;
    private final Handler handler = new Handler(Looper.getMainLooper());

    void startCamera() {
        camera = Camera.open();
    }

    void releaseCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /**
     * Turns the torch on and checks every ms milliseconds; once bulbLit is false the torch goes
     * off.
     */
    void lightWhileHeld(final int ms) {
        if (camera == null) return;
        setTorch(Camera.Parameters.FLASH_MODE_TORCH);
        camera.startPreview();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (camera == null) return;
                if (LaserPointerSimulator.bulbLit) {
                    handler.postDelayed(this, ms);
                } else {
                    setTorch(Camera.Parameters.FLASH_MODE_OFF);
                    camera.stopPreview();
                }
            }
        }, ms);
    }

    private void setTorch(String mode) {
        Camera.Parameters params = camera.getParameters();
        params.setFlashMode(mode);
        camera.setParameters(params);
    }
}

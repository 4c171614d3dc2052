/*
 * Runnable that draws one wallpaper frame through its engine whenever the handler runs it.
 */
package laser.pointer.laserpointer;

class FrameRunnable implements Runnable {

    final LaserWallpaperEngine engine;

    FrameRunnable(LaserWallpaperEngine owner) {
        engine = owner;
    }

    @Override
    public void run() {
        engine.drawFrame();
    }
}

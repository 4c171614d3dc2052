/*
 * Wallpaper service that passes itself to each engine it creates and holds the sprite position
 * those engines draw at and move.
 */
package laser.pointer.laserpointer;

import android.service.wallpaper.WallpaperService;

public class LiveWallpaperService extends WallpaperService {
    
    int offsetX;
    int offsetY;
    
    @Override
    public void onCreate() {
        super.onCreate();
    }
    
    @Override
    public Engine onCreateEngine() {
        return new LaserWallpaperEngine( this );
    }
    
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}

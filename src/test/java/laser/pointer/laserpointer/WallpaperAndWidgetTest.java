package laser.pointer.laserpointer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.widget.RemoteViews;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperAndWidgetTest {

    @Test
    public void wallpaperDrawsBackgroundAndMovingSpriteWhileVisible() {
        LiveWallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
        LaserWallpaperEngine engine = (LaserWallpaperEngine) service.onCreateEngine();
        Bitmap screen = Bitmap.createBitmap(engine.screenWidth, engine.screenHeight, Bitmap.Config.ARGB_8888);
        SurfaceHolder holder = surface(screen);
        engine = new LaserWallpaperEngine(service) {
            @Override
            public SurfaceHolder getSurfaceHolder() {
                return holder;
            }
        };
        int x = service.offsetX;
        engine.onVisibilityChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        int frames = service.offsetX - x;
        assertEquals(11, frames);
        // The sprite starts at 40% moving up, so it turns at 20% and stays in the band.
        assertTrue(service.offsetY >= engine.bounceTop - 1 && service.offsetY <= engine.bounceBottom + 1);
        // The background is drawn centred: the screen's centre is no longer black.
        assertTrue(screen.getPixel(engine.screenWidth / 2, engine.screenHeight / 2) != Color.BLACK);

        engine.onVisibilityChanged(false);
        x = service.offsetX;
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        assertEquals(x, service.offsetX);
    }

    /** The widget host's part that Robolectric lacks: an update by provider reaches its widgets. */
    @Implements(AppWidgetManager.class)
    public static class ShadowWidgetHost extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    @Test
    @Config(shadows = ShadowWidgetHost.class)
    public void widgetUpdateBindsEveryInstanceToOpenTheSimulator() {
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        ShadowAppWidgetManager shadow = shadowOf(manager);
        int[] ids = shadow.createWidgets(MiAppWidgetProvider.class, R.layout.widget_layout, 2);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : ids) {
            shadow.getViewFor(id).findViewById(R.id.widget_update).performClick();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(LaserPointerSimulator.class.getName(), next.getComponent().getClassName());
        }
    }

    private static SurfaceHolder surface(final Bitmap screen) {
        return new SurfaceHolder() {
            public Canvas lockCanvas() { return new Canvas(screen); }
            public void unlockCanvasAndPost(Canvas canvas) { }
            public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
            public void addCallback(Callback callback) { }
            public void removeCallback(Callback callback) { }
            public boolean isCreating() { return false; }
            public void setType(int type) { }
            public void setFixedSize(int width, int height) { }
            public void setSizeFromLayout() { }
            public void setFormat(int format) { }
            public void setKeepScreenOn(boolean screenOn) { }
            public Rect getSurfaceFrame() { return new Rect(0, 0, screen.getWidth(), screen.getHeight()); }
            public android.view.Surface getSurface() { return null; }
        };
    }
}

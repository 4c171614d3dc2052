/*
 * Checks the live wallpaper engine and the home screen widget under Robolectric. The wallpaper
 * test gives the engine a SurfaceHolder backed by an in-memory bitmap, so every frame the engine
 * draws lands in pixels the test can read. It then advances the main looper to run the frame loop
 * and follows the sprite through the service's offsetX and offsetY fields. The widget test
 * installs a shadow so that an update sent for a whole provider reaches each created widget. It
 * then clicks every widget's view and checks which activity it starts.
 */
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
        // This engine is used only to learn the screen size for the bitmap.
        LaserWallpaperEngine engine = (LaserWallpaperEngine) service.onCreateEngine();
        Bitmap screen = Bitmap.createBitmap(engine.screenWidth, engine.screenHeight, Bitmap.Config.ARGB_8888);
        SurfaceHolder holder = surface(screen);
        // A second engine overrides getSurfaceHolder so that its drawing goes into the bitmap.
        engine = new LaserWallpaperEngine(service) {
            @Override
            public SurfaceHolder getSurfaceHolder() {
                return holder;
            }
        };
        // The sprite position lives on the service, so it is read there rather than from the
        // engine.
        int x = service.offsetX;
        int y = service.offsetY;
        engine.onVisibilityChanged(true);
        // 1500 ms at one frame every 10 ms, plus the first frame, gives 151 frames.
        shadowOf(Looper.getMainLooper()).idleFor(1500, TimeUnit.MILLISECONDS);
        // One frame now and one every 10 ms, each one pixel to the right.
        assertEquals(151, service.offsetX - x);
        // The sprite starts at 40% moving up; it turned at 20% and came back down.
        assertTrue(service.offsetY >= engine.bounceTop - 1 && service.offsetY > y - 151);
        // The background is centred, with black above it.
        assertTrue(screen.getPixel(engine.screenWidth / 2, engine.screenHeight / 2) != Color.BLACK);
        // Half of marginY falls in the band above the centred background.
        assertEquals(Color.BLACK, screen.getPixel(engine.screenWidth / 2, engine.marginY / 2));

        engine.onVisibilityChanged(false);
        x = service.offsetX;
        // With the engine hidden, 100 ms of idling moves nothing, so no frames are scheduled while
        // invisible.
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        assertEquals(x, service.offsetX);
    }

    /** The widget host's part that Robolectric lacks: an update by provider reaches its widgets. */
    @Implements(AppWidgetManager.class)
    public static class ShadowWidgetHost extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Looks up every widget id bound to the provider and applies the same RemoteViews to
            // each through the per-id update.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    @Test
    @Config(shadows = ShadowWidgetHost.class)
    public void widgetUpdateBindsEveryInstanceToOpenTheSimulator() {
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        ShadowAppWidgetManager shadow = shadowOf(manager);
        // Creates two instances of the provider's widget with the given layout. The loop then
        // expects each one's view to carry the click that opens the simulator.
        int[] ids = shadow.createWidgets(MiAppWidgetProvider.class, R.layout.widget_layout, 2);
        for (int id : ids) {
            shadow.getViewFor(id).findViewById(R.id.widget_update).performClick();
            // The start is read from the application, since a widget click is not tied to any
            // activity.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(LaserPointerSimulator.class.getName(), next.getComponent().getClassName());
        }
    }

    private static SurfaceHolder surface(final Bitmap screen) {
        // lockCanvas wraps the same bitmap on every call, so posting needs to do nothing. The
        // other callbacks and settings are ignored.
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
            // The reported frame matches the bitmap, so an engine that sizes itself from the frame
            // draws within it.
            public Rect getSurfaceFrame() { return new Rect(0, 0, screen.getWidth(), screen.getHeight()); }
            public android.view.Surface getSurface() { return null; }
        };
    }
}

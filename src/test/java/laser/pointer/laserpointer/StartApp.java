/*
 * Launches one of two activities with a launcher intent, lets its main looper run for one
 * simulated second, then draws the window's decor view into a bitmap and writes it as a PNG under
 * target/. Any property value other than "BubbleShooter" launches the simulator. The qualifiers
 * fix a 360x640 dp xhdpi screen, so the shot is 720x1280 pixels.
 */
package laser.pointer.laserpointer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import bubble.shooter.bubble_shooter.game.bubbleshooter.BubbleShooter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: the README's start command. Robolectric hosts the app, this starts the activity
 * named by -Dstart.activity as the launcher would, runs its main looper and saves a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The value also names the PNG, so an unknown name still launches the simulator but saves
        // under that name.
        String name = System.getProperty("start.activity", "LaserPointerSimulator");
        Class<? extends Activity> type = name.equals("BubbleShooter") ? BubbleShooter.class : LaserPointerSimulator.class;
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        // One simulated second lets delayed startup work run before the frame is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        View decor = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        // The target directory must already exist, or opening the stream throws.
        File file = new File("target/" + name + ".png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }
}

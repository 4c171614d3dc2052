package laser.pointer.laserpointer;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes the app's asset images at the size the screen layout asks for.
 */
public class BitmapLoader {

    /**
     * Decodes fileName from the assets and scales it to exactly width x height.
     */
    public static Bitmap decodeScaledBitmap(Resources res, String fileName, int width, int height) {
        try (InputStream in = res.getAssets().open(fileName)) {
            Bitmap decoded = BitmapFactory.decodeStream(in);
            Bitmap scaled = Bitmap.createScaledBitmap(decoded, width, height, true);
            if (scaled != decoded) decoded.recycle();
            return scaled;
        } catch (IOException ex) {
            throw new IllegalStateException("Missing asset " + fileName, ex);
        }
    }
}

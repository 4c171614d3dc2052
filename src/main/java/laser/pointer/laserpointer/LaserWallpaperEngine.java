package laser.pointer.laserpointer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

/**
 * Draws a centred background and a sprite that drifts right one pixel per frame while bouncing
 * vertically, redrawing every 10 ms while visible.
 */
class LaserWallpaperEngine extends WallpaperService.Engine {
    
    private final Handler handler = new Handler();

    private final Runnable frameRunnable = new FrameRunnable(this);

    private boolean running = true;

    Bitmap scaledSprite;
    Bitmap scaledBackground;
    
    //--- Screen dimensions
    public int screenWidth;
    public int screenHeight;

    //--- Sprite dimensions
    public int spriteWidth;
    public int spriteHeight;

    //--- Background image
    public int bgWidth;
    public int bgHeight;

    public int marginX   = 0; // pixels to the left or right of image
    public int marginY   = 0; // pixels above or below image

    //--- Resources
    public BitmapDrawable spriteDrawable;
    public BitmapDrawable backgroundDrawable;
    
    //--- Misc
    public int bounceTop;
    public int bounceBottom;
    public int speed; // pixels/frame
    
    LaserWallpaperEngine(final LiveWallpaperService owner) {
      // Engine is an inner class of WallpaperService, so it needs the owning service as its outer
      // instance.
      owner.super();
      // Get the screen dimensions
      this.owner = owner;

      final Display display = ((WindowManager) owner
              .getSystemService(Context.WINDOW_SERVICE))
              .getDefaultDisplay();

      final DisplayMetrics metrics = new DisplayMetrics();

      display.getMetrics(metrics);

      this.screenWidth = metrics.widthPixels;
      this.screenHeight = metrics.heightPixels;
      
      // The sprite is a square 10% of the screen width, e.g. 108 px on a 1080 px wide screen.
      this.spriteWidth = screenWidth * 10 / 100;
      this.spriteHeight = spriteWidth * 120 / 120;

      // Decode the src bitmap and use it to create the sprites
      final Resources myRes = owner.getResources();
      this.spriteDrawable = new BitmapDrawable(myRes,
              BitmapLoader.decodeScaledBitmap(myRes, "color0.png",
                      spriteWidth, spriteHeight));

      this.computeLayout();

      // Decode the src bitmap and use it to create the background image
      this.backgroundDrawable = new BitmapDrawable(myRes,
              BitmapLoader.decodeScaledBitmap(myRes, "ic_launcher.png",
                      screenWidth, screenHeight));
     
      
      // The sprite bounces between 20% and 60% of the screen height and starts at 40%, just off
      // the left edge.
      this.bounceTop = 20 * this.screenHeight / 100;
      this.bounceBottom = 60 * this.screenHeight / 100;

      // Initial offset for the sprite
      final int x = -this.spriteWidth;
      final int y = 40 * this.screenHeight / 100;
      
      owner.offsetX = x;
      owner.offsetY = y;
      // Negative speed means the sprite first moves up.
      this.speed = 1 * -1; // 1 pixel/frame
  }
    
   /**
    * Shrinks the square background in steps of 4% of screen height until it is narrower than 98%
    * of the screen width, then centres it. E.g. 1080x1920 gives 999 px, with margins 40 and 460.
    */
   public void computeLayout() {
      // Compute the size of the background image
      // and the position in the screen
     
      int i = 0;

      // Get a height than doesn't allow an image larger than 98% of  the screen width
      do {
          i += 4;
          this.bgHeight = (this.screenHeight - ((this.screenHeight * i) / 100));
          this.bgWidth = this.bgHeight * 192 / 192;
      } while (this.bgWidth >= (this.screenWidth * 98 / 100));

      // Compute the position in the screen
      this.marginX = ((this.screenWidth - this.bgWidth) / 2);
      this.marginY = ((this.screenHeight - this.bgHeight) / 2);
      
  }

   void drawFrame() {
      final SurfaceHolder holder = this.getSurfaceHolder();
      
      Canvas canvas = null;
      
      try {
          canvas = holder.lockCanvas();
          if (canvas != null) {
              canvas.drawColor(Color.BLACK);
              // The scaled bitmaps are made once, on the first frame that gets a canvas, and
              // reused afterwards.
              if (scaledBackground == null) {
                  scaledBackground = Bitmap.createScaledBitmap(backgroundDrawable.getBitmap(), bgWidth, bgHeight, true);
                  scaledSprite = Bitmap.createScaledBitmap(spriteDrawable.getBitmap(), spriteWidth, spriteHeight, true);
              }
              
              Paint paint = new Paint();
              paint.setFilterBitmap(true);

            // Draw the new state of the sprites. It is important to draw 
            // always the background first and after that the rest of
            // sprites
              canvas.drawBitmap(scaledBackground, marginX, marginY, null);
              canvas.drawBitmap(scaledSprite, owner.offsetX, owner.offsetY, null);

            // Verify if the sprite has reached any border of the
            // region defined to limit the movement of the sprite 
            // (initial and final positions)
            final int rbound = canvas.getWidth();
            // The direction flips only after the sprite has left the band, so it overshoots by one
            // step before turning back.
            if (owner.offsetY < this.bounceTop || owner.offsetY > this.bounceBottom) {
                this.speed = -this.speed;
            }
            // Once fully past the right edge, the sprite wraps to just off the left edge.
            if (owner.offsetX > rbound + (spriteWidth)) {
                owner.offsetX = -this.spriteWidth;
            }

            // Update the new position of the sprites
            owner.offsetX++;
            owner.offsetY += this.speed;
          }
      } finally {
          // Only a canvas that was actually locked may be unlocked and posted.
          if (canvas != null) {
              holder.unlockCanvasAndPost(canvas);
          }
      }

      // Run this runnable in the next frame
      this.handler.removeCallbacks(this.frameRunnable);
      if (running) {
          handler.postDelayed(frameRunnable,10);
      }
  }
    @Override
    public void onCreate(final SurfaceHolder surfaceHolder) {
        super.onCreate(surfaceHolder);
    }

    @Override
    public void onOffsetsChanged(final float xOffset, final float yOffset,
                                 final float xOffsetStep, final float yOffsetStep,
                                 final int xPixelOffset, final int yPixelOffset) {
        // Scrolling the home screen redraws at once; the offsets themselves are not used.
        this.drawFrame();
    }

    @Override
    public void onSurfaceDestroyed(final SurfaceHolder surfaceHolder) {
        super.onSurfaceDestroyed(surfaceHolder);
        // Stops the frame loop, since there is no surface left to draw on.
        this.running = false;
        this.handler.removeCallbacks(this.frameRunnable);
    }

    @Override
    public void onVisibilityChanged(final boolean visible) {
        this.running = visible;
        if (visible) {
            // Restarts the frame loop; drawFrame keeps reposting it while running stays true.
            this.handler.post(this.frameRunnable);
        } else {
            this.handler.removeCallbacks(frameRunnable);
        }
    }

    final LiveWallpaperService owner;
}

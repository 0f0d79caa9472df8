/*
 * Draws a full-screen picture panned by the home-screen offset, with optional flower, water and
 * extra layers on top. Pictures are chosen through WallpaperUtils and decoded by loadBitmap. The
 * result is kept in static Wallpaper fields (bitmap, matrix, scale, scaledWidth), so all engines
 * of the service share one bitmap, guarded by Wallpaper.lock. drawFrame reposts itself through
 * mainHandler every 25 ms while visible and Wallpaper.isRenderAllowed() is false, and surface,
 * offset and visibility callbacks add extra draws. Changes in the "wallpaper" preferences file are
 * applied live in onSharedPreferenceChanged.
 */
package com.priravex.wallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.priravex.analytics.AppGraph;
import com.priravex.promo.AppRegistry;
import com.priravex.util.InstallTimer;
import com.priravex.util.ScreenSize;
import com.priravex.util.TickScheduler;
import com.priravex.wallpaper.effects.SceneRenderer;
import com.priravex.wallpaper.effects.SceneState;
import com.priravex.wallpaper.gallery.WallpaperUtils;

import java.io.FileNotFoundException;

class LiveWallpaperEngine extends WallpaperService.Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
    final Wallpaper wallpaper;
    private final Paint paint;
    /**
     * Scroll position from onOffsetsChanged; drawPicture uses it to pan across the part of the
     * bitmap wider than the screen.
     */
    private float xOffset;
    private float touchX;
    private float touchY;
    /**
     * Index of the shown picture, starting at -1, which is what the first loadPicture passes to
     * WallpaperUtils.
     */
    private int currentIndex;

    private GestureDetector gestureDetector;
    private int screenWidth;
    private int screenHeight;

    /**
     * One runnable reused for every repost, so removeCallbacks can cancel the pending frame before
     * the next is queued; a fresh instance each time would leave older callbacks queued.
     */
    private final Runnable drawRunnable = new RedrawTask(this);

    private boolean visible;
    /**
     * elapsedRealtime of the last picture switch, compared with Wallpaper.lastTimeGap in
     * loadPicture.
     */
    private long lastLoadTime;


    LiveWallpaperEngine(Wallpaper wp) {
        // WallpaperService.Engine is an inner class of the service, so it must be constructed
        // through the service instance.
        wp.super();
        this.wallpaper = wp;

        // -1 marks that no move is in progress.
        this.touchY = -1.0F;
        this.touchX = -1.0F;
        this.currentIndex = -1;

        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2.0F);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);

        // Renderer and scene state are static and created only once, so a later engine such as a
        // preview reuses the running animations instead of resetting them.
        if (Wallpaper.renderer == null) {
            Wallpaper.renderer = new SceneRenderer();
            Wallpaper.renderer.reset();
        }

        if (Wallpaper.sceneState == null) {
            Wallpaper.sceneState = new SceneState();
            Wallpaper.sceneState.reset();
        }

        gestureDetector = new GestureDetector(wallpaper, new FlingListener(this));
    }

    // scale at which the bitmap covers the whole screen
    private float computeScale(Bitmap bitmap){
        final float width = this.screenWidth;
        final float height = this.screenHeight;
        final float bitmapWidth = bitmap.getWidth();
        // Height is fitted first, and width governs if the scaled width would fall short. On a
        // 480x800 screen a 600x500 bitmap gives 1.6 (960 >= 480), while a 400x1000 bitmap gives
        // 0.8, whose 320 px is too narrow, so 480/400 = 1.2 is returned.
        final float heightScale = height / bitmap.getHeight();
        if (heightScale * bitmapWidth < width) {
            return width / bitmapWidth;
        }
        return heightScale;
    }

    /**
     * Decodes the drawable resId through an android.resource URI in two passes: bounds only, then
     * a scaled decode. It also resets the shared Wallpaper.matrix and sets Wallpaper.scale and
     * scaledWidth to match the bitmap it returns. The result is null if every decode fails.
     */
    private Bitmap loadBitmap(Context context, int resId, int screenWidth, int screenHeight) {
        BitmapFactory.Options options;
        Bitmap output = null;

        Wallpaper.matrix = new Matrix();
        options = new BitmapFactory.Options();
        Uri uri = Uri.parse("android.resource://"
                + context.getPackageName() + "/"
                + resId);

        // This pass fills only outWidth and outHeight and returns no bitmap.
        options.inJustDecodeBounds = true;
        try {
            output = BitmapFactory.decodeStream(
                    context.getContentResolver().openInputStream(uri),
                    null, options);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // scaling
        final float widthRatio = (screenWidth + 1) / (float) options.outWidth;
        final float heightRatio = (screenHeight + 1) / (float) options.outHeight;

        // The larger ratio wins so the image covers both dimensions, and the +1 nudges each ratio
        // up by one pixel. For a 480x800 screen and a 1000x1000 image, widthRatio is 0.481,
        // heightRatio is 0.801, and ratio is 0.801.
        final float ratio = widthRatio > heightRatio ? widthRatio : heightRatio;

        options.inJustDecodeBounds = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            // this is only available as of API 10:
            options.inPreferQualityOverSpeed = true;
        }

        // let the decoder scale through the target density
        options.inScaled = true;
        options.inDensity = DisplayMetrics.DENSITY_HIGH;
        // Decoding from DENSITY_HIGH (240) to 240*ratio, rounded, scales by ratio. In the example,
        // 240*0.801+0.5 truncates to 192, so the image decodes at 800x800.
        options.inTargetDensity = (int) (DisplayMetrics.DENSITY_HIGH * ratio + 0.5f);
        try {
            output = BitmapFactory.decodeStream(
                    context.getContentResolver().openInputStream(uri),
                    null, options);
            Wallpaper.scaledWidth = output.getWidth();
            // The decoder already applied the scaling, so the draw matrix uses 1.
            Wallpaper.scale = 1.0f;
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            // could not decode image, scale manually
            e.printStackTrace();
            // Without inScaled the density fields are ignored and the image decodes at native
            // size. computeScale then supplies the matrix scale, and scaledWidth becomes the
            // on-screen width that drawPicture pans across.
            options.inScaled = false;
            try {
                output = BitmapFactory.decodeStream(
                        context.getContentResolver()
                                .openInputStream(uri), null, options);
                Wallpaper.scale = computeScale(output);
                Wallpaper.scaledWidth = Wallpaper.scale * output.getWidth();
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }
        }
        return output;
    }

    // offset 0 keeps the timed rotation, -1 goes back, anything else goes forward
    void loadPicture(int offset) {

        // Wallpaper.lock guards the static bitmap shared by all engines. A new picture is picked
        // only when none is loaded, a reload was requested, or more than lastTimeGap ms have
        // passed since the last switch; otherwise the current bitmap stays.
        synchronized (Wallpaper.lock) {

            if ((Wallpaper.bitmap == null) || wallpaper.reloadRequested
                    || (SystemClock.elapsedRealtime() - this.lastLoadTime > Wallpaper.lastTimeGap)) {
                wallpaper.reloadRequested = false;
                this.lastLoadTime = SystemClock.elapsedRealtime();
                int idx;
                if (offset == 0) {
                    idx = WallpaperUtils.select(this.currentIndex);
                } else if (offset == -1) {
                    idx = WallpaperUtils.previous(this.currentIndex);
                } else {
                    idx = WallpaperUtils.next(this.currentIndex);
                }
                // The old bitmap is recycled only when the index really changes; if the same index
                // comes back, the loaded bitmap is kept and nothing is decoded.
                if (idx != this.currentIndex) {
                    this.currentIndex = idx;
                    if (Wallpaper.bitmap != null) {
                        Wallpaper.bitmap.recycle();
                        System.gc();
                    }
                    Wallpaper.bitmap = null;
                }
            }
            // Also retries after a failed decode, since a null bitmap is loaded again on every
            // call.
            if (Wallpaper.bitmap == null) {
                Wallpaper.bitmap = loadBitmap(wallpaper, WallpaperUtils.getResourceId(this.currentIndex),
                        this.screenWidth, this.screenHeight);
            }
        }
    }
    private void loadNextPicture() {
        // Offset 0 means the time-based choice through WallpaperUtils.select.
        loadPicture(0);
    }

    private void drawSprite(Canvas canvas) {
        // Advances the shared SceneState one step and draws it, only while water is enabled.
        if (Wallpaper.enableWater) {
            Wallpaper.sceneState.update();
            Wallpaper.sceneState.draw(canvas, paint);
        }
    }

    private void updateBackground() {
        // When sprites are on and isRenderAllowed() is false, expired pool items are dropped, the
        // next index is picked and a new FrameTicker is started for it. That ticker replaces the
        // one stored on the service and is stopped in onVisibilityChanged when the wallpaper
        // hides.
        if (!Wallpaper.isRenderAllowed() && Wallpaper.enableSprite) {

            int index = wallpaper.itemPool.removeExpired(-1);
            index = wallpaper.itemPool.pickNext(index);
            wallpaper.frameTicker = new FrameTicker(wallpaper, index);
            TickScheduler.start(wallpaper, wallpaper.frameTicker);
           
            if (AppRegistry.getInstance().isUpdateCheckEnabled()){
                if (!InstallTimer.isRecentInstall(wallpaper)){

                }
            }
        }
    }

    private void drawFlowers(Canvas canvas) {
        // Advances and draws the static SceneRenderer, so every visible engine steps the same
        // animation.
        if (Wallpaper.enableFlowers) {
            Wallpaper.renderer.update();
            Wallpaper.renderer.draw(canvas, paint);
        }

    }

    private synchronized void drawPicture(Canvas canvas) {
        // With scale 1, scaledWidth 800, a 480 px screen and xOffset 0.5, offset is 160 and the
        // bitmap is drawn 160 px to the left. The translation is applied before the scale, so the
        // on-screen shift is offset times Wallpaper.scale.
        float offset = this.xOffset * (Wallpaper.scaledWidth - this.screenWidth);
        Wallpaper.matrix.setScale(Wallpaper.scale, Wallpaper.scale);
        Wallpaper.matrix.preTranslate(-offset, 0);
        canvas.drawBitmap(Wallpaper.bitmap, Wallpaper.matrix, this.paint);
    }

    void drawFrame() {

        // The next frame is queued before drawing, and the pending one is removed first so only
        // one stays queued. When isRenderAllowed() is true nothing is reposted and only the
        // picture is drawn, leaving redraws to offset, surface and visibility callbacks.
        if (!Wallpaper.isRenderAllowed()) {
            wallpaper.mainHandler.removeCallbacks(this.drawRunnable);
            if (this.visible) {
                wallpaper.mainHandler.postDelayed(this.drawRunnable, 25);
            }
        }
        final SurfaceHolder holder = getSurfaceHolder();
        Canvas canvas = null;
        try {
            // lockCanvas returns null while the surface is not ready, and that frame is then
            // skipped.
            canvas = holder.lockCanvas();
            if (canvas != null) {
                drawPicture(canvas);
                if (!Wallpaper.isRenderAllowed()) {
                    drawFlowers(canvas);
                    drawSprite(canvas);
					drawExtras(canvas);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Any locked canvas is posted even if drawing threw, since the exception is only
            // logged.
            if (canvas != null) {
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    /**
     * Draws nothing; it is the last layer drawFrame paints when animations run.
     */
    void drawExtras(Canvas canvas) {
    }

    public void onCreate(SurfaceHolder surfaceHolder) {
        super.onCreate(surfaceHolder);
        if (!isPreview()) {
            // Analytics span for the real wallpaper only, closed in onDestroy.
            AppGraph.getInstance().getTracker().begin("wallpaperEngine");
        }
        // This is the same file the settings screen writes.
        wallpaper.getSharedPreferences("wallpaper", Context.MODE_PRIVATE)
                .registerOnSharedPreferenceChangeListener(this);
        setTouchEventsEnabled(true);
        // Display size is only a starting value; onSurfaceChanged replaces it with the surface
        // size.
        this.screenWidth = ScreenSize.getDisplayWidth();
        this.screenHeight = ScreenSize.getDisplayHeight();

        // Loads a picture before the first draw so drawPicture has a bitmap.
        loadNextPicture();

        if (isPreview()) {
            Toast.makeText(this.wallpaper, R.string.drag, Toast.LENGTH_LONG).show();
        }

    }

    public void onDestroy() {
        super.onDestroy();
        if (!isPreview()) {
            AppGraph.getInstance().getTracker().end("wallpaperEngine");
        }
        // Cancels any queued frame so the handler does not draw for a destroyed engine.
        wallpaper.mainHandler.removeCallbacks(this.drawRunnable);
        wallpaper.getSharedPreferences("wallpaper", Context.MODE_PRIVATE)
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
                                 int xPixelOffset, int yPixelOffset) {
        // The offset runs from 0 to 1 across the home screens, and each change redraws at once.
        this.xOffset = xOffset;
        drawFrame();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Keys match those WallpaperSettings gives its preferences. The count, size and speed keys
        // also reset the animation so it is rebuilt with the new values, while the enable toggles
        // only reload settings. The picture-list key reloads the list and makes the next
        // loadPicture pick again.
        if (key.equals("setting_time_gap2")) {
            Wallpaper.lastTimeGap = wallpaper.readTimeGap();
        } else if (key.equals("girls")) {
            WallpaperUtils.reload(wallpaper);
            wallpaper.reloadRequested  = true;
        } else if (key.equals("setting_enable_flowers")) {
            wallpaper.loadFlowerSettings();
        } else if (key.equals("flowerNum") || key.equals("flowerSize")
                || key.equals("flowerSpeed")) {
            wallpaper.loadFlowerSettings();
            Wallpaper.renderer.reset();
        } else if (key.equals("setting_enable_sprite")) {
            wallpaper.loadSpriteSettings();
        } else if (key.equals("setting_battery_protect")) {
            wallpaper.loadBatteryProtect();
        } else if (key.equals("setting_enable_water")) {
            wallpaper.loadWaterSettings();
        } else if (key.equals("waterNum") || key.equals("waterSize")
                || key.equals("waterSpeed")) {
            wallpaper.loadWaterSettings();
            Wallpaper.sceneState.reset();
        }
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        super.onSurfaceChanged(holder, format, width, height);
        // A zero dimension falls back to the display size.
        if (width != 0) {
            this.screenWidth = width;
        } else {
            this.screenWidth = ScreenSize.getDisplayWidth();
        }
        if (height != 0) {
            this.screenHeight = height;
        } else {
            this.screenHeight = ScreenSize.getDisplayHeight();
        }
        // Makes loadPicture pick again, but a decode at the new size happens only if the picked
        // index differs from the current one.
        wallpaper.reloadRequested = true;
        loadNextPicture();
        drawFrame();
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder holder) {
        super.onSurfaceCreated(holder);
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder) {
        super.onSurfaceDestroyed(holder);
        // drawFrame reposts only while visible, so this stops the redraw loop.
        this.visible = false;
        wallpaper.mainHandler.removeCallbacks(this.drawRunnable);
    }

    public void onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                this.touchX = event.getX();
                this.touchY = event.getY();
                break;
            default:
                this.touchX = -1.0F;
                this.touchY = -1.0F;
                break;
        }
        // Every event also reaches the detector, so preview flings get to FlingListener.
        this.gestureDetector.onTouchEvent(event);
    }

    public void onVisibilityChanged(boolean visible) {
        this.visible = visible;
        if (!isPreview()) {
            // Only the real wallpaper updates the shared visibility flag.
            Wallpaper.wallpaperVisible = visible;
        }
        if (visible) {
            updateBackground();
            // Needs a loaded bitmap, which onCreate and the hidden branch both try to provide.
            Wallpaper.scaledWidth = Wallpaper.bitmap.getWidth() * Wallpaper.scale;
            drawFrame();
            AppRegistry.getInstance().onResume(wallpaper);

        } else {
            // A timed change is picked while hidden, so it is ready when the wallpaper shows
            // again.
            loadNextPicture();
            wallpaper.mainHandler.removeCallbacks(this.drawRunnable);

            if (Wallpaper.enableSprite) {
                // Stops the sprite ticker started in updateBackground.
                TickScheduler.stop(wallpaper);
            }
            AppRegistry.getInstance().onPause(wallpaper);

        }
    }

}

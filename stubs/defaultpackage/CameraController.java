// Stand-in for the camera device and its GL beauty pipeline (a device and a renderer can't be had).
// Its "lens" is a photo file named by the setting PHOTO_SETTING (a system property); without it the
// first bundled model photo is used. While previewing it feeds that photo as frames to the
// config's FrameCallback (and draws it on the preview surface when there is one); takePicture
// writes it as a new JPEG under FaceImageStore.faceDir and, as the camera library does, hands the
// saved path to the listener's onError(path) on the main thread, after onPausePreview().
package defaultpackage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Surface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class CameraController {

    /** System property naming the photo file the stand-in camera sees. */
    public static final String PHOTO_SETTING = "camera.photo";
    private static final long FRAME_INTERVAL_MS = 500;

    private final FaceScanConfig config;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private HandlerThread cameraThread;
    private Handler cameraHandler;
    private ErrorCallback.Listener listener;
    private SurfaceTexture surfaceTexture;
    private int viewWidth, viewHeight;
    private boolean previewing;
    private boolean flashOn;

    public CameraController(FaceScanConfig config) {
        this.config = config;
        cameraThread = new HandlerThread("CameraController");
        cameraThread.start();
        cameraHandler = new Handler(cameraThread.getLooper());
    }

    public void setCallback(ErrorCallback.Listener listener) {
        this.listener = listener;
    }

    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        this.surfaceTexture = surfaceTexture;
    }

    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    public void releaseSurface() {
        surfaceTexture = null;
    }

    public boolean isFrontCamera() {
        return config.isFrontCamera();
    }

    public void switchCamera() {
        config.setFrontCamera(!config.isFrontCamera());
        if (config.isFrontCamera()) {
            flashOn = false;
        }
    }

    /** Returns whether the flash is on after the toggle; the front camera has none. */
    public boolean toggleFlash() {
        flashOn = !config.isFrontCamera() && !flashOn;
        return flashOn;
    }

    public void autoFocus() {
    }

    public synchronized void startPreview() {
        if (previewing || cameraHandler == null) {
            return;
        }
        previewing = true;
        cameraHandler.post(frameTask);
    }

    public synchronized void pausePreview() {
        previewing = false;
        if (cameraHandler != null) {
            cameraHandler.removeCallbacks(frameTask);
        }
    }

    public void takePicture() {
        if (cameraHandler == null) {
            return;
        }
        pausePreview();
        if (listener != null) {
            listener.onPausePreview();
        }
        cameraHandler.post(new Runnable() {
            @Override
            public void run() {
                final String path = capture();
                if (path == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onError(path);
                        }
                    }
                });
            }
        });
    }

    public void closeCamera() {
        pausePreview();
    }

    public synchronized void release() {
        pausePreview();
        listener = null;
        if (cameraThread != null) {
            cameraThread.quitSafely();
            cameraThread = null;
            cameraHandler = null;
        }
    }

    private final Runnable frameTask = new Runnable() {
        @Override
        public void run() {
            if (!previewing) {
                return;
            }
            Bitmap frame = readLens(480);
            if (frame != null) {
                drawOnSurface(frame);
                if (config.frameCallback != null) {
                    config.frameCallback.onFrame(frame);
                }
            }
            synchronized (CameraController.this) {
                if (previewing && cameraHandler != null) {
                    cameraHandler.postDelayed(this, FRAME_INTERVAL_MS);
                }
            }
        }
    };

    private String capture() {
        Bitmap picture = readLens(1600);
        if (picture == null) {
            return null;
        }
        String dir = FaceImageStore.faceDir;
        new File(dir).mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            return null;
        }
        return file.getAbsolutePath();
    }

    /** Decodes the lens photo with its long side near maxSide, mirrored for the front camera. */
    private Bitmap readLens(int maxSide) {
        String path = System.getProperty(PHOTO_SETTING);
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (path != null && new File(path).isFile()) {
                BitmapFactory.decodeFile(path, bounds);
                options.inSampleSize = sampleSize(bounds, maxSide);
                bitmap = BitmapFactory.decodeFile(path, options);
            } else if (AppContext.getContext() != null) {
                try (InputStream in = AppContext.getContext().getAssets().open(ResourceHelper.assetPath(1))) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            }
        } catch (Exception e) {
            return null;
        }
        if (bitmap != null && config.isFrontCamera()) {
            Matrix mirror = new Matrix();
            mirror.setScale(-1, 1);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mirror, false);
        }
        return bitmap;
    }

    private static int sampleSize(BitmapFactory.Options bounds, int maxSide) {
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        return sample;
    }

    private void drawOnSurface(Bitmap frame) {
        SurfaceTexture texture = surfaceTexture;
        if (texture == null || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        Surface surface = null;
        try {
            surface = new Surface(texture);
            Canvas canvas = surface.lockCanvas(null);
            canvas.drawBitmap(frame, null, new Rect(0, 0, viewWidth, viewHeight), null);
            surface.unlockCanvasAndPost(canvas);
        } catch (Exception e) {
            // no drawable surface (e.g. under a test runner): frames still reach the callback
        } finally {
            if (surface != null) {
                surface.release();
            }
        }
    }
}

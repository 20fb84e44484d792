// Stand-in for the ML face SDK's face detector (the SDK is native and not served). It does no face
// recognition: a blank image (every sampled pixel close to one colour) has no face; any other image
// has one face, boxed around the pixels that differ from the image's corner colour. The result is
// computed on a worker thread and completes the returned Task, as the SDK does.
package defaultpackage;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.List;

public class FaceDetector {

    /** Largest difference in any colour channel that still counts as the corner's colour. */
    public static final int TOLERANCE = 24;
    /** Samples per row and per column. */
    public static final int SAMPLES = 64;

    private final FaceDetectorOptions options;

    FaceDetector(FaceDetectorOptions options) {
        this.options = options;
    }

    public Task<List<FaceInfo>> process(final InputImage image) {
        final TaskCompletionSource<List<FaceInfo>> source = new TaskCompletionSource<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    source.setResult(detect(image.getBitmap()));
                } catch (Exception e) {
                    source.setException(e);
                }
            }
        }, "FaceDetector").start();
        return source.getTask();
    }

    public void close() {
    }

    static List<FaceInfo> detect(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            throw new IllegalArgumentException("no image");
        }
        List<FaceInfo> faces = new ArrayList<>();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int background = bitmap.getPixel(0, 0);
        int left = w, top = h, right = -1, bottom = -1;
        for (int i = 0; i < SAMPLES; i++) {
            int y = i * (h - 1) / (SAMPLES - 1);
            for (int j = 0; j < SAMPLES; j++) {
                int x = j * (w - 1) / (SAMPLES - 1);
                if (differs(bitmap.getPixel(x, y), background)) {
                    left = Math.min(left, x);
                    top = Math.min(top, y);
                    right = Math.max(right, x);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right >= left && bottom >= top) {
            faces.add(new FaceInfo(new Rect(left, top, right + 1, bottom + 1)));
        }
        return faces;
    }

    private static boolean differs(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) > TOLERANCE
                || Math.abs(Color.green(a) - Color.green(b)) > TOLERANCE
                || Math.abs(Color.blue(a) - Color.blue(b)) > TOLERANCE;
    }
}

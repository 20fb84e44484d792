/*
 * Draws its bitmap stretched into its rect until release recycles it. After that, draw skips
 * quietly, so a released item can stay in a list.
 */
package defaultpackage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * One decoration picture drawn into its rect.
 */
public class DecorationItem {
    private Bitmap bitmap;
    private final RectF rect;

    public DecorationItem(Bitmap bitmap, RectF rect) {
        this.bitmap = bitmap;
        this.rect = rect;
    }

    public void draw(Canvas canvas, Paint paint) {
        if (bitmap != null && !bitmap.isRecycled()) {
            // A null source rect draws the whole bitmap, scaled to fill rect.
            canvas.drawBitmap(bitmap, null, rect, paint);
        }
    }

    public void release() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }
}

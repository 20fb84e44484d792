/*
 * Lays out a still bitmap from an EmotionPosition; fitToBound sets the inherited positionRect and
 * rotation, and updatePosition swaps the position and lays the bitmap out again.
 */
package defaultpackage;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.evvemex.camera.freestyle.FilterBean;

/**
 * A still layer (type 1) placed by an EmotionPosition in a frame: its centre at the position's
 * fractions of the frame, turned by its degrees, as wide as its dp width times the frame's scale,
 * and as high as the bitmap's proportions give.
 */
public class ImageBean extends ContainerBean {
    private Bitmap bitmap;
    private EmotionPosition position;
    private FilterBean filterBean;

    public ImageBean(RectF bound, float scale, Bitmap bitmap, EmotionPosition position) {
        this.bitmap = bitmap;
        this.position = position;
        fitToBound(bound, scale);
    }

    public void fitToBound(RectF bound, float scale) {
        // Without a bound, a bitmap or a position, the previous layout stays.
        if (bound == null || bitmap == null || position == null) {
            return;
        }
        float width = DensityUtils.dp2px(position.getWidth()) * scale;
        float height = width * bitmap.getHeight() / bitmap.getWidth();
        float cx = bound.left + position.getCenterX() * bound.width();
        float cy = bound.top + position.getCenterY() * bound.height();
        // Example: if dp2px gives 200 and scale is 0.5, the width is 100, and a 400x200 bitmap
        // makes it 50 high; centre fractions (0.5, 0.25) in an 800x600 bound at the origin put the
        // centre at (400, 150).
        positionRect.set(cx - width / 2, cy - height / 2, cx + width / 2, cy + height / 2);
        rotation = position.getDegree();
    }

    public void updatePosition(RectF bound, float scale, EmotionPosition position) {
        this.position = position;
        fitToBound(bound, scale);
    }

    /** The filter drawn on this layer, or null for none. */
    public FilterBean getFilterBean() {
        return filterBean;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public void release() {
        // Drops only this layer's reference to the bitmap.
        bitmap = null;
    }
}

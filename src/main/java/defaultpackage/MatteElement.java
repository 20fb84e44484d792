/*
 * Holds where one cut-out bitmap sits in a container view: a fixed base size, a centre stored as
 * fractions, a clamped scale and a rotation. getRect and getInverseMatrix turn that state into
 * pixels for whatever container size the caller passes, so the same element can be drawn and
 * hit-tested after a resize. The mutators only change fields, and refresh redraws only once attach
 * has set a container.
 */
package defaultpackage;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.components.RuleLineElementContainerView;

/**
 * The cut-out person placed in a RuleLineElementContainerView: width x height px at first, its
 * centre kept as fractions of the container's size (so it stays in place when the container is
 * resized for another scene), plus a scale and a rotation in degrees.
 */
public class MatteElement {
    private final int width;
    private final int height;
    private final Bitmap bitmap;
    /**
     * By default the element is centred horizontally at 60% of the height, e.g. pixel (540, 1152)
     * in a 1080x1920 container.
     */
    private float centerX = 0.5f;
    private float centerY = 0.6f;
    private float scale = 1f;
    private float rotation;
    private RuleLineElementContainerView container;

    public MatteElement(int width, int height, Bitmap bitmap) {
        this.width = width;
        this.height = height;
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void attach(RuleLineElementContainerView container) {
        this.container = container;
    }

    /** Lays the element out again in its container at the container's current size. */
    public void refresh() {
        if (container != null) {
            container.invalidate();
        }
    }

    /** Where the element is drawn in a container of the given size. */
    public RectF getRect(int containerWidth, int containerHeight) {
        // The size scales about the centre. E.g. a 400x600 element at scale 1.5 in 1080x1920 is
        // 600x900 around (540, 1152), giving left 240 and top 702. Rotation is not applied here.
        float w = width * scale;
        float h = height * scale;
        float cx = centerX * containerWidth;
        float cy = centerY * containerHeight;
        return new RectF(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
    }

    /** Maps a container point into the element's unturned frame. */
    public Matrix getInverseMatrix(int containerWidth, int containerHeight) {
        Matrix matrix = new Matrix();
        // Only the negative rotation is applied, about the same pixel centre getRect uses, so a
        // touch mapped through it can be tested against getRect's unturned rectangle.
        matrix.setRotate(-rotation, centerX * containerWidth, centerY * containerHeight);
        return matrix;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public void setCenter(float centerX, float centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
    }

    public float getRotation() {
        return rotation;
    }

    public void rotate(float degrees) {
        // Java's % keeps the sign of the left side, so the angle stays within (-360, 360) and is
        // not moved into [0, 360), e.g. -30 then -350 gives -20.
        rotation = (rotation + degrees) % 360f;
    }

    /** Scales by factor, kept between a tenth and five times the first size. */
    public void scale(float factor) {
        // The clamp applies to the running product, e.g. scale 4 times 2 gives 5, not 8.
        scale = Math.max(0.1f, Math.min(5f, scale * factor));
    }

    public float getScale() {
        return scale;
    }
}

/*
 * Keeps a layer's geometry as one positionRect plus a rotation and mirror scales, and turns
 * gestures into changes of them. moveBy shifts the rect, the edge methods resize one side, and
 * rotateBy turns and scales together. A touch point mapped through getMatrix can be compared with
 * the handle rects directly, since both are in the unturned frame. Subclasses supply the type,
 * bitmap and release.
 */
package defaultpackage;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.evvemex.camera.freestyle.FreeStyleContainerView;

/**
 * One layer of a FreeStyleContainerView: a rect in screen coordinates, turned by rotation
 * degrees about its centre and mirrored by negative scaleX/scaleY. The handle rects are in the
 * layer's own unturned frame, where getMatrix() maps screen points.
 */
public abstract class ContainerBean {
    /**
     * Final, so a reference handed out by getPositionRect stays live; every change is made to this
     * rect in place.
     */
    protected final RectF positionRect = new RectF();
    protected float rotation;
    protected float scaleX = 1f;
    protected float scaleY = 1f;
    protected boolean selected;

    /** Smallest side a layer can be resized to, in px. */
    private static final float MIN_SIZE = 20f;

    public abstract int getType();

    public abstract Bitmap getBitmap();

    public abstract void release();

    /** Maps screen points into this layer's unturned frame. */
    public Matrix getMatrix() {
        Matrix matrix = new Matrix();
        // Rotating by the negative angle about the centre undoes the layer's turn; e.g. with
        // rotation 90, a screen point is turned back 90 degrees into the frame the unturned rect
        // lives in.
        matrix.setRotate(-rotation, positionRect.centerX(), positionRect.centerY());
        return matrix;
    }

    /** A copy of the layer's rect. */
    public RectF getRectF() {
        return new RectF(positionRect);
    }

    /** The layer's own rect; changing it moves the layer. */
    public RectF getPositionRect() {
        return positionRect;
    }

    private RectF handleAt(float x, float y) {
        // Each handle is a square of operationButtonSize centred on its anchor point, so half of
        // it lies outside the rect.
        float half = FreeStyleContainerView.operationButtonSize / 2f;
        return new RectF(x - half, y - half, x + half, y + half);
    }

    public RectF getLeftHandleRect() {
        return handleAt(positionRect.left, positionRect.centerY());
    }

    public RectF getRightHandleRect() {
        return handleAt(positionRect.right, positionRect.centerY());
    }

    public RectF getTopHandleRect() {
        return handleAt(positionRect.centerX(), positionRect.top);
    }

    public RectF getBottomHandleRect() {
        return handleAt(positionRect.centerX(), positionRect.bottom);
    }

    public RectF getRotateHandleRect() {
        return handleAt(positionRect.right, positionRect.bottom);
    }

    public RectF getCloseHandleRect() {
        return handleAt(positionRect.left, positionRect.top);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public float getRotation() {
        return rotation;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void moveBy(float dx, float dy) {
        positionRect.offset(dx, dy);
    }

    /**
     * The rotate handle dragged from (x0, y0) to (x1, y1): the layer turns by the angle the
     * finger swept about its centre and scales by the change of the finger's distance to it.
     */
    public void rotateBy(float x0, float y0, float x1, float y1) {
        float cx = positionRect.centerX();
        float cy = positionRect.centerY();
        // Both angles are measured from the centre. A drag across the ±180 degree line gives, for
        // example, -340 instead of 20 degrees, which is the same turn once rotation is kept modulo
        // 360.
        double a0 = Math.atan2(y0 - cy, x0 - cx);
        double a1 = Math.atan2(y1 - cy, x1 - cx);
        rotate((float) Math.toDegrees(a1 - a0));
        double d0 = Math.hypot(x0 - cx, y0 - cy);
        double d1 = Math.hypot(x1 - cx, y1 - cy);
        // A press exactly on the centre has no distance to compare with, so scaling is skipped
        // there rather than dividing by zero.
        if (d0 > 0) {
            scale((float) (d1 / d0));
        }
    }

    public void moveLeftEdge(float delta) {
        // The edge can't come closer than MIN_SIZE to the opposite edge; e.g. left 0, right 100
        // and delta 95 give left 80.
        positionRect.left = Math.min(positionRect.left + delta, positionRect.right - MIN_SIZE);
    }

    public void moveRightEdge(float delta) {
        positionRect.right = Math.max(positionRect.right + delta, positionRect.left + MIN_SIZE);
    }

    public void moveTopEdge(float delta) {
        positionRect.top = Math.min(positionRect.top + delta, positionRect.bottom - MIN_SIZE);
    }

    public void moveBottomEdge(float delta) {
        positionRect.bottom = Math.max(positionRect.bottom + delta, positionRect.top + MIN_SIZE);
    }

    public void rotate(float degrees) {
        // Java's remainder keeps the sign, so the angle stays within (-360, 360); e.g. 350 + 20
        // gives 10, and -10 - 355 gives -5.
        rotation = (rotation + degrees) % 360f;
    }

    /** Scales about the centre; a layer never gets smaller than the minimum side. */
    public void scale(float factor) {
        // Both sides use one factor, so the aspect ratio holds. If either side would fall under
        // MIN_SIZE, nothing changes rather than stopping at the limit; e.g. a 30x100 rect scaled
        // by 0.5 stays 30x100.
        float w = positionRect.width() * factor;
        float h = positionRect.height() * factor;
        if (w < MIN_SIZE || h < MIN_SIZE) {
            return;
        }
        float cx = positionRect.centerX();
        float cy = positionRect.centerY();
        positionRect.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
    }

    /** Puts the layer's centre at the centre of rect less (dx, dy), keeping its size. */
    public void animateTo(RectF rect, float dx, float dy) {
        // Only offsets the rect; e.g. a target centre of (200, 300) with dx 10 and dy 0 puts the
        // layer's centre at (190, 300).
        positionRect.offset(rect.centerX() - dx - positionRect.centerX(),
                rect.centerY() - dy - positionRect.centerY());
    }

    /** Sets the horizontal (or vertical) mirror scale, 1 plain to -1 mirrored. */
    public void flipBy(boolean horizontal, float value) {
        // The value is set rather than multiplied, so a second call with -1 still leaves the layer
        // mirrored; pass 1 to undo it.
        if (horizontal) {
            scaleX = value;
        } else {
            scaleY = value;
        }
    }
}

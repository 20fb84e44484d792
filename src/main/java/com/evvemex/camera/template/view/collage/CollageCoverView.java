/*
 * Draws a translucent copy of a dragged photo above other views during a drag. showCover fixes the
 * start rectangle. moveBy places the cover relative to that start, restore hides it, and the
 * listener is told each time visibility really changes. Every rectangle is in screen coordinates
 * and is turned into view-local coordinates only when drawn.
 */
package com.evvemex.camera.template.view.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import defaultpackage.CoverListener;

/**
 * Shows the photo being dragged over the collage. Rects are given in screen coordinates.
 */
public class CollageCoverView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF startRect = new RectF();
    private final RectF restoreRect = new RectF();
    private final RectF current = new RectF();
    private final int[] location = new int[2];
    private Bitmap bitmap;
    private boolean show;
    private CoverListener listener;

    public CollageCoverView(Context context) {
        this(context, null);
    }

    public CollageCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 200 out of 255 leaves the cover slightly see-through, so what lies under it stays
        // visible.
        paint.setAlpha(200);
    }

    public void setListener(CoverListener listener) {
        this.listener = listener;
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    /**
     * Shows the cover at to; restore() later brings it back to src. from is where the dragged
     * slot is.
     */
    public void showCover(RectF from, RectF to, RectF src) {
        // The cover starts at to, and moveBy offsets are measured from this point.
        startRect.set(to);
        current.set(to);
        restoreRect.set(src);
        setShow(true);
    }

    /**
     * Moves the cover by this much from where it was shown.
     */
    public void moveBy(float dx, float dy) {
        // Offsets do not add up: moveBy(10, 0) called twice leaves the cover 10 px right of its
        // start, not 20.
        current.set(startRect);
        current.offset(dx, dy);
        invalidate();
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        boolean changed = this.show != show;
        this.show = show;
        if (!show) {
            // Hiding drops the bitmap, so the next showing needs setImageBitmap again.
            bitmap = null;
        }
        invalidate();
        // Calls that don't change visibility still redraw but don't notify the listener.
        if (changed && listener != null) {
            listener.onShowChanged(show);
        }
    }

    /**
     * The drop found no other slot: the cover goes back to where the drag started and hides.
     */
    public void restore() {
        // onDraw draws nothing while hidden, so this rectangle is only for callers of
        // getCurrentRect.
        current.set(restoreRect);
        setShow(false);
    }

    public RectF getCurrentRect() {
        return current;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!show || bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // Turns screen coordinates into the view's own: with the view at screen y 200, a rect
        // whose top is 500 is drawn at 300.
        getLocationOnScreen(location);
        // The copy keeps current in screen coordinates for the next moveBy and getCurrentRect.
        RectF dst = new RectF(current);
        dst.offset(-location[0], -location[1]);
        canvas.drawBitmap(bitmap, null, dst, paint);
    }
}

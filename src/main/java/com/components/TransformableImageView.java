/*
 * Holds the photo's placement in one matrix, which every gesture and call changes by appending to
 * it and pushing it back with setImageMatrix. Setting a bitmap or resizing the view refits the
 * photo centred, which throws away any earlier moves. onTouchEvent turns the fingers' midpoint
 * motion into translate and the change in distance between the first two fingers into scale. crop
 * then maps the current matrix into a fresh bitmap.
 */
package com.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a photo the user can move with one finger, scale with two and turn by quarter turns, and
 * cuts out the part that lies under a given frame.
 */
public class TransformableImageView extends ImageView {

    /**
     * The single source of the photo's placement; it maps bitmap pixels to view coordinates and is
     * built up only by post-operations.
     */
    private final Matrix transform = new Matrix();
    private Bitmap bitmap;
    /**
     * Midpoint and finger distance from the previous event, so each move applies only the change
     * since then; lastSpan 0 means there is no pinch baseline.
     */
    private float lastX, lastY, lastSpan;
    /**
     * Fingers still down after the last down or up event, excluding one that is lifting.
     */
    private int activePointers;

    public TransformableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        // Resets the matrix first. If the view has no size yet, onSizeChanged does the fit later.
        transform.reset();
        if (getWidth() > 0) {
            fitCenter();
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (bitmap != null) {
            fitCenter();
        }
    }

    /**
     * Scales the whole bitmap to fit inside the view, keeping its aspect ratio and centring it.
     */
    private void fitCenter() {
        transform.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(transform);
    }

    public void translate(float dx, float dy) {
        transform.postTranslate(dx, dy);
        setImageMatrix(transform);
    }

    public void scale(float factor, float px, float py) {
        transform.postScale(factor, factor, px, py);
        setImageMatrix(transform);
    }

    /** Turns the photo clockwise about the view's centre. */
    public void rotate(float degrees) {
        transform.postRotate(degrees, getWidth() / 2f, getHeight() / 2f);
        setImageMatrix(transform);
    }

    /**
     * Returns a copy, so a caller cannot change the placement without going through this view.
     */
    public Matrix getTransform() {
        return new Matrix(transform);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // On a pointer-up the lifting finger is left out, so the next move measures from
                // the remaining fingers and the photo does not jump.
                remember(event, event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1);
                return true;
            case MotionEvent.ACTION_MOVE:
                // The midpoint of all fingers drives panning, so in a pinch the photo follows the
                // fingers as well as scaling.
                float x = centreX(event, -1), y = centreY(event, -1);
                translate(x - lastX, y - lastY);
                if (activePointers > 1) {
                    float span = span(event);
                    if (lastSpan > 0 && span > 0) {
                        // Scales about the current midpoint. A zero span on either side skips the
                        // step and avoids division by zero.
                        scale(span / lastSpan, x, y);
                    }
                    lastSpan = span;
                }
                lastX = x;
                lastY = y;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void remember(MotionEvent event, int leaving) {
        // For example, 3 pointers with one leaving gives 2, which still counts as a pinch.
        activePointers = event.getPointerCount() - (leaving >= 0 ? 1 : 0);
        lastX = centreX(event, leaving);
        lastY = centreY(event, leaving);
        lastSpan = activePointers > 1 ? span(event) : 0;
    }

    /**
     * Averages x over all pointers except index skip (−1 skips none); with no pointers counted it
     * returns 0.
     */
    private static float centreX(MotionEvent event, int skip) {
        float sum = 0;
        int n = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                sum += event.getX(i);
                n++;
            }
        }
        return n == 0 ? 0 : sum / n;
    }

    private static float centreY(MotionEvent event, int skip) {
        float sum = 0;
        int n = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                sum += event.getY(i);
                n++;
            }
        }
        return n == 0 ? 0 : sum / n;
    }

    /**
     * Uses only pointers 0 and 1, whatever the finger count.
     */
    private static float span(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return 0;
        }
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * The photo as it shows under frame (in this view's coordinates), at the photo's own
     * resolution but no longer than maxSide; what lies outside the photo is white.
     */
    public Bitmap crop(RectF frame, int maxSide) {
        if (bitmap == null || frame.width() <= 0 || frame.height() <= 0) {
            return null;
        }
        float[] values = new float[9];
        transform.getValues(values);
        // The length of the matrix's first column is its uniform scale, even after rotation. For
        // scale s at angle θ the entries are s·cosθ and s·sinθ, which gives s.
        float viewScale = (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X]
                + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
        float factor = viewScale > 0 ? 1f / viewScale : 1f;
        // maxSide is an int divided by a float, so this is float division. Example: a 4000 px
        // photo fitted to 1000 px gives a scale of 0.25 and a factor of 4. A 500×500 frame with
        // maxSide 1024 gives min(4, 2.048) = 2.048, so the output is 1024×1024.
        factor = Math.min(factor, maxSide / Math.max(frame.width(), frame.height()));
        int width = Math.max(1, Math.round(frame.width() * factor));
        int height = Math.max(1, Math.round(frame.height() * factor));
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.WHITE);
        // The canvas steps apply in reverse. A bitmap point goes through transform, is then
        // shifted so the frame's corner is the origin, and is then scaled by factor.
        canvas.scale(factor, factor);
        canvas.translate(-frame.left, -frame.top);
        canvas.concat(transform);
        canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }
}

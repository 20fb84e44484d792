/*
 * Clips a SketchImageView's drawing to a rounded rectangle when radius is positive, and draws it
 * unchanged otherwise.
 */
package com.evvemex.camera.template.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import me.panpf.sketch.SketchImageView;

/**
 * A SketchImageView whose corners are cut round with the given radius.
 */
public class RoundSketchImageView extends SketchImageView {

    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private int radius;

    public RoundSketchImageView(Context context) {
        super(context);
    }

    public RoundSketchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRadius(int radius) {
        this.radius = radius;
        // Redraws so the new radius takes effect at once.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (radius > 0) {
            // The path is rebuilt on every draw from the current size, so a resize needs no extra
            // handling.
            clip.reset();
            bounds.set(0, 0, getWidth(), getHeight());
            clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
            // save and restore scope the clip to this drawing, so later drawing on the same canvas
            // is not clipped.
            canvas.save();
            canvas.clipPath(clip);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}

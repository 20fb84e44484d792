/*
 * Clips drawing to a rounded rectangle that covers the whole view, but only while a positive
 * radius is set. With the default radius 0 it draws like a plain image view.
 */
package com.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An image view whose picture is clipped to a rounded rectangle of the given corner radius.
 */
public class RoundCornerImageView extends AppCompatImageView {
    private float radius;
    /**
     * The path and rectangle are reused on every draw, so onDraw allocates nothing.
     */
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    public RoundCornerImageView(Context context) {
        super(context);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        // Redraws the view with the new radius.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (radius > 0) {
            // Rebuilt from the current size on every draw, so the clip follows layout changes.
            bounds.set(0, 0, getWidth(), getHeight());
            clipPath.reset();
            clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
            // The clip is set before super.onDraw so the image itself is drawn inside the rounded
            // shape.
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
    }
}

/*
 * Draws progress as a pie wedge: a light-grey full oval, then an accent-coloured wedge over it.
 */
package com.evvemex.camera.template.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.evvemex.camera.R;

/**
 * A circle that fills clockwise with the download progress (0..100).
 */
public class CircleFillProgressView extends View {

    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public CircleFillProgressView(Context context) {
        this(context, null);
    }

    public CircleFillProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backPaint.setColor(Color.LTGRAY);
        fillPaint.setColor(getResources().getColor(R.color.accent_color));
    }

    public void setProgress(int progress) {
        // Values are clamped to 0..100; for example 130 is stored as 100 and -5 as 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval fills the whole view, so a view that is not square draws an ellipse.
        oval.set(0, 0, getWidth(), getHeight());
        canvas.drawOval(oval, backPaint);
        // Starts at -90 degrees (twelve o'clock) and sweeps progress × 3.6 degrees clockwise; 25
        // gives 90 degrees. useCenter true fills a wedge rather than an arc.
        canvas.drawArc(oval, -90, progress * 3.6f, true, fillPaint);
    }
}

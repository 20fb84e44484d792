/*
 * Animates a 270-degree stroked arc that turns 8 degrees per frame. onDraw asks for the next frame
 * through resumeAnimation while the view is visible.
 */
package com.evvemex.camera.template.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evvemex.camera.R;

/**
 * A spinning arc shown while a video is being saved; it turns only while visible.
 */
public class SavingVideoAnimationView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float angle;

    public SavingVideoAnimationView(Context context) {
        this(context, null);
    }

    public SavingVideoAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(getResources().getColor(R.color.accent_color));
    }

    /**
     * Carries on turning after the screen comes back.
     */
    public void resumeAnimation() {
        // Frames are requested only while VISIBLE, so the loop stops when the view is hidden. This
        // method must be called again to restart it after the view shows.
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by the full stroke width, not half, leaves a margin around the arc as well as
        // room for the stroke.
        float inset = paint.getStrokeWidth();
        canvas.drawArc(inset, inset, getWidth() - inset, getHeight() - inset, angle, 270, false, paint);
        // Wrapping at 360 keeps the angle small; one full turn takes 45 frames.
        angle = (angle + 8) % 360;
        resumeAnimation();
    }
}

/*
 * The element's position is kept as a centre in fractions of the view's width and height, so it
 * follows the container when the size changes. onTouchEvent tracks the gesture in fields shared
 * with moveBy and onDraw: dragging, snapX and snapY decide which rule lines are drawn, and
 * rawCenterX and rawCenterY hold the unsnapped finger centre in pixels. Touches are handled only
 * in edit mode, with an element set and a non-zero size, and a gesture must start inside the
 * element's turned rectangle.
 */
package com.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import defaultpackage.DensityUtils;
import defaultpackage.MatteElement;

/**
 * Holds one MatteElement over a scene. In edit mode one finger moves it and two fingers scale and
 * turn it; its frame is drawn, and while it is dragged its centre snaps to the container's centre
 * lines, which are then drawn as rule lines. applyChanges drops the frame and lines for a clean
 * picture.
 */
public class RuleLineElementContainerView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rulePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The snap threshold in pixels for the current screen density.
     */
    private final float snapDistance = DensityUtils.dp(6);
    private MatteElement element;
    private boolean editMode = true;
    private boolean dragging;
    private boolean snapX;
    private boolean snapY;
    private float lastX;
    private float lastY;
    /**
     * The centre the element would have without snapping. moveBy adds each finger step here, so
     * the finger's real position survives snapping and the element leaves the line once the finger
     * moves far enough away.
     */
    private float rawCenterX;
    private float rawCenterY;
    /**
     * The distance and angle between the first two fingers at the previous event; scaling and
     * turning use the change since then.
     */
    private float lastSpan;
    private float lastAngle;

    public RuleLineElementContainerView(Context context) {
        this(context, null);
    }

    public RuleLineElementContainerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(DensityUtils.dp(1));
        framePaint.setPathEffect(new DashPathEffect(new float[]{DensityUtils.dp(4), DensityUtils.dp(4)}, 0));
        rulePaint.setColor(Color.parseColor("#FF5462"));
        rulePaint.setStrokeWidth(DensityUtils.dp(1));
    }

    public MatteElement getElement() {
        return element;
    }

    public void setElement(MatteElement element) {
        this.element = element;
        if (element != null) {
            // The element is attached to this view before the redraw; passing null clears the
            // picture.
            element.attach(this);
        }
        invalidate();
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        invalidate();
    }

    /** Ends any gesture, so no frame or rule line is left on the picture. */
    public void applyChanges() {
        dragging = false;
        snapX = false;
        snapY = false;
        invalidate();
    }

    /** Asks for a new layout at the size just set on the view. */
    public void layoutElements() {
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (element == null || element.getBitmap() == null) {
            return;
        }
        // The rect is computed from the current size on every frame. The canvas is turned about
        // the rect's centre so the bitmap and frame turn together, then restored so the rule lines
        // stay straight.
        RectF rect = element.getRect(getWidth(), getHeight());
        int save = canvas.save();
        canvas.rotate(element.getRotation(), rect.centerX(), rect.centerY());
        canvas.drawBitmap(element.getBitmap(), null, rect, paint);
        if (editMode) {
            canvas.drawRect(rect, framePaint);
        }
        canvas.restoreToCount(save);
        // Rule lines are drawn only during a drag, and only on the axes currently snapped.
        if (editMode && dragging) {
            if (snapX) {
                canvas.drawLine(getWidth() / 2f, 0, getWidth() / 2f, getHeight(), rulePaint);
            }
            if (snapY) {
                canvas.drawLine(0, getHeight() / 2f, getWidth(), getHeight() / 2f, rulePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!editMode || element == null || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float[] point = new float[2];
                // The touch point is mapped back through the element's inverse matrix, so a plain
                // rectangle test works on a turned element. A touch outside it returns false, and
                // this view then gets none of the gesture's later events.
                element.getInverseMatrix(getWidth(), getHeight()).mapPoints(point, new float[]{event.getX(), event.getY()});
                if (!element.getRect(getWidth(), getHeight()).contains(point[0], point[1])) {
                    return false;
                }
                dragging = true;
                // Seeds the unsnapped centre from the element's fractional centre; for example,
                // 0.5 of a 1080-pixel width gives 540.
                rawCenterX = element.getCenterX() * getWidth();
                rawCenterY = element.getCenterY() * getHeight();
                lastX = event.getX();
                lastY = event.getY();
                return true;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger sets the pinch baseline; a third finger keeps the
                // baseline of the first two.
                if (event.getPointerCount() == 2) {
                    lastSpan = span(event);
                    lastAngle = angle(event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float span = span(event);
                    float angle = angle(event);
                    // A zero baseline span, when two fingers touch at one point, skips scaling so
                    // there is no division by zero; the angle change still applies.
                    if (lastSpan > 0) {
                        element.scale(span / lastSpan);
                    }
                    element.rotate(angle - lastAngle);
                    lastSpan = span;
                    lastAngle = angle;
                } else {
                    // With one finger, the element moves by the change since the previous event.
                    moveBy(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting or cancelling ends the drag, so the rule lines vanish on the next draw;
                // the element stays where it is.
                applyChanges();
                return true;
            default:
                return true;
        }
    }

    /**
     * Moves the element with the finger; while the finger's centre is within the snap distance of
     * a centre line, the element sits on that line.
     */
    private void moveBy(float dx, float dy) {
        rawCenterX += dx;
        rawCenterY += dy;
        float cx = rawCenterX;
        float cy = rawCenterY;
        // Snapping is tested on the raw centre. For example, with a 1080-wide view and
        // snapDistance of 18 px, a raw x from 522 to 558 puts the element's centre at 540.
        snapX = Math.abs(cx - getWidth() / 2f) <= snapDistance;
        snapY = Math.abs(cy - getHeight() / 2f) <= snapDistance;
        element.setCenter((snapX ? getWidth() / 2f : cx) / getWidth(),
                (snapY ? getHeight() / 2f : cy) / getHeight());
    }

    private static float span(MotionEvent event) {
        // The distance between pointers 0 and 1.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        // The angle of the line from pointer 1 to pointer 0, in degrees between -180 and 180; the
        // difference between two events is the turn to apply.
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
    }
}

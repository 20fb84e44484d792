/*
 * Keeps stickers in the order they were added, which is also the draw order and, reversed, the
 * hit-test order. setBoundRect must be called first, because without a bound both addEmoji and
 * drawOnCanvas return at once. A touch picks the topmost sticker under the finger, and later moves
 * change only that sticker until the finger lifts. onDraw shifts screen coordinates into this
 * view, and drawOnCanvas shifts them into the bound.
 */
package com.evvemex.camera.freestyle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evvemex.camera.freestyle.model.EmojiBean;

import defaultpackage.DensityUtils;
import defaultpackage.EmotionPosition;
import defaultpackage.ImageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Sticker layer over a picture. Stickers live in screen coordinates inside the bound rect (the
 * picture's place on screen); one finger drags the sticker under it, two fingers scale and turn
 * it. drawOnCanvas paints them onto a picture of the bound's size.
 */
public class ContainerView extends View {

    private final List<ImageBean> stickers = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF boundRect;
    /**
     * The sticker the current gesture acts on, or null; onDraw frames only this one.
     */
    private ImageBean touched;
    private float lastX;
    private float lastY;
    /**
     * Span and angle at the previous two-finger event; each move applies the change from these.
     */
    private float lastSpan;
    private float lastAngle;

    public ContainerView(Context context) {
        this(context, null);
    }

    public ContainerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(DensityUtils.dp(1));
    }

    public RectF getBoundRect() {
        return boundRect;
    }

    public void setBoundRect(RectF rect) {
        boundRect = rect;
        invalidate();
    }

    public List<ImageBean> getStickers() {
        return stickers;
    }

    /**
     * Adds the sticker at its own size in the middle of the bound, each next one a little lower
     * and to the right; a drawable that can't be decoded adds nothing.
     */
    public void addEmoji(EmojiBean emoji) {
        if (emoji == null || boundRect == null) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), emoji.getResId());
        if (bitmap == null) {
            return;
        }
        // Cycles every five stickers: counts 0 to 4 shift by 0, 0.04, 0.08, 0.12 and 0.16, and the
        // sixth sticker returns to 0 over the first.
        float shift = 0.04f * (stickers.size() % 5);
        EmotionPosition position = new EmotionPosition(0.5f + shift, 0.5f + shift, 0,
                DensityUtils.px2dp(emoji.getWidth()));
        // Appended last, so it is drawn on top and found first by findSticker.
        stickers.add(new ImageBean(boundRect, 1f, bitmap, position));
        invalidate();
    }

    /**
     * Paints the stickers onto a canvas whose origin is the bound's top left, scaled by scale and
     * moved down by offsetY px.
     */
    public void drawOnCanvas(Canvas canvas, float scale, int offsetY) {
        if (boundRect == null) {
            return;
        }
        for (ImageBean sticker : stickers) {
            RectF rect = sticker.getRectF();
            // Makes the rect bound-relative: a bound at (100, 200) turns a sticker at (150, 250,
            // 250, 350) into (50, 50, 150, 150).
            rect.offset(-boundRect.left, -boundRect.top);
            int save = canvas.save();
            // Translate comes before scale, so offsetY stays unscaled: with scale 2 and offsetY 10
            // that rect lands at (100, 110, 300, 310). restoreToCount drops all three transforms
            // before the next sticker.
            canvas.translate(0, offsetY);
            canvas.scale(scale, scale);
            canvas.rotate(sticker.getRotation(), rect.centerX(), rect.centerY());
            canvas.drawBitmap(sticker.getBitmap(), null, rect, paint);
            canvas.restoreToCount(save);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int[] location = new int[2];
        // The view's screen position is subtracted: a view at (0, 75) draws a sticker at raw y 300
        // at y 225.
        getLocationOnScreen(location);
        for (ImageBean sticker : stickers) {
            RectF rect = sticker.getRectF();
            rect.offset(-location[0], -location[1]);
            int save = canvas.save();
            canvas.rotate(sticker.getRotation(), rect.centerX(), rect.centerY());
            canvas.drawBitmap(sticker.getBitmap(), null, rect, paint);
            // Drawn inside the rotated canvas, so the frame turns with the sticker.
            if (sticker == touched) {
                canvas.drawRect(rect, framePaint);
            }
            canvas.restoreToCount(save);
        }
    }

    private ImageBean findSticker(float rawX, float rawY) {
        // Walks from the newest sticker, which is drawn on top, so where stickers overlap the
        // visible one is picked.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            ImageBean sticker = stickers.get(i);
            float[] point = new float[2];
            sticker.getMatrix().mapPoints(point, new float[]{rawX, rawY});
            if (sticker.getRectF().contains(point[0], point[1])) {
                return sticker;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touched = findSticker(event.getRawX(), event.getRawY());
                lastX = event.getRawX();
                lastY = event.getRawY();
                invalidate();
                // Returning false gives up the whole gesture, so no further events come here and
                // views beneath can take the touch.
                return touched != null;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The baseline is set when the second finger lands, so the first two-finger move
                // scales by about 1 and turns by about 0.
                if (event.getPointerCount() == 2) {
                    lastSpan = span(event);
                    lastAngle = angle(event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touched == null) {
                    return false;
                }
                if (event.getPointerCount() >= 2) {
                    float span = span(event);
                    float angle = angle(event);
                    // The check avoids dividing by a zero previous span. A span of 100 then 150
                    // scales by 1.5, and an angle of 10 then 40 turns by 30 degrees.
                    if (lastSpan > 0) {
                        touched.scale(span / lastSpan);
                    }
                    touched.rotate(angle - lastAngle);
                    lastSpan = span;
                    lastAngle = angle;
                } else {
                    // Uses raw coordinates, matching stickers kept in screen space.
                    touched.moveBy(event.getRawX() - lastX, event.getRawY() - lastY);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touched = null;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    /**
     * View coordinates suffice, because the distance between two pointers is the same in any
     * shifted frame.
     */
    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
    }
}

/*
 * A transparent overlay view that draws a list of DecorationItem objects with one shared
 * anti-aliased paint. It draws both on screen and into an offscreen bitmap. On-screen drawing
 * happens only after setCanDraw(true); getDecoration renders regardless of that flag, at the
 * view's last measured size. Every item is released when the view leaves its window.
 */
package com.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import defaultpackage.DecorationItem;

import java.util.ArrayList;
import java.util.List;

public class OldifyDecorationContainer extends View {

    private List<DecorationItem> decorations;
    private Paint paint;
    private RectF bounds;
    private boolean canDraw;

    public OldifyDecorationContainer(Context context) {
        this(context, null);
    }

    public OldifyDecorationContainer(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OldifyDecorationContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initState();
    }

    private void initState() {
        setBackgroundColor(getResources().getColor(android.R.color.transparent));
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        decorations = new ArrayList<>();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // bounds stays null until the first size change, so getDecoration needs the view to have
        // been laid out at least once.
        bounds = new RectF(0, 0, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // canDraw starts false, so nothing appears on screen until setCanDraw(true) is called,
        // even when items are present.
        if (decorations == null || decorations.size() == 0) {
            return;
        }
        if (!canDraw) {
            return;
        }
        for (DecorationItem decoration : decorations) {
            decoration.draw(canvas, paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (decorations == null || decorations.size() <= 0) {
            return;
        }
        for (DecorationItem decoration : decorations) {
            // Releases each item, but the list itself is kept.
            decoration.release();
        }
    }

    public Bitmap getDecoration() {
        if (decorations == null || decorations.size() == 0) {
            return null;
        }
        // Returns null for an empty list. ARGB_4444 uses 2 bytes per pixel: a 1080 x 1920 view
        // gives 1080 * 1920 * 2 = 4,147,200 bytes, half the ARGB_8888 size, with 4 bits per
        // channel.
        Bitmap result = Bitmap.createBitmap((int) bounds.width(), (int) bounds.height(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(result);
        for (DecorationItem decoration : decorations) {
            decoration.draw(canvas, paint);
        }
        return result;
    }

    public void setCanDraw(boolean canDraw) {
        this.canDraw = canDraw;
    }
}

/*
 * Places a square frame inset 34 dp from each screen edge. It paints a translucent band from the
 * top of the screen to 34 dp below the frame, then a white rounded border and a rounded cut-out at
 * the frame, and then the image content. readAttributes sets the frame below a 56 dp bar and the
 * status bar. Either setCenterRect overload can replace it, and setDismissCenterRect removes it.
 * onMeasure forces the full width and a height of that width plus 56 dp plus the status bar.
 */
package com.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.evvemex.camera.R;

import defaultpackage.AppContext;
import defaultpackage.DensityUtils;
import defaultpackage.ScreenUtils;
import defaultpackage.StatusBarUtils;

/**
 * 浮层上半部的半透明view，模拟camera扫脸的框，并绘制画面上半部分的背景
 */
public class OverLayerTopView extends AppCompatImageView {

    /**
     * Read from AppContext when the class loads, so AppContext must already hold a context by
     * then.
     */
    private static final String palmTips = AppContext.getContext().getString(R.string.scan_palm_tips);

    private float strokeWidth;
    private Paint strokePaint;  //中间白色矩形边框paint
    private Paint maskPaint;    //中间矩形挖空区域渲染paint
    private Paint backgroundPaint;  //整体背景色paint
    private TextPaint textPaint;    //文字paint，目前未绘制文字
    private int screenWidth;    //获取全局屏幕宽度，用于绘制矩形背景
    private int screenHeight;   //屏幕高度
    private RectF centerRect;   //扫脸矩形框范围
    private boolean showMask;
    private boolean showBorder; //是否渲染矩形外边框

    public OverLayerTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverLayerTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Both flags default to true when the layout leaves the attributes out. The TypedArray is
        // recycled once they are read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OverLayerTopView, 0, 0);
        showMask = a.getBoolean(R.styleable.OverLayerTopView_showMask, true);
        showBorder = a.getBoolean(R.styleable.OverLayerTopView_showBorder, true);
        a.recycle();
        int margin = DensityUtils.dp2px(34.0F);
        int length = DensityUtils.getScreenWidth() - margin*2;
        // Example on a 1080 px wide screen at density 3 with a 72 px status bar: margin 102,
        // length 876, top 168 + 102 + 72 = 342, giving a frame of (102, 342, 978, 1218).
        float top = DensityUtils.dp2px(56.0F) + margin + StatusBarUtils.getStatusBarHeight(context);
        centerRect = new RectF(margin, top, margin + length, length + top);

        initPaints();
        Point screenPoint = ScreenUtils.getScreenSize(context);
        screenWidth = screenPoint.x;
        screenHeight = screenPoint.y;
    }

    public RectF getCenterRect() {
        return centerRect;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: width 1080, 56 dp = 168 px and a 72 px status bar give a height of 1320. Both
        // specs are EXACTLY, so the parent's height spec is ignored.
        int defSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = DensityUtils.dp2px(56.0F) + defSize + StatusBarUtils.getStatusBarHeight(getContext());
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(defSize, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }

    private void initPaints() {
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(Color.TRANSPARENT);
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setStrokeWidth(5);
        maskPaint.setAlpha(0);
        // With a fully transparent source, SRC_IN leaves zero alpha wherever it draws. The rounded
        // rect therefore cuts a see-through hole in the background drawn before it.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokeWidth = DensityUtils.dp2pxFloat(1.0F);
        strokePaint.setStrokeWidth(strokeWidth);
        // Under SRC_IN the white stroke keeps only where pixels are already present, meaning over
        // the background band.
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(AppContext.getContext().getResources().getColor(R.color.color_8014172e));
        backgroundPaint.setStyle(Paint.Style.FILL);
        // setAlpha after setColor replaces the color resource's own alpha with 100 out of 255.
        backgroundPaint.setAlpha(100);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(DensityUtils.sp2px(16.0F));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
    }

    /**
     * Stores the given instance without invalidating, so the new frame appears at the next draw.
     * getCenterRect hands out this same instance.
     */
    public void setCenterRect(RectF centerRect) {
        this.centerRect = centerRect;
    }

    public void setDismissCenterRect(Rect centerRect) {
        // The argument is ignored. onDraw then draws no frame until setCenterRect gives one again.
        this.centerRect = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Order matters: background first, then the border over it, then the mask. super.onDraw
        // runs last, so the image content lands on top. A dismissed frame draws the image only.
        if (centerRect == null) {
            super.onDraw(canvas);
            return;
        }
        drawBackground(canvas);
        if (showBorder) {
            drawBorder(canvas);
        }
        if (showMask) {
            drawCenterMask(canvas);
        }
        super.onDraw(canvas);
    }

    private void drawBorder(Canvas canvas) {
        // Each side moves out by strokeWidth minus 2 px. With 1 dp = 3 px, the border sits 1 px
        // outside the frame and shares the mask's 31 dp corner radius.
        canvas.drawRoundRect(
                new RectF(centerRect.left - strokeWidth + 2, centerRect.top - strokeWidth + 2,
                        centerRect.right + strokeWidth - 2, centerRect.bottom + strokeWidth - 2),
                DensityUtils.dp2px(31.0F), DensityUtils.dp2px(31.0F), strokePaint);
    }

    private void drawCenterMask(Canvas canvas) {
        canvas.drawRoundRect(centerRect, DensityUtils.dp2px(31.0F), DensityUtils.dp2px(31.0F), maskPaint);
    }

    private void drawBackground(Canvas canvas) {
        // Spans the full screen width, from the top down to one 34 dp margin below the frame.
        canvas.drawRect(0, 0, screenWidth, centerRect.bottom + DensityUtils.dp2px(34.0F), backgroundPaint);
    }

    /**
     * dTop : 矩形框顶部在左右边距之外额外的偏移量
     */
    public void setCenterRect(float dTop) {
        // Unlike readAttributes, top here leaves out the 56 dp bar and the status bar, so dTop
        // must include them where needed. postInvalidate lets this be called from a thread other
        // than the UI thread.
        int margin = DensityUtils.dp2px(34.0F);
        int length = DensityUtils.getScreenWidth() - margin*2;
        float top = margin + dTop;
        centerRect = new RectF(margin, top, margin + length, top + length);
        postInvalidate();
    }
}

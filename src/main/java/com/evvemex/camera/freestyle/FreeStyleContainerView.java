/*
 * Hosts a stack of image and GIF beans over a background that is a solid color, a tiled bitmap or
 * a playing GIF, and lets touch gestures select, move, rotate, resize, pinch and delete them. Bean
 * rects live in the same screen coordinates as visibleRect, which is captured at first layout,
 * while drawing subtracts visibleRect's origin to reach view-local space. The list order of beans
 * is the draw order, and selectIndex points into that list, so every insertion at the front or any
 * reordering must keep it in step. Redraw requests go through postRefresh, which funnels them into
 * one handler message. Export runs renderBitmap, then computeOutputSize, then drawOutput, scaling
 * the same rects into a new bitmap.
 */
package com.evvemex.camera.freestyle;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.evvemex.camera.R;
import com.evvemex.camera.bean.EmotionBean;
import com.evvemex.camera.image.model.BitmapBean;

import defaultpackage.ContainerBean;
import defaultpackage.ContainerListener;
import defaultpackage.DensityUtils;
import defaultpackage.EmotionPosition;
import defaultpackage.GifBean;
import defaultpackage.GifDecoder;
import defaultpackage.ImageBean;
import defaultpackage.ImageEncoder;
import defaultpackage.ImageSizeConfig;
import defaultpackage.Logger;
import defaultpackage.AppContext;
import defaultpackage.BitmapUtil2;
import defaultpackage.TouchConfig;
import defaultpackage.ViewRectUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Container view that holds image and GIF beans on a background and lets the user
 * select, move, resize, rotate and delete them.
 */
public class FreeStyleContainerView extends FrameLayout implements GifDecoder.FrameCallback, GifBean.RefreshCallback {

    // Configuration fields
    public static final int operationButtonSize = AppContext.getContext()
            .getResources().getDimensionPixelSize(R.dimen.image_edit_operation_button_size);
    /**
     * Full border width is 40dp, and setBorderWidth takes a percentage of it, so 50 percent gives
     * a 20dp stroke. maxBorderWidth caps only the thin outline paint, at 2dp.
     */
    public static final float fullBorderWidth = DensityUtils.dp(AppContext.getContext(), 20f) * 2;
    public static final float maxBorderWidth = DensityUtils.dp(AppContext.getContext(), 2f);

    // State flags
    private boolean isLayoutDone = false;
    /**
     * Cleared when a touch lands on no bean; onDraw draws the selected bean's handles only while
     * this is true.
     */
    private boolean isDragEnabled = true;
    private boolean isDrawingHandles = true;
    /**
     * Set when a touch starts near the selected bean's top-left corner. A move past the threshold
     * clears it, and the next up removes the bean at selectIndex.
     */
    private boolean isDeletePending = false;
    /**
     * Recomputed on each drag step from whether the bean still overlaps ratioBoundRect at all;
     * when the gesture ends it triggers the snap-back animation.
     */
    private boolean isOutOfBound = false;
    /**
     * Holds the distance in pixels between the two fingers at the last applied pinch step, not a
     * scale factor. The step scale is newSpan / pinchScale.
     */
    float pinchScale = 1;
    /**
     * Angle in degrees of the line from the second pointer to the first, as of the last applied
     * pinch step.
     */
    float pinchAngle = 0;
    /**
     * Once one move passes the threshold this stays true until the gesture ends, so every later
     * small move is applied too.
     */
    private boolean isTouchMoved = false;
    private boolean touchEnabled = true;

    // Ratio and dimensions
    private Ratio.RATIO ratioType = Ratio.RATIO.RATIO_1_1;
    /**
     * Content area in screen coordinates, centered in visibleRect with the chosen aspect ratio;
     * beans are fitted to it and export crops to it.
     */
    private RectF ratioBoundRect;
    /**
     * Copy of the dragged bean's rect when the gesture started; the snap-back animation returns
     * the bean to its center.
     */
    private RectF dragStartRect;

    // Bitmap and drawing
    private Bitmap bgBitmap;
    private Bitmap bitmapCache;
    /**
     * Plays the GIF background and feeds frames to onBitmapReady through the frame callback.
     * gifBgDecoder opens the same file and is only read by drawOutput, which fetches frames by
     * time.
     */
    private GifDecoder gifDecoder;
    private GifDecoder gifBgDecoder;
    /**
     * Written by setBgColor and setBackgroundBitmap. It is false only after setBgColor with white.
     */
    private boolean hasBgBitmap = false;
    private Paint bitmapPaint;
    private Paint bgPaint;
    private Paint fillPaint;
    private Paint bgShaderPaint;
    private Paint borderPaint;
    private Paint strokePaint;
    private Paint borderStrokePaint;
    private int bgColor;
    /**
     * Chooses between a flat bgPaint fill and the bgShaderPaint fill, both in onDraw and in
     * drawOutput.
     */
    private boolean useBgColor = true;

    // Beans and selection
    private LinkedList<ContainerBean> beans;
    /**
     * Index of the selected bean in beans, or -1. After a hit test the hit bean has moved to the
     * end of the list, so a fresh selection always equals beans.size() - 1.
     */
    private int selectIndex;
    /**
     * Raw screen coordinates of the last applied touch point. Bean matrices map these raw points
     * into each bean's local space.
     */
    private float lastTouchX;
    private float lastTouchY;
    /**
     * Package-visible because FlipUpdateListener drives the flip animation on this bean and then
     * calls postRefresh.
     */
    ContainerBean dragBean;
    /**
     * Describes the background; type 1 marks a GIF, which restartGif and hasGifBackground check.
     */
    private BitmapBean bgBean;
    /**
     * Last bean added by addEmotionBean or by addBitmapBean for a non-background bitmap.
     */
    private ContainerBean lastContainerBean;
    /**
     * Background image bean from addBitmapBean. clearAllBeans keeps it, and newly added beans move
     * it through updatePosition.
     */
    private ImageBean filterBean;

    // Touch modes
    private int dragMode;

    /**
     * SCALE means a two-finger pinch and ANIMATE the snap-back. onDraw hides the handles in SCALE
     * and picks which handle icons to show from the resize and rotate modes. RELEASE is written on
     * tap-up but replaced by NONE later in the same event.
     */
    private interface DragMode {
        int NONE = -1;
        int DRAG = 2;
        int SCALE = 3;
        int RELEASE = 4;
        int ANIMATE = 5;
        int ROTATE_HANDLE = 6;
        int SIZE_LEFT = 7;
        int SIZE_RIGHT = 8;
        int SIZE_TOP = 9;
        int SIZE_BOTTOM = 10;
    }

    // Rects and measurement
    private RectF tempRect;
    /**
     * ratioBoundRect shifted into view-local coordinates by subtracting visibleRect's origin.
     * onDraw fills the background and clips to it.
     */
    private RectF boundRect;
    /**
     * The view's rect as returned by ViewRectUtil at first layout. Its left and top convert bean
     * rects to view-local coordinates, and its width is the reference for bean fit scales.
     */
    private RectF visibleRect;

    // Misc
    private ValueAnimator snapBackAnimator;
    /**
     * With a border, hit rects and handle rects grow by borderHalfWidth, so a touch on the visible
     * border still counts as a hit on the bean.
     */
    private boolean hasBorder = false;
    private float borderHalfWidth = 0;
    /**
     * True from a touch-down that hit a bean until movement or a pinch larger than the touch slop
     * starts. If still true on a single-pointer up, the listener gets onTouchEnd.
     */
    private boolean isTapPending;
    /**
     * True when a touch or second pointer hit no bean. The up reports onOuterTouchEnd unless a
     * move past the threshold cleared it.
     */
    private boolean isOuterTouch = false;
    private OnLayerChangeListener layerChangeListener;

    private ContainerListener containerListener;
    /**
     * True only when the down landed on the body of the bean that was already selected, as opposed
     * to a handle or a newly hit bean; it is passed to onTouchEnd.
     */
    private boolean isSelectedBeanTouched;

    /**
     * new Handler() binds to the Looper of the thread that constructs the view.
     */
    private Handler invalidateHandler = new InvalidateHandler(this);

    // Drawables
    private Drawable rotateIcon;
    private Drawable closeIcon;
    private Drawable rightHandle;
    private Drawable leftHandle;
    private Drawable topHandleDrawable;
    private Drawable bottomHandle;

    public FreeStyleContainerView(Context context) {
        this(context, null);
    }

    public FreeStyleContainerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FreeStyleContainerView(Context context, @Nullable AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The three constructors chain here, so paints, icons, the empty bean list and selectIndex
        // -1 are ready before any other call.
        initPaints();
    }

    public LinkedList<ContainerBean> getBeans() {
        // Returns the live list, so callers that change it also change the draw order and can
        // invalidate selectIndex.
        return beans;
    }

    public ContainerBean getLastContainerBean() {
        return lastContainerBean;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setTouchable(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setContainerListener(ContainerListener listener) {
        containerListener = listener;
    }

    @Override
    public void onRefreshRequested() {
        postRefresh();
    }

    public FilterBean getFilterBeanOfSelectBean() {
        // Returns a filter only when the selection is in range and is an ImageBean; GIF beans and
        // no selection give null.
        if (!beans.isEmpty()
                && selectIndex >= 0 && selectIndex < beans.size()
                && beans.get(selectIndex) != null) {
            if (beans.get(selectIndex) instanceof ImageBean) {
                return ((ImageBean) beans.get(selectIndex)).getFilterBean();
            }
        }
        return null;
    }

    public void setBgColor(int color) {
        // Stopping first detaches the frame callback, so no late GIF frame replaces the shader
        // after the switch to a solid color.
        stopGif();
        bgBean = null;
        // With bgBean cleared this only releases the GIF decoders, so their duration no longer
        // counts.
        restartGif();
        useBgColor = true;
        bgColor = color;
        bgPaint.setColor(bgColor);
        invalidate();
        // Any non-white color counts as a background; white counts as none.
        hasBgBitmap = color != Color.WHITE;
    }

    /**
     * Sets the tiled background shader. A null or recycled bitmap falls back to a white fill, but
     * bgBean is still stored, so a GIF bean can start its decoders.
     */
    public void setBackgroundBitmap(Bitmap bitmap, BitmapBean bean, boolean fitInside) {
        bgBitmap = bitmap;
        if (bgBitmap == null || bgBitmap.isRecycled()) {
            stopGif();
            bgShaderPaint.setShader(null);
            bgColor = Color.WHITE;
            bgPaint.setColor(bgColor);
            useBgColor = true;
        } else {
            bgShaderPaint.setShader(null);
            BitmapShader shader = new BitmapShader(bgBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            // fitInside scales by the smaller ratio so the whole bitmap fits and centers it. For a
            // 1000x800 view and a 500x500 bitmap, scale = min(1.6, 2) = 1.6, the scaled size is
            // 800x800, dx = (800 - 1000) / 2 = -100 and dy = 0, so the translation is +100; REPEAT
            // tiles fill the side margins. Without fitInside, or before the view has a size, the
            // bitmap tiles at native size from the origin.
            if (fitInside && getWidth() != 0 && getHeight() != 0) {
                float scale = (float) Math.min(getHeight() * 1.0 / bgBitmap.getHeight(),
                                              getWidth() * 1.0 / bgBitmap.getWidth());
                float dx = (bgBitmap.getWidth() * scale - getWidth()) / 2;
                float dy = (bgBitmap.getHeight() * scale - getHeight()) / 2;
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                matrix.postTranslate(-dx, -dy);
                shader.setLocalMatrix(matrix);
            }
            bgShaderPaint.setShader(shader);
            useBgColor = false;
        }
        bgBean = bean;
        // Restarted after bgBean is set, so a GIF background gets fresh decoders from bgBean.path.
        restartGif();
        invalidate();
        hasBgBitmap = true;
    }

    /**
     * Only the playback decoder is stopped. Clearing the callback first keeps frames from arriving
     * after stop.
     */
    public void stopGif() {
        if (gifDecoder != null) {
            gifDecoder.setFrameCallback(null);
            gifDecoder.stop();
        }
    }

    /**
     * Decoders that have not finished are released and cleared; new ones are opened only for a GIF
     * background. On IOException the stack trace is printed and the background keeps whatever
     * shader it already had.
     */
    public void restartGif() {
        stopGif();
        if (gifDecoder != null && !gifDecoder.isFinished()) {
            gifDecoder.release();
            gifDecoder = null;
        }
        if (gifBgDecoder != null && !gifBgDecoder.isFinished()) {
            gifBgDecoder.release();
            gifBgDecoder = null;
        }
        // type 1 marks a GIF background
        if (bgBean != null && bgBean.type == 1) {
            try {
                gifDecoder = new GifDecoder(bgBean.path);
                gifBgDecoder = new GifDecoder(bgBean.path);
                gifDecoder.setFrameCallback(this);
                gifDecoder.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public Bitmap getCurrentBitmap() {
        // Renders the export at frame time 0, so any GIF content shows its first frame.
        return renderBitmap(0);
    }

    public Rect getAllChildRect() {
        // Each edge of boundRect is truncated to an int, not rounded.
        return new Rect((int) boundRect.left, (int) boundRect.top,
                        (int) boundRect.right, (int) boundRect.bottom);
    }

    public RectF getContentRectOfScreen() {
        // Falls back to visibleRect before the first setRatioType; that is still null before the
        // first layout.
        return ratioBoundRect != null ? ratioBoundRect : visibleRect;
    }

    public float getGifBgFrame() {
        // Playback position as a fraction of the duration, scaled to 0–1000; 250 ms into a 1000 ms
        // GIF gives 250. This is float division, so a zero duration yields infinity or NaN instead
        // of throwing.
        if (gifDecoder != null) {
            return (gifDecoder.getCurrentTime() * 1.0f / gifDecoder.getDuration()) * 1000f;
        }
        return 0;
    }

    public Bitmap renderBitmap(long frameTime) {
        // Allocates a new ARGB_8888 bitmap on each call, sized by computeOutputSize(false); the
        // caller owns it.
        Rect rect = getOutputSize();
        Bitmap bitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        drawOutput(bitmap, frameTime);
        return bitmap;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        bgShaderPaint.setShader(shader);
        postInvalidate();
    }

    private void initPaints() {
        setWillNotDraw(false);
        // When the window is hardware accelerated the view gets its own hardware layer for its
        // drawing.
        if (isHardwareAccelerated()) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        rotateIcon = getResources().getDrawable(R.drawable.rotate);
        closeIcon = getResources().getDrawable(R.drawable.close_emoji);
        leftHandle = getResources().getDrawable(R.drawable.touch_move_left);
        rightHandle = getResources().getDrawable(R.drawable.touch_move_right);
        topHandleDrawable = getResources().getDrawable(R.drawable.touch_move_top);
        bottomHandle = getResources().getDrawable(R.drawable.touch_move_bottom);

        tempRect = new RectF();
        boundRect = new RectF();
        dragStartRect = new RectF();
        beans = new LinkedList<>();
        selectIndex = -1;
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(getResources().getColor(R.color.image_edit_text_bound_color));
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(DensityUtils.dp(AppContext.getContext(), 1f));
        borderPaint.setStyle(Paint.Style.STROKE);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        fillPaint.setColor(Color.WHITE);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.WHITE);
        borderStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        borderStrokePaint.setStyle(Paint.Style.STROKE);
        borderStrokePaint.setColor(Color.WHITE);
        borderStrokePaint.setStrokeWidth(DensityUtils.dp(AppContext.getContext(), 2f));
        bgShaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgShaderPaint.setStyle(Paint.Style.FILL);
        bgColor = Color.WHITE;
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(bgColor);
        bgPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!isLayoutDone) {
            visibleRect = ViewRectUtil.getViewRect(this);
            setRatioType(Ratio.RATIO.RATIO_1_1);
            isLayoutDone = true;
        }
    }

    /**
     * The ratio value is width over height. If visibleRect.width() / r fits the height, the rect
     * spans the full width and centers vertically: a 1080x1920 rect with r = 1 gives top (1920 -
     * 1080) / 2 = 420 and bottom 1500. Otherwise it spans the full height and centers
     * horizontally: with r = 0.5, 1080 / 0.5 = 2160 > 1920, so the width is 960 and the left is
     * 60. Requires visibleRect, so it must run after the first layout.
     */
    public void setRatioType(Ratio.RATIO ratio) {
        if (ratioBoundRect == null) {
            ratioBoundRect = new RectF();
        }
        ratioType = ratio;
        float ratioValue = Ratio.ratios[ratio.ordinal()];
        if (visibleRect.width() / ratioValue <= visibleRect.height()) {
            ratioBoundRect.left = visibleRect.left;
            ratioBoundRect.top = visibleRect.top + (visibleRect.height() - visibleRect.width() / ratioValue) / 2;
            ratioBoundRect.right = visibleRect.right;
            ratioBoundRect.bottom = ratioBoundRect.top + visibleRect.width() / ratioValue;
        } else {
            ratioBoundRect.left = visibleRect.left + (visibleRect.width() - visibleRect.height() * ratioValue) / 2;
            ratioBoundRect.top = visibleRect.top;
            ratioBoundRect.right = ratioBoundRect.left + visibleRect.height() * ratioValue;
            ratioBoundRect.bottom = visibleRect.bottom;
        }
        // boundRect gets the same rect in view-local coordinates for drawing and clipping.
        boundRect.set(ratioBoundRect.left - visibleRect.left,
                      ratioBoundRect.top - visibleRect.top,
                      ratioBoundRect.right - visibleRect.left,
                      ratioBoundRect.bottom - visibleRect.top);
        if (!beans.isEmpty()) {
            adjustBeansToRatio();
        } else {
            postRefresh();
        }
    }

    /**
     * Refits each ImageBean and GifBean into ratioBoundRect; beans of any other class keep their
     * place. The scale passed is the content width over the visible width, e.g. 960 / 1080 ≈
     * 0.889.
     */
    private void adjustBeansToRatio() {
        for (ContainerBean bean : beans) {
            if (bean != null) {
                if (bean instanceof ImageBean) {
                    ImageBean imageBean = (ImageBean) bean;
                    imageBean.fitToBound(ratioBoundRect,
                        ratioBoundRect.width() * 1.0f / visibleRect.width());
                } else if (bean instanceof GifBean) {
                    GifBean gifBean = (GifBean) bean;
                    gifBean.fitToBound(ratioBoundRect,
                        ratioBoundRect.width() * 1.0f / visibleRect.width());
                }
            }
        }
        postRefresh();
    }

    /**
     * Finds the topmost bean under the point, moves it to the top of the stack
     * and returns its new index, or -1 if none was hit.
     */
    private int findBeanIndexAt(float x, float y) {
        // Walks from the last bean, which is drawn on top, down to the first, so the topmost bean
        // under the point wins. x and y are screen coordinates, like lastTouchX.
        if (beans != null) {
            int size = beans.size() - 1;
            for (int i = size; i >= 0; i--) {
                ContainerBean bean = beans.get(i);
                float[] point = new float[2];
                // Mapping the point through the bean's matrix into its local space lets a plain
                // rect test work for rotated beans.
                bean.getMatrix().mapPoints(point, new float[]{x, y});
                RectF rect = bean.getRectF();
                if (hasBorder) {
                    rect.set(rect.left - borderHalfWidth,
                             rect.top - borderHalfWidth,
                             rect.right + borderHalfWidth,
                             rect.bottom + borderHalfWidth);
                }
                if (rect.contains(point[0], point[1])) {
                    beans.remove(i);
                    beans.addLast(bean);
                    if (layerChangeListener != null) {
                        // The listener gets the old index and the top index. A bean that was
                        // already on top is still removed and re-added, and reports i equal to
                        // size.
                        layerChangeListener.onLayerChanged(i, size);
                    }
                    return size;
                }
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch pass to other views while disabled.
        if (!touchEnabled) {
            return false;
        }
        // Without a pointer index, getAction() equals ACTION_DOWN only for the first finger, so
        // onTouchStart fires once per gesture.
        if (containerListener != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            containerListener.onTouchStart();
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A down with more than one pointer does nothing here.
                if (event.getPointerCount() == 1) {
                    lastTouchX = event.getRawX();
                    lastTouchY = event.getRawY();
                    isDragEnabled = true;
                    isTouchMoved = false;
                    isSelectedBeanTouched = false;

                    // With a selection, its handles are tested before any hit test of other beans.
                    // Handles that stick out past the bean rect therefore win over beans beneath
                    // them.
                    if (selectIndex >= 0 && selectIndex < beans.size()) {
                        dragBean = beans.get(selectIndex);
                        float[] originPoint = new float[2];
                        dragBean.getMatrix().mapPoints(originPoint, new float[]{lastTouchX, lastTouchY});
                        RectF rectF = dragBean.getRectF();
                        RectF leftBoundRect = dragBean.getLeftHandleRect();
                        RectF rightBoundRect = dragBean.getRightHandleRect();
                        RectF topBoundRect = dragBean.getTopHandleRect();
                        RectF bottomBoundRect = dragBean.getBottomHandleRect();
                        if (hasBorder) {
                            rectF.set(rectF.left - borderHalfWidth, rectF.top - borderHalfWidth,
                                      rectF.right + borderHalfWidth, rectF.bottom + borderHalfWidth);
                            leftBoundRect.offset(-borderHalfWidth, 0);
                            rightBoundRect.offset(borderHalfWidth, 0);
                            topBoundRect.offset(0, -borderHalfWidth);
                            bottomBoundRect.offset(0, borderHalfWidth);
                        }
                        // Distance in the bean's local space from the touch to the bottom-right
                        // corner, where the rotate handle sits, and to the top-left corner, where
                        // the close handle sits. A local touch at (290, 195) against a corner at
                        // (300, 200) is sqrt(100 + 25) ≈ 11.2 away, so it counts whenever
                        // operationButtonSize + touchPadding is at least that.
                        float deltaDistance = (float) Math.sqrt(
                            (originPoint[0] - rectF.right) * (originPoint[0] - rectF.right) +
                            (originPoint[1] - rectF.bottom) * (originPoint[1] - rectF.bottom));
                        float deltaDistanceClose = (float) Math.sqrt(
                            (originPoint[0] - rectF.left) * (originPoint[0] - rectF.left) +
                            (originPoint[1] - rectF.top) * (originPoint[1] - rectF.top));

                        // Inside the rect the checks run in this order: rotate corner, close
                        // corner, left, right, top and bottom edges, then body. A corner touch
                        // therefore never starts a resize. Only a body touch sets isTapPending and
                        // isSelectedBeanTouched.
                        if (rectF.contains(originPoint[0], originPoint[1])) {
                            if (deltaDistance <= operationButtonSize + TouchConfig.touchPadding) {
                                dragMode = DragMode.ROTATE_HANDLE;
                            } else if (deltaDistanceClose <= operationButtonSize + TouchConfig.touchPadding) {
                                // dragMode keeps the NONE set by the last up, so moves do not
                                // change the bean. A move past the threshold only cancels the
                                // delete.
                                isDeletePending = true;
                            } else if (leftBoundRect.contains(originPoint[0], originPoint[1])) {
                                dragMode = DragMode.SIZE_LEFT;
                            } else if (rightBoundRect.contains(originPoint[0], originPoint[1])) {
                                dragMode = DragMode.SIZE_RIGHT;
                            } else if (topBoundRect.contains(originPoint[0], originPoint[1])) {
                                dragMode = DragMode.SIZE_TOP;
                            } else if (bottomBoundRect.contains(originPoint[0], originPoint[1])) {
                                dragMode = DragMode.SIZE_BOTTOM;
                            } else {
                                dragMode = DragMode.DRAG;
                                isTapPending = true;
                                isSelectedBeanTouched = true;
                            }
                            // Only touches inside the rect restart dragStartRect and report
                            // onBeanSelected. The outside-handle branches below only set the mode.
                            postRefresh();
                            dragBean.setSelected(true);
                            dragStartRect.set(dragBean.getRectF());
                            if (containerListener != null) {
                                containerListener.onBeanSelected(dragBean);
                            }
                            return true;
                        } else if (deltaDistance <= operationButtonSize + TouchConfig.touchPadding) {
                            dragBean.setSelected(true);
                            postRefresh();
                            dragMode = DragMode.ROTATE_HANDLE;
                            return true;
                        } else if (deltaDistanceClose <= operationButtonSize + TouchConfig.touchPadding) {
                            dragBean.setSelected(true);
                            postRefresh();
                            isDeletePending = true;
                            return true;
                        } else if (leftBoundRect.contains(originPoint[0], originPoint[1])) {
                            dragBean.setSelected(true);
                            postRefresh();
                            dragMode = DragMode.SIZE_LEFT;
                            return true;
                        } else if (rightBoundRect.contains(originPoint[0], originPoint[1])) {
                            dragBean.setSelected(true);
                            postRefresh();
                            dragMode = DragMode.SIZE_RIGHT;
                            return true;
                        } else if (topBoundRect.contains(originPoint[0], originPoint[1])) {
                            dragBean.setSelected(true);
                            postRefresh();
                            dragMode = DragMode.SIZE_TOP;
                            return true;
                        } else if (bottomBoundRect.contains(originPoint[0], originPoint[1])) {
                            dragBean.setSelected(true);
                            postRefresh();
                            dragMode = DragMode.SIZE_BOTTOM;
                            return true;
                        }

                        // No handle was hit, so hit-test every bean. A hit moves that bean to the
                        // top of the list, and a miss sets selectIndex to -1, which deselects.
                        selectIndex = findBeanIndexAt(lastTouchX, lastTouchY);
                        if (selectIndex != -1) {
                            isTapPending = true;
                            dragMode = DragMode.DRAG;
                            dragBean = beans.get(selectIndex);
                            dragBean.setSelected(true);
                            dragStartRect.set(dragBean.getRectF());
                            postRefresh();
                            if (containerListener != null) {
                                containerListener.onBeanSelected(dragBean);
                            }
                            return true;
                        }

                        // Nothing was hit: the touch counts as outside, and moves do nothing
                        // because the mode is NONE.
                        dragMode = DragMode.NONE;
                        isDragEnabled = false;
                        isOuterTouch = true;
                        postRefresh();
                    } else {
                        selectIndex = findBeanIndexAt(lastTouchX, lastTouchY);
                        if (selectIndex != -1) {
                            isTapPending = true;
                            dragMode = DragMode.DRAG;
                            dragBean = beans.get(selectIndex);
                            dragBean.setSelected(true);
                            dragStartRect.set(dragBean.getRectF());
                            postRefresh();
                            if (containerListener != null) {
                                containerListener.onBeanSelected(dragBean);
                            }
                            return true;
                        }
                        dragMode = DragMode.NONE;
                        isDragEnabled = false;
                        isOuterTouch = true;
                        postRefresh();
                    }
                }
                break;
            // Lifting any pointer ends the whole gesture. After a pinch the remaining finger's
            // moves are ignored because the mode becomes NONE.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                if (dragBean != null) {
                    dragBean.setSelected(false);
                }
                // Removes whatever selectIndex points to and clears the selection through
                // removeBean.
                if (isDeletePending) {
                    isDeletePending = false;
                    removeBean(selectIndex);
                }
                if (isOuterTouch) {
                    isOuterTouch = false;
                    if (containerListener != null) {
                        containerListener.onOuterTouchEnd();
                    }
                }
                // onTouchEnd fires only for a single pointer whose tap was not turned into a move
                // or pinch.
                if (event.getPointerCount() == 1 && isTapPending && containerListener != null) {
                    containerListener.onTouchEnd(dragBean, isSelectedBeanTouched);
                    dragMode = DragMode.RELEASE;
                }
                if (containerListener != null) {
                    containerListener.onTouchFinished();
                }
                // isOutOfBound is set only during a DRAG step, which always has a dragBean, so the
                // bean is sure to exist here.
                if (ratioBoundRect != null && isOutOfBound) {
                    animateBackTo(dragBean.getRectF());
                }
                isOutOfBound = false;
                isTouchMoved = false;
                isTapPending = false;
                dragMode = DragMode.NONE;
                postRefresh();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger records the starting span and angle. The hit test converts the
                // first pointer's view coordinates to screen coordinates by adding visibleRect's
                // origin.
                pinchScale = getTouchSpan(event);
                pinchAngle = getTouchAngle(event);
                selectIndex = findBeanIndexAt(
                    event.getX(0) + visibleRect.left, event.getY(0) + visibleRect.top);
                if (selectIndex != -1) {
                    dragMode = DragMode.SCALE;
                    isTapPending = true;
                    dragBean = beans.get(selectIndex);
                    dragBean.setSelected(true);
                    dragStartRect.set(dragBean.getRectF());
                    postRefresh();
                    return true;
                }
                dragMode = DragMode.NONE;
                isDragEnabled = false;
                isOuterTouch = true;
                postRefresh();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1 && dragMode == DragMode.SCALE) {
                    float span = getTouchSpan(event);
                    // Until the span changes by more than the touch slop, the pinch still counts
                    // as a tap and nothing moves.
                    if (isTapPending && Math.abs(span - pinchScale) <= ViewConfiguration.getTouchSlop()) {
                        break;
                    }
                    if (containerListener != null) {
                        containerListener.onMoveStart();
                    }
                    isTapPending = false;
                    isOuterTouch = false;
                    float angleDelta = getTouchAngle(event) - pinchAngle;
                    // Each step applies the change since the last step. A span going from 200 to
                    // 260 scales by 1.3, and an angle going from 10° to 25° rotates by 15°; both
                    // baselines then move to the new values.
                    float scaleDelta = span / pinchScale;
                    dragBean.rotate(angleDelta);
                    dragBean.scale(scaleDelta);
                    pinchAngle = getTouchAngle(event);
                    pinchScale = span;
                    postRefresh();
                    break;
                }

                float rawX = event.getRawX();
                float rawY = event.getRawY();
                // lastTouchX and lastTouchY change only when a step is applied, so small moves add
                // up from the down point. With a threshold of 5, a move from 100 to 103 is ignored
                // and a move to 106 applies dx = 6 at once.
                float dx = rawX - lastTouchX;
                float dy = rawY - lastTouchY;

                if (isTouchMoved
                        || Math.abs(dx) >= TouchConfig.moveThreshold
                        || Math.abs(dy) >= TouchConfig.moveThreshold) {
                    isTouchMoved = true;
                    // Once movement starts, a pending delete and an outside touch are both
                    // cancelled, so lifting the finger neither deletes nor reports
                    // onOuterTouchEnd.
                    isDeletePending = false;
                    isOuterTouch = false;
                    if (dragMode == DragMode.DRAG) {
                        if (containerListener != null) {
                            containerListener.onMoveStart();
                        }
                        isTapPending = false;
                        dragBean.moveBy(dx, dy);
                        // Checked on each step, so only the last position decides whether the up
                        // snaps the bean back.
                        isOutOfBound = isOutsideBound(dragBean.getRectF());
                        lastTouchX = rawX;
                        lastTouchY = rawY;
                        postRefresh();
                    } else if (dragMode == DragMode.ROTATE_HANDLE) {
                        if (containerListener != null) {
                            containerListener.onMoveStart();
                        }
                        isTapPending = false;
                        // Gets both the previous and the current raw point; the bean works out the
                        // angle change itself.
                        dragBean.rotateBy(lastTouchX, lastTouchY, rawX, rawY);
                        lastTouchX = rawX;
                        lastTouchY = rawY;
                        postRefresh();
                    } else if (dragMode == DragMode.SIZE_LEFT) {
                        if (containerListener != null) {
                            containerListener.onMoveStart();
                        }
                        isTapPending = false;
                        // Both points are mapped into the bean's local space, so a rotated bean is
                        // resized along its own x axis and not along the screen's.
                        float[] localBefore = new float[2];
                        dragBean.getMatrix().mapPoints(localBefore, new float[]{lastTouchX, lastTouchY});
                        float[] localCurrent = new float[2];
                        dragBean.getMatrix().mapPoints(localCurrent, new float[]{rawX, rawY});
                        float deltaValue = localCurrent[0] - localBefore[0];
                        dragBean.moveLeftEdge(deltaValue);
                        lastTouchX = rawX;
                        lastTouchY = rawY;
                        postRefresh();
                    } else if (dragMode == DragMode.SIZE_RIGHT) {
                        if (containerListener != null) {
                            containerListener.onMoveStart();
                        }
                        isTapPending = false;
                        float[] localBefore = new float[2];
                        dragBean.getMatrix().mapPoints(localBefore, new float[]{lastTouchX, lastTouchY});
                        float[] localCurrent = new float[2];
                        dragBean.getMatrix().mapPoints(localCurrent, new float[]{rawX, rawY});
                        // Same local-space delta as the left edge. The bean's moveRightEdge
                        // decides how a positive local x change resizes it.
                        float deltaValue = localCurrent[0] - localBefore[0];
                        dragBean.moveRightEdge(deltaValue);
                        lastTouchX = rawX;
                        lastTouchY = rawY;
                        postRefresh();
                    } else if (dragMode == DragMode.SIZE_TOP) {
                        if (containerListener != null) {
                            containerListener.onMoveStart();
                        }
                        isTapPending = false;
                        float[] localBefore = new float[2];
                        dragBean.getMatrix().mapPoints(localBefore, new float[]{lastTouchX, lastTouchY});
                        float[] localCurrent = new float[2];
                        dragBean.getMatrix().mapPoints(localCurrent, new float[]{rawX, rawY});
                        // Uses the local y change, so a top-edge drag follows the bean's rotated
                        // vertical axis.
                        float deltaValue = localCurrent[1] - localBefore[1];
                        dragBean.moveTopEdge(deltaValue);
                        lastTouchX = rawX;
                        lastTouchY = rawY;
                        postRefresh();
                    } else if (dragMode == DragMode.SIZE_BOTTOM) {
                        if (containerListener != null) {
                            containerListener.onMoveStart();
                        }
                        isTapPending = false;
                        float[] localBefore = new float[2];
                        dragBean.getMatrix().mapPoints(localBefore, new float[]{lastTouchX, lastTouchY});
                        float[] localCurrent = new float[2];
                        dragBean.getMatrix().mapPoints(localCurrent, new float[]{rawX, rawY});
                        // Same local y delta as the top edge, applied to the bottom edge.
                        float deltaValue = localCurrent[1] - localBefore[1];
                        dragBean.moveBottomEdge(deltaValue);
                        lastTouchX = rawX;
                        lastTouchY = rawY;
                        postRefresh();
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    private boolean isOutsideBound(RectF rectF) {
        // True only when the rect has no overlap with the content area; sharing an edge counts as
        // outside. A bound top of 420 and a rect bottom of 420 gives true. With no ratioBoundRect
        // the result is false.
        return ratioBoundRect != null
                && (ratioBoundRect.top >= rectF.bottom
                || ratioBoundRect.bottom <= rectF.top
                || ratioBoundRect.left >= rectF.right
                || ratioBoundRect.right <= rectF.left);
    }

    /**
     * Removes and releases each bean that no longer overlaps the content area. The selection is
     * cleared even when nothing is removed.
     */
    private void removeOutsideBeans() {
        if (beans == null || beans.isEmpty()) {
            return;
        }
        Iterator<ContainerBean> iterator = beans.iterator();
        while (iterator.hasNext()) {
            ContainerBean bean = iterator.next();
            if (isOutsideBound(bean.getRectF())) {
                iterator.remove();
                bean.release();
            }
        }
        selectIndex = -1;
    }

    private void animateBackTo(final RectF targetRect) {
        // The offset from the bean's current center back to its starting center; e.g. a start
        // center of (500, 600) and a current center of (460, 620) give dx = 40 and dy = -20.
        final float dx = dragStartRect.centerX() - targetRect.centerX();
        final float dy = dragStartRect.centerY() - targetRect.centerY();
        // Both offsets shrink by the same fraction, so the bean moves along one line. With dx = 40
        // and dy = -20, at fraction 0.5 the bean gets 20 and -10; a purely vertical move has dx 0.
        // The position rect jumps to the target at once; the animator only passes the shrinking
        // remaining offset.
        dragBean.getPositionRect().offset(dx, dy);
        // The value falls from 1 to 0 over 100 ms, so the remaining offset shrinks to zero.
        snapBackAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        snapBackAnimator.setDuration(100L);
        snapBackAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The mode is set on each frame, so the mode stays ANIMATE until the end or cancel
                // callback resets it to NONE.
                dragMode = DragMode.ANIMATE;
                float value = dx * (Float) animation.getAnimatedValue();
                dragBean.animateTo(dragStartRect, value, dy * (Float) animation.getAnimatedValue());
                postRefresh();
            }
        });
        snapBackAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                dragMode = DragMode.NONE;
                dragBean.animateTo(dragStartRect, dx, dy);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                dragMode = DragMode.NONE;
            }
        });
        snapBackAnimator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // When a usable bitmapCache exists it is drawn at the origin in place of all child views.
        if (bitmapCache != null && !bitmapCache.isRecycled()) {
            canvas.drawBitmap(bitmapCache, 0, 0, null);
        } else {
            super.dispatchDraw(canvas);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (boundRect != null) {
            // In shader mode a white fill goes under the shader, so transparent background pixels
            // show white. This leaves bgPaint white until the next setBgColor.
            if (useBgColor) {
                canvas.drawRect(boundRect, bgPaint);
            } else {
                bgPaint.setColor(Color.WHITE);
                canvas.drawRect(boundRect, bgPaint);
                canvas.drawRect(boundRect, bgShaderPaint);
            }
            // Clipping to the content area cuts off any part of a bean outside it.
            canvas.clipRect(boundRect);
        }

        int size = beans.size();
        if (size == 0) {
            return;
        }

        // Unselected beans are drawn in list order; the selected one is drawn after them, so it
        // shows on top wherever it sits in the list.
        for (int i = 0; i < size; i++) {
            if (i != selectIndex) {
                ContainerBean bean = beans.get(i);
                RectF rectF = bean.getRectF();
                // Screen-space bean rect shifted into view-local coordinates.
                tempRect.left = rectF.left - visibleRect.left;
                tempRect.top = rectF.top - visibleRect.top;
                tempRect.right = rectF.right - visibleRect.left;
                tempRect.bottom = rectF.bottom - visibleRect.top;
                int checkpoint = canvas.save();
                canvas.rotate(bean.getRotation(), tempRect.centerX(), tempRect.centerY());
                // Beans of type 1 keep whatever color filter the shared paint holds; all others
                // draw with none.
                if (bean.getType() != 1) {
                    bitmapPaint.setColorFilter(null);
                }
                canvas.scale(bean.getScaleX(), bean.getScaleY(), tempRect.centerX(), tempRect.centerY());
                Bitmap beanBitmap = bean.getBitmap();
                if (beanBitmap != null && !beanBitmap.isRecycled()) {
                    // The full stroke is centered on the rect edge, and the bitmap drawn over it
                    // hides the inner half. The visible border is therefore borderHalfWidth wide,
                    // matching the expansion used for hit tests. The thin outline is drawn on top
                    // afterwards.
                    if (hasBorder) {
                        canvas.drawRect(tempRect, strokePaint);
                        bitmapPaint.setShader(null);
                        canvas.drawBitmap(beanBitmap, null, tempRect, bitmapPaint);
                    } else {
                        // Without a border the bitmap is drawn through a CLAMP shader scaled to
                        // the rect. A 200x100 bitmap in a 400x300 rect scales by 2 and 3, then
                        // moves to the rect's top-left corner.
                        BitmapShader shader = new BitmapShader(beanBitmap,
                                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                        Matrix matrix = new Matrix();
                        matrix.postScale(tempRect.width() / beanBitmap.getWidth(),
                                         tempRect.height() / beanBitmap.getHeight());
                        matrix.postTranslate(tempRect.left, tempRect.top);
                        shader.setLocalMatrix(matrix);
                        bitmapPaint.setShader(shader);
                        canvas.drawRect(tempRect, bitmapPaint);
                    }
                    if (hasBorder) {
                        canvas.drawRect(tempRect, borderStrokePaint);
                    }
                }
                canvas.restoreToCount(checkpoint);
            }
        }

        // The selected bean goes through the same drawing steps as the others, then gets its
        // handles.
        if (selectIndex < size && selectIndex >= 0) {
            ContainerBean bean = beans.get(selectIndex);
            RectF rectF = bean.getRectF();
            RectF rotateHandleRect = bean.getRotateHandleRect();
            RectF closeHandleRect = bean.getCloseHandleRect();
            RectF leftHandleRect = bean.getLeftHandleRect();
            RectF rightHandleRect = bean.getRightHandleRect();
            RectF topHandleRect = bean.getTopHandleRect();
            RectF bottomHandleRect = bean.getBottomHandleRect();
            tempRect.left = rectF.left - visibleRect.left;
            tempRect.top = rectF.top - visibleRect.top;
            tempRect.right = rectF.right - visibleRect.left;
            tempRect.bottom = rectF.bottom - visibleRect.top;
            // Handle rects are pushed outward by half the border so the icons sit on the border's
            // outer edge, matching the offsets applied at touch-down.
            if (hasBorder) {
                rotateHandleRect.offset(borderHalfWidth, borderHalfWidth);
                closeHandleRect.offset(-borderHalfWidth, -borderHalfWidth);
                leftHandleRect.offset(-borderHalfWidth, 0);
                rightHandleRect.offset(borderHalfWidth, 0);
                topHandleRect.offset(0, -borderHalfWidth);
                bottomHandleRect.offset(0, borderHalfWidth);
            }
            int checkpoint = canvas.save();
            canvas.rotate(bean.getRotation(), tempRect.centerX(), tempRect.centerY());
            if (bean.getType() != 1) {
                bitmapPaint.setColorFilter(null);
            }
            canvas.scale(bean.getScaleX(), bean.getScaleY(), tempRect.centerX(), tempRect.centerY());
            Bitmap beanBitmap = bean.getBitmap();
            if (beanBitmap != null && !beanBitmap.isRecycled()) {
                if (hasBorder) {
                    canvas.drawRect(tempRect, strokePaint);
                    bitmapPaint.setShader(null);
                    canvas.drawBitmap(beanBitmap, null, tempRect, bitmapPaint);
                } else {
                    BitmapShader shader = new BitmapShader(beanBitmap,
                            Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                    Matrix matrix = new Matrix();
                    matrix.postScale(tempRect.width() / beanBitmap.getWidth(),
                                     tempRect.height() / beanBitmap.getHeight());
                    matrix.postTranslate(tempRect.left, tempRect.top);
                    shader.setLocalMatrix(matrix);
                    bitmapPaint.setShader(shader);
                    canvas.drawRect(tempRect, bitmapPaint);
                }
                if (hasBorder) {
                    canvas.drawRect(tempRect, borderStrokePaint);
                }
            }
            canvas.restoreToCount(checkpoint);

            // Handles are hidden during a pinch and after a touch that hit nothing.
            if (isDragEnabled && dragMode != DragMode.SCALE && isDrawingHandles) {
                checkpoint = canvas.save();
                canvas.rotate(bean.getRotation(), tempRect.centerX(), tempRect.centerY());
                // The plain selection outline appears only when there is no border.
                if (!hasBorder) {
                    canvas.drawRect(tempRect, borderPaint);
                }
                // During a rotate only the rotate icon shows, during a horizontal resize only the
                // left and right handles, and during a vertical resize only the top and bottom
                // ones. Otherwise rotate and close show, plus all four edge handles unless the
                // bean's type is 2.
                if (dragMode == DragMode.ROTATE_HANDLE) {
                    // Adding 0.5 before the int cast rounds non-negative coordinates to the
                    // nearest pixel, e.g. 12.6 becomes 13.
                    rotateIcon.setBounds((int) (rotateHandleRect.left - visibleRect.left + 0.5f),
                            (int) (rotateHandleRect.top - visibleRect.top + 0.5f),
                            (int) (rotateHandleRect.right - visibleRect.left + 0.5f),
                            (int) (rotateHandleRect.bottom - visibleRect.top + 0.5f));
                    rotateIcon.draw(canvas);
                } else if (dragMode == DragMode.SIZE_LEFT || dragMode == DragMode.SIZE_RIGHT) {
                    leftHandle.setBounds((int) (leftHandleRect.left - visibleRect.left + 0.5f),
                            (int) (leftHandleRect.top - visibleRect.top + 0.5f),
                            (int) (leftHandleRect.right - visibleRect.left + 0.5f),
                            (int) (leftHandleRect.bottom - visibleRect.top + 0.5f));
                    leftHandle.draw(canvas);
                    rightHandle.setBounds((int) (rightHandleRect.left - visibleRect.left + 0.5f),
                            (int) (rightHandleRect.top - visibleRect.top + 0.5f),
                            (int) (rightHandleRect.right - visibleRect.left + 0.5f),
                            (int) (rightHandleRect.bottom - visibleRect.top + 0.5f));
                    rightHandle.draw(canvas);
                } else if (dragMode != DragMode.SIZE_TOP && dragMode != DragMode.SIZE_BOTTOM) {
                    rotateIcon.setBounds((int) (rotateHandleRect.left - visibleRect.left + 0.5f),
                            (int) (rotateHandleRect.top - visibleRect.top + 0.5f),
                            (int) (rotateHandleRect.right - visibleRect.left + 0.5f),
                            (int) (rotateHandleRect.bottom - visibleRect.top + 0.5f));
                    rotateIcon.draw(canvas);
                    closeIcon.setBounds((int) (closeHandleRect.left - visibleRect.left + 0.5f),
                            (int) (closeHandleRect.top - visibleRect.top + 0.5f),
                            (int) (closeHandleRect.right - visibleRect.left + 0.5f),
                            (int) (closeHandleRect.bottom - visibleRect.top + 0.5f));
                    closeIcon.draw(canvas);
                    if (bean.getType() != 2) {
                        leftHandle.setBounds((int) (leftHandleRect.left - visibleRect.left + 0.5f),
                                (int) (leftHandleRect.top - visibleRect.top + 0.5f),
                                (int) (leftHandleRect.right - visibleRect.left + 0.5f),
                                (int) (leftHandleRect.bottom - visibleRect.top + 0.5f));
                        leftHandle.draw(canvas);
                        rightHandle.setBounds((int) (rightHandleRect.left - visibleRect.left + 0.5f),
                                (int) (rightHandleRect.top - visibleRect.top + 0.5f),
                                (int) (rightHandleRect.right - visibleRect.left + 0.5f),
                                (int) (rightHandleRect.bottom - visibleRect.top + 0.5f));
                        rightHandle.draw(canvas);
                        topHandleDrawable.setBounds((int) (topHandleRect.left - visibleRect.left + 0.5f),
                                (int) (topHandleRect.top - visibleRect.top + 0.5f),
                                (int) (topHandleRect.right - visibleRect.left + 0.5f),
                                (int) (topHandleRect.bottom - visibleRect.top + 0.5f));
                        topHandleDrawable.draw(canvas);
                        bottomHandle.setBounds((int) (bottomHandleRect.left - visibleRect.left + 0.5f),
                                (int) (bottomHandleRect.top - visibleRect.top + 0.5f),
                                (int) (bottomHandleRect.right - visibleRect.left + 0.5f),
                                (int) (bottomHandleRect.bottom - visibleRect.top + 0.5f));
                        bottomHandle.draw(canvas);
                    }
                } else {
                    topHandleDrawable.setBounds((int) (topHandleRect.left - visibleRect.left + 0.5f),
                            (int) (topHandleRect.top - visibleRect.top + 0.5f),
                            (int) (topHandleRect.right - visibleRect.left + 0.5f),
                            (int) (topHandleRect.bottom - visibleRect.top + 0.5f));
                    topHandleDrawable.draw(canvas);
                    bottomHandle.setBounds((int) (bottomHandleRect.left - visibleRect.left + 0.5f),
                            (int) (bottomHandleRect.top - visibleRect.top + 0.5f),
                            (int) (bottomHandleRect.right - visibleRect.left + 0.5f),
                            (int) (bottomHandleRect.bottom - visibleRect.top + 0.5f));
                    bottomHandle.draw(canvas);
                }
                canvas.restoreToCount(checkpoint);
            }
        }
    }

    /**
     * Requests a redraw through the handler, coalescing repeated requests.
     */
    public void postRefresh() {
        // While message 257 is queued, further calls add nothing, so many updates in one loop turn
        // cause one postInvalidate.
        if (!invalidateHandler.hasMessages(257)) {
            invalidateHandler.sendEmptyMessage(257);
        }
    }

    /**
     * The listener is told even for an out-of-range index, with a null bean. The selection is
     * cleared only when a bean was actually removed and released.
     */
    public void removeBean(int index) {
        ContainerBean removedBean = null;
        if (index < beans.size() && index >= 0) {
            removedBean = beans.remove(index);
            removedBean.release();
            selectIndex = -1;
            postRefresh();
        }
        if (containerListener != null) {
            containerListener.onBeanRemoved(index, removedBean);
        }
    }

    public ContainerBean getCurrentBean() {
        // Returns null when there is no selection or the index is stale.
        return (selectIndex >= 0 && selectIndex < beans.size()) ? beans.get(selectIndex) : null;
    }

    /**
     * Releases and removes every bean except filterBean, which stays. Removal happens after the
     * loop through a separate list, so the iterator is not disturbed. The selection is cleared
     * even if filterBean remains.
     */
    public void clearAllBeans() {
        if (beans != null && beans.size() > 0) {
            List<ContainerBean> toRemove = new ArrayList<>();
            Iterator<ContainerBean> iterator = beans.iterator();
            while (iterator.hasNext()) {
                ContainerBean bean = iterator.next();
                if (bean != filterBean) {
                    toRemove.add(bean);
                    bean.release();
                } else {
                    Logger.debug("wsLog", "clearAllFront");
                }
            }
            if (toRemove.size() != 0) {
                beans.removeAll(toRemove);
            }
            selectIndex = -1;
            postRefresh();
        }
    }

    public void addEmotionBean(String filePath, float initialScale, EmotionBean emotionBean) {
        // The GIF bean starts in the content area at the given scale. Requires both ratioBoundRect
        // and visibleRect, so it must run after layout.
        GifBean gifBean = new GifBean(filePath, ratioBoundRect, initialScale);
        EmotionPosition position = new EmotionPosition(
            emotionBean.getCenterX(), emotionBean.getCenterY(),
            emotionBean.getDegree(), emotionBean.getHeadWidth());
        gifBean.setRefreshCallback(this);
        // The background image is moved to the emotion's center, angle and head width.
        if (filterBean != null) {
            filterBean.updatePosition(ratioBoundRect,
                ratioBoundRect.width() * 1.0f / visibleRect.width(), position);
        }
        // A head-front GIF goes to index 0, so it is drawn first and sits beneath all other beans.
        if (emotionBean.isHeadFront()) {
            beans.addFirst(gifBean);
        } else {
            beans.addLast(gifBean);
        }
        // A bean put in front shifts every index by one; the selection follows its bean.
        if (selectIndex >= 0 && beans.getFirst() == gifBean) {
            selectIndex++;
        }
        lastContainerBean = gifBean;
        postRefresh();
    }

    /**
     * A background bitmap takes the emotion's position and becomes the new filterBean; an earlier
     * filterBean stays in the list. A foreground bitmap is centered at (0.5, 0.5) with the given
     * angle and the visible width in dp, and moves the background to the emotion's position.
     */
    public void addBitmapBean(Bitmap bitmap, float degree, boolean isBackground, EmotionBean emotionBean) {
        EmotionPosition position = new EmotionPosition(emotionBean.getCenterX(), emotionBean.getCenterY(),
                emotionBean.getDegree(), emotionBean.getHeadWidth());
        ImageBean imageBean;
        if (isBackground) {
            imageBean = new ImageBean(ratioBoundRect,
                ratioBoundRect.width() * 1.0f / visibleRect.width(), bitmap, position);
            filterBean = imageBean;
        } else {
            imageBean = new ImageBean(ratioBoundRect,
                ratioBoundRect.width() * 1.0f / visibleRect.width(), bitmap,
                new EmotionPosition(0.5f, 0.5f, degree,
                    DensityUtils.toDp(visibleRect.width())));
            lastContainerBean = imageBean;
            if (filterBean != null) {
                filterBean.updatePosition(ratioBoundRect,
                    ratioBoundRect.width() * 1.0f / visibleRect.width(), position);
            }
        }
        // With head-front, the background goes on top and the foreground goes to the bottom;
        // otherwise the background goes to the bottom and the foreground on top.
        if (emotionBean.isHeadFront()) {
            if (isBackground) {
                beans.addLast(imageBean);
            } else {
                beans.addFirst(imageBean);
            }
        } else if (isBackground) {
            beans.addFirst(imageBean);
        } else {
            beans.addLast(imageBean);
        }
        if (selectIndex >= 0 && beans.getFirst() == imageBean) {
            selectIndex++;
        }
        postRefresh();
    }

    public RectF getRect() {
        return visibleRect;
    }

    /**
     * Stores the caller's rect object itself, so later changes to it move the content area without
     * a refresh. Beans that are fully outside the new rect are removed and released.
     */
    public void setBoundRect(RectF rect) {
        ratioBoundRect = rect;
        boundRect.set(ratioBoundRect.left - visibleRect.left,
                      ratioBoundRect.top - visibleRect.top,
                      ratioBoundRect.right - visibleRect.left,
                      ratioBoundRect.bottom - visibleRect.top);
        removeOutsideBeans();
        postRefresh();
    }

    public RectF getBoundRect() {
        return ratioBoundRect;
    }

    // Beans of type 5 are GIF beans
    public void startGifBeans() {
        // The cast relies on every bean of type 5 being a GifBean.
        for (ContainerBean bean : beans) {
            if (bean.getType() == 5) {
                ((GifBean) bean).start();
            }
        }
    }

    public void stopGifBeans() {
        for (ContainerBean bean : beans) {
            if (bean.getType() == 5) {
                ((GifBean) bean).stop();
            }
        }
    }

    /**
     * Counts beans of type 5; 0 when the list is empty.
     */
    public int getGifBeanCount() {
        int count = 0;
        for (ContainerBean bean : beans) {
            if (bean.getType() == 5) {
                count++;
            }
        }
        return count;
    }

    public boolean hasGifBean() {
        for (ContainerBean bean : beans) {
            if (bean.getType() == 5) {
                return true;
            }
        }
        return false;
    }

    public boolean hasGifBackground() {
        // A GIF background is one whose bgBean has type 1, whether or not its decoders opened.
        return bgBean != null && bgBean.type == 1;
    }

    public int getGifDurationTotal() {
        // The longer of the background loop and the bean loop, in the decoders' time unit.
        return Math.max(getGifBgDuration(), getGifBeanDuration());
    }

    public float getGifFrameTotal() {
        return Math.max(getGifBgFrame(), getGifBeanFrame());
    }

    public int getGifBgDuration() {
        // 0 when no background decoder exists, including after setBgColor.
        return (gifDecoder == null) ? 0 : gifDecoder.getDuration();
    }

    public int getGifBeanDuration() {
        // Takes the longest GIF bean duration, then doubles it until it reaches 1000: 300 becomes
        // 600, then 1200. A result of 0 returns early, since doubling 0 would never end the loop.
        int maxDuration = 0;
        for (ContainerBean bean : beans) {
            if (bean.getType() == 5) {
                int duration = ((GifBean) bean).getDuration();
                if (duration > maxDuration) {
                    maxDuration = duration;
                }
            }
        }
        if (maxDuration == 0) {
            return maxDuration;
        }
        while (maxDuration < 1000) {
            maxDuration *= 2;
        }
        return maxDuration;
    }

    public float getGifBeanFrame() {
        // The largest frame total among GIF beans, or 0 if there are none.
        float maxFrame = 0.0f;
        for (ContainerBean bean : beans) {
            if (bean.getType() == 5) {
                float frameTotal = ((GifBean) bean).getFrameTotal();
                if (frameTotal > maxFrame) {
                    maxFrame = frameTotal;
                }
            }
        }
        return maxFrame;
    }

    public Rect getOutputSize() {
        return computeOutputSize(false);
    }

    /**
     * Without any GIF, the width is sqrt(maxArea / 4 * r) and the height is width / r rounded, so
     * the area is about a quarter of maxArea. If getMaxArea returned 4,000,000, r = 1 would give
     * 1000x1000 and r = 0.5 would give 707x1414. A fit scale other than 1 then divides both sides.
     * forVideo clamps the result through ImageSizeConfig.
     */
    public Rect computeOutputSize(boolean forVideo) {
        float aspectRatio = Ratio.ratios[ratioType.ordinal()];
        int outputWidth;
        int outputHeight;
        if (!hasGifBean() && !hasGifBackground()) {
            int sampleSize = computeSampleSize(aspectRatio);
            outputWidth = sampleSize;
            outputHeight = (int) (outputWidth / aspectRatio + 0.5f);
            float scaleFactor = ImageEncoder.computeFitScale(outputWidth, outputHeight, 1.0f);
            if (scaleFactor != 1.0f) {
                outputWidth = (int) (outputWidth / scaleFactor);
                outputHeight = (int) (outputHeight / scaleFactor);
            }
            if (forVideo) {
                int[] sizeArr = ImageSizeConfig.clampSize(outputWidth, outputHeight);
                outputWidth = sizeArr[0];
                outputHeight = sizeArr[1];
            }
        } else {
            // With GIF content one side takes the fixed size and the other follows the ratio, then
            // BitmapUtil2 adjusts it. The height-fixed branch rounds the width, while the
            // width-fixed branch truncates the height.
            if (ImageSizeConfig.isFixedHeight) {
                outputHeight = ImageSizeConfig.fixedSize;
                outputWidth = BitmapUtil2.getInstance().adjustWidth(
                    (int) (outputHeight * aspectRatio + 0.5f), outputHeight);
            } else {
                outputWidth = ImageSizeConfig.fixedSize;
                outputHeight = BitmapUtil2.getInstance().adjustHeight(
                    outputWidth, (int) (outputWidth / aspectRatio));
            }
        }
        return new Rect(0, 0, outputWidth, outputHeight);
    }

    public int computeSampleSize(float aspectRatio) {
        // The int cast truncates the square root.
        return (int) Math.sqrt(ImageEncoder.getMaxArea() / 4.0f * aspectRatio);
    }

    /**
     * Scales view-local content by bitmap width over content width; a 1080-wide content area
     * rendered at 1000 uses 0.926. frameTime picks the GIF background frame by its remainder, e.g.
     * 2500 mod 1000 gives 500. That frame's shader stays on bgShaderPaint, so the live view shows
     * it until the next onBitmapReady.
     */
    public void drawOutput(Bitmap bitmap, long frameTime) {
        if (boundRect == null) {
            return;
        }
        Canvas canvas = new Canvas(bitmap);
        float scale = bitmap.getWidth() * 1.0f / boundRect.width();
        if (useBgColor) {
            canvas.drawColor(bgColor);
        } else {
            canvas.drawColor(Color.WHITE);
            if (gifBgDecoder != null) {
                bgShaderPaint.setShader(new BitmapShader(
                    gifBgDecoder.getFrame((int) (frameTime % gifBgDecoder.getDuration())),
                    Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            }
            int checkpoint = canvas.save();
            canvas.scale(scale, scale);
            // The background is drawn in view-local coordinates, as onDraw does, so the tiling
            // lines up with the screen, then shifted so the content area lands at the bitmap
            // origin.
            canvas.translate(-boundRect.left, -boundRect.top);
            RectF bgRect = new RectF(0, 0,
                    boundRect.width() + boundRect.left,
                    boundRect.height() + boundRect.top);
            canvas.drawRect(bgRect, bgShaderPaint);
            canvas.restoreToCount(checkpoint);
        }
        if (beans == null || beans.size() <= 0) {
            return;
        }
        // Every bean is drawn in list order with no selection handling or handles. Bean rects are
        // in screen coordinates, so the shift here uses ratioBoundRect and not boundRect.
        Paint drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        drawPaint.setAntiAlias(true);
        drawPaint.setFilterBitmap(true);
        RectF targetRect = new RectF();
        for (ContainerBean bean : beans) {
            RectF rectF = bean.getRectF();
            targetRect.left = rectF.left;
            targetRect.top = rectF.top;
            targetRect.right = rectF.right;
            targetRect.bottom = rectF.bottom;
            canvas.save();
            canvas.scale(scale, scale);
            canvas.translate(-ratioBoundRect.left, -ratioBoundRect.top);
            canvas.rotate(bean.getRotation(), targetRect.centerX(), targetRect.centerY());
            if (hasBorder) {
                canvas.drawRect(targetRect, strokePaint);
            }
            if (bean.getType() == 5) {
                GifBean gifBean = (GifBean) bean;
                // A GIF bean's frame is chosen by frameTime modulo its own duration, so shorter
                // GIFs loop within the export.
                canvas.drawBitmap(gifBean.getFrame((int) frameTime % gifBean.getDuration()),
                                  null, targetRect, drawPaint);
            } else {
                canvas.drawBitmap(bean.getBitmap(), null, targetRect, drawPaint);
            }
            if (hasBorder) {
                canvas.drawRect(targetRect, borderStrokePaint);
            }
            canvas.restore();
        }
    }

    private float getTouchSpan(MotionEvent event) {
        // Distance between the first two pointers in view coordinates; pointers at (0,0) and
        // (30,40) give 50.
        float distX = event.getX(0) - event.getX(1);
        float distY = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(distX * distX + distY * distY);
    }

    private float getTouchAngle(MotionEvent event) {
        // atan2 gives degrees in -180..180; pointers at (0,0) and (30,30) give atan2(-30, -30) =
        // -135°.
        double dx = event.getX(0) - event.getX(1);
        double dy = event.getY(0) - event.getY(1);
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }

    /**
     * 0 percent turns the border off. At 25 percent the stroke is 10dp, borderHalfWidth is 5dp,
     * and the outline paint is min(10dp, 2dp) = 2dp.
     */
    public void setBorderWidth(int percent) {
        if (strokePaint != null) {
            hasBorder = percent != 0;
            float strokeWidth = fullBorderWidth * percent * 0.01f;
            strokePaint.setStrokeWidth(strokeWidth);
            borderHalfWidth = strokeWidth / 2;
            if (strokeWidth < maxBorderWidth) {
                borderStrokePaint.setStrokeWidth(strokeWidth);
            } else {
                borderStrokePaint.setStrokeWidth(maxBorderWidth);
            }
            postRefresh();
        }
    }

    public void setBorderColor(int color) {
        // Both border paints share one color; a refresh happens only when the color actually
        // changes.
        if (strokePaint != null && color != strokePaint.getColor()) {
            strokePaint.setColor(color);
            borderStrokePaint.setColor(color);
            postRefresh();
        }
    }

    /**
     * findBeanIndexAt reports the bean's old index and its new top index when a hit brings it
     * forward.
     */
    public interface OnLayerChangeListener {
        void onLayerChanged(int oldIndex, int newIndex);
    }

    /**
     * Holds the view weakly, so a queued message does not keep a detached view alive; a view
     * already collected is skipped.
     */
    static class InvalidateHandler extends Handler {
        private final WeakReference<View> viewRef;

        private InvalidateHandler(View view) {
            viewRef = new WeakReference<View>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 257 && viewRef.get() != null) {
                viewRef.get().postInvalidate();
            }
        }
    }

    public int getBgColor() {
        return bgColor;
    }

    /**
     * Sets the listener that findBeanIndexAt notifies when a hit bean moves to the top.
     */
    public void setOnBitmapExchangeListener(OnLayerChangeListener listener) {
        layerChangeListener = listener;
    }

    public Ratio.RATIO getRatioType() {
        return ratioType;
    }

    public Bitmap getCollageColorBg() {
        // Returns null with no further work.
        return null;
    }
}

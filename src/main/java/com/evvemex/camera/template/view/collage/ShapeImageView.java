/*
 * Image view that scales its bitmap to cover the view and centers it, optionally clipping it to a
 * circle or masking it with a shape drawable. onLayout passes the view rectangle to setViewRect,
 * which recomputes the cover matrix. The image setters store a bitmap and refresh that matrix once
 * a rectangle exists. draw takes one of three paths: plain bitmap, shape-masked bitmap, or
 * superclass drawing for non-bitmap drawables. Until the first layout sets a rectangle, draw
 * paints nothing.
 */
package com.evvemex.camera.template.view.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import defaultpackage.ViewRectUtil;

public class ShapeImageView extends AppCompatImageView {

    // 视图区域
    private RectF viewRect;
    // 形状区域
    private RectF shapeRect;
    // 真实的绘图矩阵
    private Matrix matrix;
    // 是否拥有2个Rect
    private boolean hasRect;
    // 遮盖画笔
    private Paint maskPaint;
    // 图片画笔
    private Paint bitmapPaint;
    // 和Bitmap的混合模式
    private static final Xfermode srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    // 原图
    private Bitmap sourceBitmap;
    // 形状资源
    private Drawable shapeDrawable;

    private Path clipPath = new Path();

    /**
     * 裁剪成圆形
     */
    private boolean clipCircle = false;
    private int radius;

    public ShapeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The rectangle is updated only when the layout bounds change, while the circle radius is
        // recomputed on every layout as half the width.
        if (changed) {
            setViewRect(ViewRectUtil.getViewRect(this));
        }
        radius = getWidth() / 2;

    }

    private void initPaints() {
        setWillNotDraw(false);
        // 默认没有
        hasRect = false;
        matrix = new Matrix();
        viewRect = new RectF();
        shapeRect = new RectF();
        // 遮罩画笔
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setXfermode(srcInMode);
        // 图片画笔
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    }

    private void setViewRect(RectF newRect) {
        // After the first rectangle, an unchanged one returns early and skips both the matrix work
        // and the redraw.
        if (hasRect && viewRect.equals(newRect)) {
            return;
        }
        hasRect = true;
        viewRect.set(newRect);
        // The shape area starts at the view's own origin and has the view's size, so a shape
        // drawable is stretched to fill the view.
        shapeRect.set(0, 0, viewRect.width(), viewRect.height());
        if (null != sourceBitmap) {
            updateMatrix();
        }

        invalidate();

    }

    public void setClipCircle(boolean clip) {
        clipCircle = clip;
    }


    @Override
    public void draw(Canvas canvas) {

        // With no rectangle yet, nothing is drawn, not even the superclass content.
        if (hasRect) {
            if (null != sourceBitmap) {
                if (null == shapeDrawable) {
                    if (clipCircle) {
                        clipPath.reset();
                        // The circle is centered in the view with a radius of half the width, so
                        // on a non-square view it touches the left and right edges.
                        clipPath.addCircle(getWidth() / 2, getHeight() / 2, radius, Path.Direction.CW);
                        canvas.clipPath(clipPath);
                    }
                    // 图片
                    canvas.drawBitmap(sourceBitmap, matrix, bitmapPaint);
                } else {
                    // The shape is drawn into an offscreen layer, and the bitmap is then drawn
                    // with SRC_IN, which keeps bitmap pixels only where the shape has alpha.
                    // Restoring the layer composites the result onto the canvas.
                    int count = canvas.saveLayer(0, 0, viewRect.width(), viewRect.height(), null,
                        Canvas.ALL_SAVE_FLAG);
                    // 形状
                    shapeDrawable.setBounds((int) shapeRect.left, (int) shapeRect.top,
                        (int) shapeRect.right, (int) shapeRect.bottom);
                    shapeDrawable.draw(canvas);
                    // 混合
                    canvas.drawBitmap(sourceBitmap, matrix, maskPaint);
                    // 复原画布
                    canvas.restoreToCount(count);
                }
            } else {
                super.draw(canvas);
            }
        }
    }

    /**
     * Scales by the larger of the two fit ratios so the bitmap covers the view, then centers the
     * overflow. Example: a 100x200 bitmap in a 200x200 view has a ratio of 0.5, which is below 1,
     * so the scale is 2 and dy is (200 - 400) / 2 = -100, cropping 100 pixels at top and bottom.
     */
    private void updateMatrix() {
        matrix.reset();
        float sw = sourceBitmap.getWidth();
        float sh = sourceBitmap.getHeight();
        float dw = viewRect.width();
        float dh = viewRect.height();
        float scale;
        float dx = 0, dy = 0;
        if (sw / sh < dw / dh) {
            // 按照宽度填充
            scale = dw / sw;
            dy = (dh - sh * dw / sw) * 0.5f;
        } else {
            // 按照高度填充
            scale = dh / sh;
            dx = (dw - sw * dh / sh) * 0.5f;
        }
        matrix.postScale(scale, scale, 0, 0);
        matrix.postTranslate(dx, dy);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        sourceBitmap = bm;
        // Clearing also drops a drawable set earlier, which the fallback path would still draw.
        if (null == bm) {
            super.setImageDrawable(null);
        }
        if (hasRect) {
            if (null != sourceBitmap) {
                updateMatrix();
            }

        }
        invalidate();
    }

    @Override
    public void setImageResource(int resId) {
        Drawable newDrawable = getResources().getDrawable(resId);
        if (null != newDrawable) {
            // This view draws a BitmapDrawable itself from its bitmap. Any other drawable goes to
            // the superclass, and sourceBitmap is cleared so that draw falls back to super.draw.
            if (newDrawable instanceof BitmapDrawable) {
                sourceBitmap = ((BitmapDrawable) newDrawable).getBitmap();
                if (hasRect) {
                    if (null != sourceBitmap) {
                        updateMatrix();
                    }
                }
            } else {
                sourceBitmap = null;
                super.setImageDrawable(newDrawable);
            }
        } else {
            sourceBitmap = null;

        }
        invalidate();
    }

    @Override
    public void setImageDrawable(@Nullable Drawable newDrawable) {
        if (null != newDrawable) {
            if (newDrawable instanceof BitmapDrawable) {
                sourceBitmap = ((BitmapDrawable) newDrawable).getBitmap();
                if (hasRect) {
                    if (null != sourceBitmap) {
                        updateMatrix();
                    }

                }
            } else {
                sourceBitmap = null;
                super.setImageDrawable(newDrawable);
            }
        } else {
            // Null clears both the stored bitmap and the superclass drawable, so neither draw path
            // has anything to show.
            sourceBitmap = null;
            super.setImageDrawable(null);
        }
        invalidate();
    }


    public void setShapeBitmap(Bitmap shapeBitmap) {
        // The shape wraps the given bitmap with this view's resources and is used by the masked
        // path the next time the view draws.
        shapeDrawable = new BitmapDrawable(getResources(), shapeBitmap);
        invalidate();
    }

    public void setShapeResource(int shapeResId) {
        // Ids of zero or below clear the shape, which returns draw to the unmasked path.
        if (shapeResId > 0) {
            shapeDrawable = getResources().getDrawable(shapeResId);
        } else {
            shapeDrawable = null;
        }

        invalidate();
    }

    public void setShapeDrawable(Drawable shapeDrawable) {
        if (null != shapeDrawable) {
            this.shapeDrawable = shapeDrawable;
        } else {
            this.shapeDrawable = null;
        }
        invalidate();
    }
}

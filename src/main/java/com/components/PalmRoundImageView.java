/*
 * Draws the view's drawable clipped to a rounded rectangle or a circle by filling the shape with a
 * bitmap shader instead of letting the base image view draw it. Styled attributes read at
 * construction choose circle mode, which corners stay square, and whether the bottom-left or
 * bottom-right edges extend past the view. onSizeChanged creates the bounds rect that onDraw
 * reuses. Each onDraw turns the current or default drawable into a bitmap, stretches it to the
 * view size through the shader matrix and paints the shape; any exception is swallowed and printed
 * only in debug builds.
 */
package com.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.evvemex.camera.R;

import defaultpackage.DebugUtils;
import defaultpackage.DensityUtils;

public class PalmRoundImageView extends AppCompatImageView {
    /**
     * Null until the first onSizeChanged; onDraw resets it every frame before adding the
     * extensions, so the 20 px offsets never accumulate.
     */
    private RectF bounds;
    /**
     * Used both as the corner rounding radius and as the side length of the square patches that
     * cancel rounding at chosen corners.
     */
    private float cornerRadius;
    private boolean squareBottomLeft;
    private boolean squareBottomRight;
    private boolean squareTopLeft;
    private boolean squareTopRight;
    /**
     * Zero means no fallback; otherwise it is loaded in onDraw only when getDrawable() returns
     * null.
     */
    private int defaultImageResource;
    private Matrix matrix;
    private Paint paint;
    private boolean circle;
    private boolean extendBottomLeft;
    private boolean extendBottomRight;

    public PalmRoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PalmRoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // The TypedArray must be recycled after reading, which happens right below.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PalmRoundImageView);
        squareBottomRight = a.getBoolean(R.styleable.PalmRoundImageView_palm_b_squareBottomRight, false);
        squareBottomLeft = a.getBoolean(R.styleable.PalmRoundImageView_palm_a_squareBottomLeft, false);
        squareTopLeft = a.getBoolean(R.styleable.PalmRoundImageView_palm_e_squareTopLeft, false);
        squareTopRight = a.getBoolean(R.styleable.PalmRoundImageView_palm_g_squareTopRight, false);
        extendBottomRight = a.getBoolean(R.styleable.PalmRoundImageView_palm_f_extendBottomRight, false);
        extendBottomLeft = a.getBoolean(R.styleable.PalmRoundImageView_palm_h_extendBottomLeft, false);
        circle = a.getBoolean(R.styleable.PalmRoundImageView_palm_c_circle, false);
        cornerRadius = a.getDimension(R.styleable.PalmRoundImageView_palm_d_cornerRadius, cornerRadius);
        a.recycle();
        matrix = new Matrix();
        // Anti-aliasing smooths the curved edges of the rounded rect and circle.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // fixed 7dp radius, replaces the styled value
        cornerRadius = DensityUtils.dpToPx(getContext(), 7.0F);
    }

    public void setDefaultImageResource(@DrawableRes int defaultImageResource) {
        this.defaultImageResource = defaultImageResource;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            Drawable drawable = getDrawable();
            if (drawable == null && defaultImageResource != 0) {
                drawable = getContext().getResources().getDrawable(defaultImageResource);
            }
            if (drawable == null) {
                return;
            }
            // The shader is installed on the shared paint first, because every shape below is
            // filled through that paint.
            setUpShader(drawable);

            if (circle) {
                // Centre is the view centre and the radius is half the width minus 4 px (a 200 px
                // wide view gives radius 96); height is not used, so a non-square view still gets
                // a width-sized circle.
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - 4, paint);
            } else {
                bounds.set(0, 0, getWidth(), getHeight());
                // Pushing the bottom and right edges 20 px past the view moves those rounded
                // corners outside the view's area, so only the top-left rounding stays visible on
                // those sides.
                if (extendBottomRight) {
                    bounds.bottom += 20;
                    bounds.right += 20;
                }

                if (extendBottomLeft) {
                    bounds.bottom += 20;
                    bounds.left -= 20;
                }

                canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
                // Each square patch is filled with the same shader-backed paint; since the shader
                // is mapped in view coordinates, the patch shows the matching image pixels and
                // simply covers the rounded cutout in that corner.
                if (squareTopLeft) {
                    canvas.drawRect(0, 0, cornerRadius, cornerRadius, paint);
                }
                if (squareTopRight) {
                    canvas.drawRect(getWidth() - cornerRadius, 0, getWidth(), cornerRadius, paint);
                }
                if (squareBottomLeft) {
                    canvas.drawRect(0, getHeight() - cornerRadius, cornerRadius, getHeight(), paint);
                }
                if (squareBottomRight) {
                    canvas.drawRect(getWidth() - cornerRadius, getHeight() - cornerRadius, getWidth(), getHeight(), paint);
                }
            }

        } catch (Exception e) {
            // Failures (for example a drawable with no intrinsic size) are reported only in debug
            // builds; the frame is otherwise left blank.
            if (DebugUtils.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds = new RectF(0, 0, getWidth(), getHeight());
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap;
        // A BitmapDrawable already holds a bitmap, so it is returned directly with no extra
        // rendering.
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
            return bitmap;
        }

        // Drawables without a fixed size report -1 here, and Bitmap.createBitmap rejects
        // non-positive sizes with an exception, which onDraw catches.
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();

        // A nine-patch is rendered at the view's own size so its stretchable regions apply, but
        // only once the view has a non-zero size.
        if (drawable instanceof NinePatchDrawable && getWidth() != 0 && getHeight() != 0) {
            intrinsicWidth = getWidth();
            intrinsicHeight = getHeight();
        }

        bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        drawable.draw(canvas);
        return bitmap;
    }

    private void setUpShader(Drawable drawable) {
        if (drawable == null) {
            return;
        }

        Bitmap bitmap = drawableToBitmap(drawable);
        // CLAMP repeats the edge pixels wherever the shape reaches beyond the bitmap, as with the
        // extended bounds.
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        // X and Y scale separately, so the image is stretched to fill rather than keeping its
        // aspect ratio: a 400x200 bitmap in a 200x200 view gets 0.5 and 1.0.
        float scale = getWidth() * 1.0f / bitmap.getWidth();
        matrix.setScale(scale, getHeight() * 1.0f / bitmap.getHeight());
        bitmapShader.setLocalMatrix(matrix);
        paint.setShader(bitmapShader);
    }

    /**
     * Replaces the fixed 7dp radius; nothing invalidates the view here, so the new value shows on
     * the next draw.
     */
    public void setRadius(int radius) {
        this.cornerRadius = radius;
    }

}

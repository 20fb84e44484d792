// Stand-in for the Sketch image library's masked drawable (not served by Maven Central), under
// the name the code uses: draws the wrapped image with a mask colour laid over its pixels
// (none until a colour is set). SketchImageView shows its images in one.
package defaultpackage;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class MaskDrawable extends Drawable implements Drawable.Callback {

    private final Drawable drawable;
    private int maskColor;

    public MaskDrawable(Drawable drawable) {
        this.drawable = drawable;
        drawable.setCallback(this);
    }

    public Drawable getWrappedDrawable() {
        return drawable;
    }

    public int getMaskColor() {
        return maskColor;
    }

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
        invalidateSelf();
    }

    public void setMask(int maskColor) {
        setMaskColor(maskColor);
    }

    @Override
    public void draw(Canvas canvas) {
        drawable.draw(canvas);
        if ((maskColor >>> 24) != 0) {
            int save = canvas.save();
            canvas.clipRect(getBounds());
            canvas.drawColor(maskColor, PorterDuff.Mode.SRC_ATOP);
            canvas.restoreToCount(save);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        drawable.setBounds(bounds);
    }

    @Override
    public int getIntrinsicWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        drawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return maskColor == 0 ? drawable.getOpacity() : PixelFormat.TRANSLUCENT;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}

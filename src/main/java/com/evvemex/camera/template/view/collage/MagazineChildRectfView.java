/*
 * Keeps one photo with its rotation and mirror and flip state, plus its place in the collage as
 * fractions. All drawing goes through drawPhoto. onDraw uses it for the view's own bounds,
 * getScaledBitmap uses it for a small copy, and the parent layout uses it for any rectangle of the
 * saved picture. Rotation, flip and copyPhoto only change state and call invalidate, so the next
 * draw of any kind uses the new state. While the view is selected, a border is drawn on top.
 */
package com.evvemex.camera.template.view.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * One photo slot of a collage. The photo fills the slot (centre crop) after its own rotation and
 * mirroring; the same drawing goes into the saved picture.
 */
public class MagazineChildRectfView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private Bitmap bitmap;
    private int rotation;
    private boolean mirrored;
    private boolean flipped;
    private final RectF slot = new RectF();

    public MagazineChildRectfView(Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        // The same colour as the parent layout's progress bar.
        borderPaint.setColor(Color.rgb(0xFF, 0x5A, 0x5F));
    }

    /**
     * Where the slot sits in the collage, as fractions of the collage's width and height.
     */
    public void setSlot(RectF fraction) {
        slot.set(fraction);
    }

    public RectF getSlot() {
        return slot;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public int getPhotoRotation() {
        return rotation;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    public boolean isFlipped() {
        return flipped;
    }

    public void rotate(int degrees) {
        // Adding 90 four times returns to 0. Negative turns can leave a negative value such as
        // -90, which drawPhoto still treats as sideways because -90 % 180 is not 0.
        rotation = (rotation + degrees) % 360;
        invalidate();
    }

    /**
     * horizontal true mirrors left to right, false turns the photo upside down.
     */
    public void flip(boolean horizontal) {
        if (horizontal) {
            mirrored = !mirrored;
        } else {
            flipped = !flipped;
        }
        invalidate();
    }

    /**
     * Takes the photo and its turns from another slot (used when two slots swap).
     */
    public void copyPhoto(Bitmap bitmap, int rotation, boolean mirrored, boolean flipped) {
        this.bitmap = bitmap;
        this.rotation = rotation;
        this.mirrored = mirrored;
        this.flipped = flipped;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawPhoto(canvas, new RectF(0, 0, getWidth(), getHeight()));
        if (isSelected()) {
            // Half the stroke width is inset, so the border's outer half is not cut off at the
            // view's edges.
            float inset = borderPaint.getStrokeWidth() / 2;
            canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, borderPaint);
        }
    }

    /**
     * Draws the photo centre-cropped into dst, clipped to it.
     */
    public void drawPhoto(Canvas canvas, RectF dst) {
        if (bitmap == null || bitmap.isRecycled() || dst.width() <= 0 || dst.height() <= 0) {
            return;
        }
        float bw = bitmap.getWidth();
        float bh = bitmap.getHeight();
        // At a quarter turn the photo's width and height trade places: a 400x300 bitmap covers a
        // 300x400 area.
        boolean sideways = rotation % 180 != 0;
        float rw = sideways ? bh : bw;
        float rh = sideways ? bw : bh;
        // The larger scale fills the whole slot: a 200x200 slot with a 300x400 turned photo gets
        // max(0.667, 0.5) = 0.667, so the photo is 200x267 and the clip cuts the extra height.
        float scale = Math.max(dst.width() / rw, dst.height() / rh);
        matrix.reset();
        // The photo is first centred on the origin, so mirroring, rotation and scaling all pivot
        // on its centre before it moves to the centre of dst.
        matrix.postTranslate(-bw / 2, -bh / 2);
        matrix.postScale(mirrored ? -1 : 1, flipped ? -1 : 1);
        matrix.postRotate(rotation);
        matrix.postScale(scale, scale);
        matrix.postTranslate(dst.centerX(), dst.centerY());
        // save and restore undo the clip, so later drawing on the same canvas is not clipped, such
        // as the border or other slots in the saved picture.
        canvas.save();
        canvas.clipRect(dst);
        canvas.drawBitmap(bitmap, matrix, paint);
        canvas.restore();
    }

    /**
     * The slot's picture at most maxSide pixels on its longer side, for the drag cover.
     */
    public Bitmap getScaledBitmap(int maxSide) {
        // Before layout the size is 0, and Bitmap.createBitmap rejects a zero size, so the minimum
        // is 1.
        int w = Math.max(1, getWidth());
        int h = Math.max(1, getHeight());
        // The copy is never enlarged: a 1000x500 view with maxSide 200 gets scale 0.2, giving
        // 200x100.
        float scale = Math.min(1f, maxSide / (float) Math.max(w, h));
        int sw = Math.max(1, Math.round(w * scale));
        int sh = Math.max(1, Math.round(h * scale));
        Bitmap result = Bitmap.createBitmap(sw, sh, Bitmap.Config.ARGB_8888);
        drawPhoto(new Canvas(result), new RectF(0, 0, sw, sh));
        return result;
    }
}

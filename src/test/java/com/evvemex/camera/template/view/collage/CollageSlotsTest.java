/*
 * Tests MagazineCollageRelativeLayout.findSlots and ShapeImageView drawing, with NATIVE graphics
 * mode so bitmaps hold real pixels. The first test draws a blue 200×100 mask with three cleared
 * rectangles in mixed order and a 2×2 speck, and expects exactly three slots as fractions of the
 * mask size, in reading order. The second test draws a red photo through a circle clip at two
 * sizes, then a plain drawable, then no image, and reads single pixels after each draw.
 */
package com.evvemex.camera.template.view.collage;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The photo slots are a mask's fully transparent areas, in reading order; specks are not slots.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageSlotsTest {

    @Test
    public void findsTheTransparentAreasInReadingOrder() {
        // Slot edges are fractions of this 200 × 100 size: the top-left hole gives 10/200 = 0.05,
        // 10/100 = 0.1, 90/200 = 0.45 and 40/100 = 0.4.
        Bitmap mask = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        canvas.drawColor(Color.BLUE);
        Paint clear = new Paint();
        // CLEAR writes fully transparent pixels instead of blending, which makes holes in the
        // blue.
        clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawRect(110, 10, 190, 40, clear); // top right
        canvas.drawRect(10, 60, 90, 90, clear);   // bottom left
        canvas.drawRect(10, 10, 90, 40, clear);   // top left
        // A 2×2 hole of 4 pixels must not come back as a slot.
        canvas.drawRect(150, 80, 152, 82, clear); // a speck

        List<RectF> slots = MagazineCollageRelativeLayout.findSlots(mask);

        assertEquals(3, slots.size());
        assertEquals(new RectF(0.05f, 0.1f, 0.45f, 0.4f), round(slots.get(0)));
        // The top-right hole is listed second even though it was drawn first, so the result is
        // ordered by position, not by drawing order.
        assertEquals(new RectF(0.55f, 0.1f, 0.95f, 0.4f), round(slots.get(1)));
        assertEquals(new RectF(0.05f, 0.6f, 0.45f, 0.9f), round(slots.get(2)));
    }

    /**
     * Rounding to two decimals lets exact RectF equality hold whatever small float error the
     * fractions carry.
     */
    private static RectF round(RectF r) {
        return new RectF(Math.round(r.left * 100) / 100f, Math.round(r.top * 100) / 100f,
                Math.round(r.right * 100) / 100f, Math.round(r.bottom * 100) / 100f);
    }

    @Test
    public void aRoundPhotoLaidOutSmallerAndAClearedPhotoLeaveNothingOfTheOldOnes() {
        // The view is built with a null AttributeSet, so only the setters below configure it.
        ShapeImageView view = new ShapeImageView(RuntimeEnvironment.getApplication(), null);
        view.setClipCircle(true);
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        view.setImageBitmap(photo);
        Bitmap shown = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // The view is first drawn at 100 px, so the 50 px drawing must not keep anything from the
        // larger layout.
        layOut(view, 100);
        view.draw(new Canvas(shown));
        // at 50 px the circle has radius 25 about (25, 25), which (45, 45) is outside of
        layOut(view, 50);
        // The same bitmap is reused for every drawing, so it is made transparent first and only
        // the new drawing can colour it.
        shown.eraseColor(Color.TRANSPARENT);
        view.draw(new Canvas(shown));
        assertEquals(Color.RED, shown.getPixel(25, 25));
        assertEquals(Color.TRANSPARENT, shown.getPixel(45, 45));

        // a plain drawable, then no image: nothing is drawn, both by drawable and by bitmap
        view.setImageDrawable(new ColorDrawable(Color.BLUE));
        shown.eraseColor(Color.TRANSPARENT);
        view.draw(new Canvas(shown));
        assertEquals(Color.BLUE, shown.getPixel(25, 25));
        view.setImageDrawable(null);
        shown.eraseColor(Color.TRANSPARENT);
        view.draw(new Canvas(shown));
        assertEquals(Color.TRANSPARENT, shown.getPixel(25, 25));
        view.setImageDrawable(new ColorDrawable(Color.BLUE));
        // A null bitmap set after a drawable must also clear what is drawn.
        view.setImageBitmap(null);
        shown.eraseColor(Color.TRANSPARENT);
        view.draw(new Canvas(shown));
        assertEquals(Color.TRANSPARENT, shown.getPixel(25, 25));
    }

    /**
     * EXACTLY specs force a size × size measurement, and the layout then places the view at the
     * origin.
     */
    private static void layOut(View view, int size) {
        view.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, size, size);
    }
}

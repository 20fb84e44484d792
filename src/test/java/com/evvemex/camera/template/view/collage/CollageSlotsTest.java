package com.evvemex.camera.template.view.collage;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
        Bitmap mask = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        canvas.drawColor(Color.BLUE);
        Paint clear = new Paint();
        clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawRect(110, 10, 190, 40, clear); // top right
        canvas.drawRect(10, 60, 90, 90, clear);   // bottom left
        canvas.drawRect(10, 10, 90, 40, clear);   // top left
        canvas.drawRect(150, 80, 152, 82, clear); // a speck

        List<RectF> slots = MagazineCollageRelativeLayout.findSlots(mask);

        assertEquals(3, slots.size());
        assertEquals(new RectF(0.05f, 0.1f, 0.45f, 0.4f), round(slots.get(0)));
        assertEquals(new RectF(0.55f, 0.1f, 0.95f, 0.4f), round(slots.get(1)));
        assertEquals(new RectF(0.05f, 0.6f, 0.45f, 0.9f), round(slots.get(2)));
    }

    private static RectF round(RectF r) {
        return new RectF(Math.round(r.left * 100) / 100f, Math.round(r.top * 100) / 100f,
                Math.round(r.right * 100) / 100f, Math.round(r.bottom * 100) / 100f);
    }
}

/*
 * Blurs a bitmap in place on RenderScript and returns that same bitmap, since the output is copied
 * back into the input.
 */
package defaultpackage;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * Blurs with RenderScript's intrinsic Gaussian blur (radius at most 25). Where RenderScript is not
 * available the software blur does the work.
 */
public class RenderScriptBlur {

    public static Bitmap blur(Context context, Bitmap bitmap, int radius) {
        RenderScript rs = null;
        try {
            rs = RenderScript.create(context);
            Allocation input = Allocation.createFromBitmap(rs, bitmap);
            Allocation output = Allocation.createTyped(rs, input.getType());
            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            // The intrinsic accepts radii up to 25, so 40 becomes 25, and 0 or a negative value
            // becomes 1.
            script.setRadius(Math.max(1, Math.min(25, radius)));
            script.setInput(input);
            script.forEach(output);
            output.copyTo(bitmap);
            return bitmap;
        } catch (Throwable t) {
            // Any failure, such as a bitmap whose pixel format does not match U8_4, falls back to
            // the software blur, which gets the unclamped radius.
            return BitmapBlur.blur(bitmap, radius, true);
        } finally {
            if (rs != null) {
                // Runs on both paths, so the RenderScript context is always freed.
                rs.destroy();
            }
        }
    }
}

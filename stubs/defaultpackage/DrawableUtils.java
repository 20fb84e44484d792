// Stand-in for the Sketch image library's drawable helper (not served by Maven Central), under
// the name the code uses: finds the drawable actually shown inside layer/transition wrappers.
package defaultpackage;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

public class DrawableUtils {

    /**
     * The last layer of a LayerDrawable (also a TransitionDrawable), repeated while layers nest;
     * any other drawable is returned as it is.
     */
    public static Drawable unwrapDrawable(Drawable drawable) {
        while (drawable instanceof LayerDrawable) {
            LayerDrawable layers = (LayerDrawable) drawable;
            if (layers.getNumberOfLayers() == 0) {
                return null;
            }
            drawable = layers.getDrawable(layers.getNumberOfLayers() - 1);
        }
        return drawable;
    }

    public static Drawable unwrap(Drawable drawable) {
        return unwrapDrawable(drawable);
    }
}

/*
 * Listener contract for loading a drawable: it supplies a placeholder and is told the outcome,
 * with or without that placeholder, through a FilterError.
 */
package defaultpackage;

import android.graphics.drawable.Drawable;

public interface DrawableLoader {
    interface DrawableListener extends Listener {

        void onLoaded(FilterError err);
        void onLoadedWithPlaceholder(FilterError err, Drawable placeholder);
        Drawable getPlaceholder();

    }
}

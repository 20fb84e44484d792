/*
 * Listener contract that supplies a bitmap and an image path and can be told to reset.
 */
package defaultpackage;

import android.graphics.Bitmap;

public interface ImageEditCallback {

    interface Listener extends defaultpackage.Listener {

        Bitmap getBitmap();

        void reset();

        String getImagePath();

    }

}

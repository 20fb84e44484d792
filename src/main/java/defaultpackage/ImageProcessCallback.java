/*
 * Listener contract for image processing: it receives list items, each processed bitmap with a
 * success flag, and a finished signal.
 */
package defaultpackage;

import android.graphics.Bitmap;

import java.util.List;

public interface ImageProcessCallback {

    interface ImageResultListener extends Listener {

        void onItems(List<ListItem> items);

        void onImageProcessed(boolean success, Bitmap bitmap);

        void onFinished();

    }

}

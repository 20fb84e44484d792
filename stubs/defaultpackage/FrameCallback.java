// Stand-in for the camera library's preview-frame callback (the camera/beauty GL library is not
// served): receives each preview frame as a bitmap.
package defaultpackage;

import android.graphics.Bitmap;

public interface FrameCallback {
    void onFrame(Bitmap bitmap);
}

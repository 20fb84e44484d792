// Stand-in for the Sketch image library's display listener (not served by Maven Central), under
// the name the code uses: SketchImageView reports onStarted, then onCompleted, onError or
// onCanceled. The callers name the last two also onFailed and onCancelled; those are reached
// through them.
package defaultpackage;

import android.graphics.drawable.Drawable;

import me.panpf.sketch.request.CancelCause;
import me.panpf.sketch.request.ErrorCause;
import me.panpf.sketch.request.ImageFrom;

public interface DisplayListener {

    void onStarted();

    void onCompleted(Drawable drawable, ImageFrom imageFrom, DisplayInfo displayInfo);

    default void onError(ErrorCause cause) {
        onFailed(cause);
    }

    default void onFailed(ErrorCause cause) {
    }

    default void onCanceled(CancelCause cause) {
        onCancelled(cause);
    }

    default void onCancelled(CancelCause cause) {
    }
}

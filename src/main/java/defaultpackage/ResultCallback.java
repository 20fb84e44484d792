/*
 * Callback receiving either a list of detected faces or an error.
 */
package defaultpackage;

import android.support.annotation.NonNull;

import java.util.List;

public interface ResultCallback {
    void onResult(@NonNull List<FaceInfo> faceInfos);

    void onError(@NonNull Exception exception);
}

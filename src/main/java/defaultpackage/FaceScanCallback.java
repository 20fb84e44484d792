/*
 * Listener contract for face scanning: each scanned face, progress as an index of a total with a
 * percent, completion, and the full result list.
 */
package defaultpackage;

import com.evvemex.camera.bean.face.BaseFaceScanBean;

import java.util.List;

public interface FaceScanCallback {

    interface Listener extends defaultpackage.Listener {

        void onFaceScan(BaseFaceScanBean faceScanBean);

        void onScanProgress(boolean result, int index, int total, int percent);

        void onScanCompleted();

        void onFaceScans(List results);

    }

}

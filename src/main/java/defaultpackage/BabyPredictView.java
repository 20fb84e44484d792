/*
 * Callback contract for a baby-prediction flow: the listener gets the prediction result, per-face
 * scan progress and scan results, supplies a retry count and is told to retry.
 */
package defaultpackage;

import com.evvemex.camera.bean.face.BabyPredictResultBean;
import com.evvemex.camera.bean.face.BaseFaceScanBean;

import java.util.List;

public interface BabyPredictView {

    interface BabyPredictListener extends Listener {

        void onBabyPredict(BabyPredictResultBean result);

        void onScanResult(boolean result, int totalCountTemp, int mTotalCount, int position);

        int getRetryCount();

        void onFaceScans(List<BaseFaceScanBean> results);

        void onRetry();
    }

}

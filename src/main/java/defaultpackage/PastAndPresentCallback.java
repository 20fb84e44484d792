/*
 * Listener contract that delivers a PastAndPresentResponse through its single callback.
 */
package defaultpackage;

import com.evvemex.camera.bean.response.PastAndPresentResponse;

/**
 * 往昔今生
 */
public interface PastAndPresentCallback {

    interface Listener extends defaultpackage.Listener {

        void onPastAndPresent(PastAndPresentResponse data);

    }

}

/*
 * Listener contract that delivers a PreviousLifeResponse through its single callback.
 */
package defaultpackage;

import com.evvemex.camera.bean.response.PreviousLifeResponse;

public interface PreviousLifeCallback {

    interface Listener extends defaultpackage.Listener {

        void onPreviousLife(PreviousLifeResponse data);

    }

}

/*
 * Listener contract that receives a list of emotion beans.
 */
package defaultpackage;

import com.evvemex.camera.bean.EmotionBean;

import java.util.List;

public interface EmotionResultProcessor {

    interface EmotionListener extends Listener {

        void onEmotions(List<EmotionBean> emotions);

    }

}

/*
 * Listener contract for face comparison results: separate male and female template lists, plus an
 * overall success flag and a message.
 */
package defaultpackage;

import com.evvemex.camera.bean.face.FaceTemplateBean;

import java.util.List;

public interface FaceCompareProcessor {

    interface CompareListener extends Listener {

        void onCompared(List<FaceTemplateBean> maleTemplates, List<FaceTemplateBean> femaleTemplates);

        void onCompareResult(boolean success, String msg);

    }

}

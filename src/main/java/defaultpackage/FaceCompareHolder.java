/*
 * Listener contract for face comparison: it receives male and female template lists, plus a
 * success flag with a message.
 */
package defaultpackage;

import com.evvemex.camera.bean.face.FaceTemplateBean;

import java.util.List;

public interface FaceCompareHolder {

    interface CompareListener extends Listener {

        void onCompared(List<FaceTemplateBean> maleTemplates, List<FaceTemplateBean> femaleTemplates);

        void onCompareResult(boolean success, String msg);

    }

}

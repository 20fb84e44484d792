/*
 * Listener contract for face matching: the listener supplies preview and result image views and
 * face regions, shows or hides progress, and receives face templates.
 */
package defaultpackage;

import android.widget.ImageView;

import com.evvemex.camera.bean.face.FaceTemplateBean;

import java.util.List;

public interface FaceMatchView {

    interface FaceMatchListener extends Listener {

        ImageView getPreviewImage();

        int[] getFaceRegions();

        void setProgressVisible(boolean visible);

        ImageView getResultImage();

        void onFaceTemplates(List<FaceTemplateBean> templates);

    }

}

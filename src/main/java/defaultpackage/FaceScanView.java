package defaultpackage;

import android.widget.ImageView;

import com.evvemex.camera.bean.face.FaceTemplateBean;

import java.util.List;

public interface FaceScanView {

    /**
     * The listener supplies its image views and container width, receives face templates and hears
     * whether a template could be laid over the face.
     */
    interface FaceScanListener extends Listener {

        ImageView getPrimaryImage();

        int getContainerWidth();

        void onTemplateApplied(boolean applied);

        ImageView getSecondaryImage();

        void onFaceTemplates(List<FaceTemplateBean> list);

    }

}

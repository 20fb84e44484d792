package defaultpackage;

import android.widget.ImageView;

import com.evvemex.camera.bean.face.FaceTemplateBean;

import java.util.List;

public interface FaceScanView {

    /**
     * The listener supplies its image views and face count, and receives face templates.
     */
    interface FaceScanListener extends Listener {

        ImageView getPrimaryImage();

        int getFaceCount();

        void setLoading(boolean loading);

        ImageView getSecondaryImage();

        void onFaceTemplates(List<FaceTemplateBean> list);

    }

}

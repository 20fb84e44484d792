/*
 * Listener contract that receives a list of thumbnail beans in one call.
 */
package defaultpackage;

import com.evvemex.camera.image.model.ThumbnailBean;

import java.util.List;

public interface ThumbnailCallback {

    interface Listener extends defaultpackage.Listener {

        void onThumbnails(List<ThumbnailBean> datas);

    }

}

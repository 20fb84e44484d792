/*
 * Listener contract for wallpaper data: a page of wallpapers with its page number, guide entries,
 * and a signal for an empty result.
 */
package defaultpackage;

import com.evvemex.camera.bean.GuideBean;
import com.evvemex.camera.bean.WallPaperBean;

import java.util.List;

public interface WallpaperCallback {

    interface Listener extends defaultpackage.Listener {

        void onWallpapers(int page, List<WallPaperBean> wallPaperBeans);

        void onGuides(List<GuideBean> guideBeans);

        void onEmpty();

    }

}

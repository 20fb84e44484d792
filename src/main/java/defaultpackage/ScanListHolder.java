/*
 * Listener contract that delivers face-scan beans and home materials; the reset and view-change
 * hooks have empty defaults, so implementers override only what they need.
 */
package defaultpackage;

import com.evvemex.camera.bean.FaceScanBean;
import com.evvemex.camera.bean.HomeMaterialBean;

import java.util.List;

public interface ScanListHolder {

    interface ScanListListener extends Listener {

        void onScanBeans(List<FaceScanBean> beans);

        void onMaterials(List<HomeMaterialBean> materialBeans);

        default void onDataReset() {
        }

        default void onViewChanged(android.view.View view) {
        }

        default void onReset() {
        }

    }

}

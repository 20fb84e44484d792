/*
 * Answers install questions about store packages by asking ResourceManager whether it holds a
 * magazine under the package name.
 */
package defaultpackage;

import android.text.TextUtils;

import com.evvemex.camera.template.bean.StoreOnlineBean;

/**
 * Install state of store packages. A template package counts as installed once its template is
 * saved in the template database.
 */
public class StoreManager {

    public interface StoreUpdateListener {
        void onUpdateFinished(boolean hasUpdate);
    }

    public static boolean isBeanPackageInstalled(StoreOnlineBean bean) {
        // A null bean counts as not installed.
        return bean != null && isPackageInstalled(bean.getPkgName());
    }

    public static boolean isPackageInstalled(String pkgName) {
        // An empty or null name is rejected before ResourceManager is asked.
        return !TextUtils.isEmpty(pkgName) && ResourceManager.getInstance().hasMagazine(pkgName);
    }

    public static boolean isDownloaded(String pkgName) {
        // Downloaded and installed mean the same here.
        return isPackageInstalled(pkgName);
    }
}

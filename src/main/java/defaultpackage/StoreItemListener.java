/*
 * Callbacks that a store page's cells raise: a click on a cell, a state toggle, a selection, a
 * plugin switch and download progress for a package.
 */
package defaultpackage;

import android.view.View;
import android.widget.ImageView;

import com.evvemex.camera.template.bean.StoreOnlineBean;

/**
 * Events from the cells of a store page.
 */
public interface StoreItemListener {
    /**
     * The status and set views are passed so the listener can update them in place.
     */
    void onItemViewClick(StoreOnlineBean bean, ImageView statusView, View setView, int position);

    void onItemStateChanged(StoreOnlineBean bean, ImageView view, int position, boolean value);

    void onItemSelected(StoreOnlineBean bean, int position);

    void onPluginChanged(String prePkgName, String pkgName, String text, int ts);

    void onItemProgress(StoreOnlineBean bean, String pkgname, int progress);
}

/*
 * Base screen for the template store that routes item and plugin callbacks into abstract hooks and
 * starts plugin downloads. initView registers pluginListener with PluginManager and onDestroy
 * unregisters it, so plugin hooks only fire between those two calls. Plugin events are re-posted
 * to the UI thread and filtered by package prefix. itemListener and refreshListener drop list
 * positions and null beans, then call the hooks that subclasses implement. startDownload checks
 * the network and any running download, starts the download, and shows a dialog only for entrance
 * modes that the subclass lists in getEntranceTypes.
 */
package com.evvemex.camera.template.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.components.BaseMvpActivity;
import com.evvemex.camera.R;
import com.evvemex.camera.template.bean.StoreOnlineBean;
import com.gyf.immersionbar.ImmersionBar;

import defaultpackage.DownloadDialog;
import defaultpackage.DownloadManager;
import defaultpackage.EmptyEvent;
import defaultpackage.NetworkUtils;
import defaultpackage.PluginManager;
import defaultpackage.Presenter;
import defaultpackage.StoreItemListener;
import defaultpackage.StoreRefreshListener;
import org.greenrobot.eventbus.Subscribe;
import defaultpackage.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public abstract class StoreBaseActivity extends BaseMvpActivity {
    /**
     * Each callback is re-posted with runOnUiThread, so the overridable onPluginInstalled and
     * onPluginRemoved hooks run on the UI thread and may touch views.
     */
    private PluginManager.PluginListener pluginListener = new PluginManager.PluginListener() {
        @Override
        public void onPluginInstalled(final String pkgName) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Null or empty names and any package outside this prefix are dropped, so
                    // subclasses are never told about other packages.
                    if (!TextUtils.isEmpty(pkgName) && pkgName.startsWith("com.photolab.camera.imagefilter.plugins")) {
                        StoreBaseActivity.this.onPluginInstalled(pkgName);
                    }
                }
            });
        }

        @Override
        public void onPluginRemoved(final String pkgName) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(pkgName) && pkgName.startsWith("com.photolab.camera.imagefilter.plugins")) {
                        StoreBaseActivity.this.onPluginRemoved(pkgName);
                    }
                }
            });
        }
    };

    /**
     * Adapter passed to list pages. It discards the position argument, and it skips click, state
     * and selection events whose bean is null.
     */
    protected StoreItemListener itemListener = new StoreItemListener() {
        @Override
        public void onItemViewClick(StoreOnlineBean bean, ImageView statusView, View setView, final int position) {
            if (bean != null)
                StoreBaseActivity.this.onItemViewClick(bean, statusView, setView);
        }

        @Override
        public void onItemStateChanged(StoreOnlineBean bean, ImageView view, final int position, boolean value) {
            if (bean != null)
                StoreBaseActivity.this.onItemStateChanged(bean, view, value);
        }

        @Override
        public void onItemSelected(StoreOnlineBean bean, final int position) {
            if (bean != null)
                StoreBaseActivity.this.onItemSelected(bean);
        }

        @Override
        public void onPluginChanged(String prePkgName, String pkgName, String text, int ts) {
            StoreBaseActivity.this.onPluginChanged(prePkgName, pkgName);
        }

        @Override
        public void onItemProgress(StoreOnlineBean bean, String pkgName, int progress) {
            // Unlike the other item events, progress is forwarded even when bean is null, so
            // implementations must accept a null bean.
            StoreBaseActivity.this.onItemProgress(bean, pkgName, progress);
        }
    };

    protected StoreRefreshListener refreshListener = new StoreRefreshListener() {
        @Override
        public void onRefresh() {
            StoreBaseActivity.this.refreshContent();
        }
    };

    /**
     * Entrance modes for which showDownloadDialog is allowed to open a dialog; any other mode
     * downloads silently.
     */
    protected abstract int[] getEntranceTypes();

    public abstract void refreshContent();

    public abstract void onItemViewClick(StoreOnlineBean bean, ImageView statusView, View setView);

    public abstract void onItemSelected(StoreOnlineBean bean);

    public abstract void onItemProgress(StoreOnlineBean bean, String pkgName, int progress);

    public abstract void onItemStateChanged(StoreOnlineBean bean, ImageView view, boolean value);

    public abstract void onPluginChanged(String prePkgName, String pkgName);

    @Override
    public void addPresenters(List<Presenter> presenters) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void emptyEvent(EmptyEvent event) {
    }

    @Override
    public void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true).fitsSystemWindows(true).init();
        // Overriding subclasses must call super.initView, or plugin events never reach them.
        PluginManager.register(this, pluginListener);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    protected void onBeforeDownload(StoreOnlineBean bean, int entranceMode) {
    }

    /**
     * With no network it shows a toast and starts nothing. If this package is already downloading
     * it does nothing, not even the dialog, so repeated taps do not queue duplicate downloads.
     */
    protected void startDownload(StoreOnlineBean bean, int entranceMode) {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.show(R.string.net_connect_error);
            return;
        }

        if (!DownloadManager.getInstance().isDownloading(bean.getPkgName())) {
            DownloadManager.getInstance().download(bean, entranceMode);
            showDownloadDialog(bean, entranceMode);
        }
    }

    private void showDownloadDialog(StoreOnlineBean bean, int entranceMode) {
        // An existing fragment tagged "download_dialog" means one is already showing, so no second
        // dialog is stacked.
        if (getFragmentManager().findFragmentByTag("download_dialog") != null)
            return;

        // Linear membership test. For example, entranceMode 5 with entrance types {5} shows the
        // dialog, while entrance types {3} return without one.
        boolean equal = false;
        int[] entrances = getEntranceTypes();
        for (int entrance : entrances) {
            if (entranceMode == entrance) {
                equal = true;
                break;
            }
        }
        if (!equal)
            return;

        // Both callbacks are empty, so the user's choice has no further effect here.
        DownloadDialog.show(this, bean, new DownloadDialog.DownloadDialogCallback() {
            @Override
            public void onChoice(boolean yes, boolean autoShow) {
            }

            @Override
            public void onDismiss() {
            }
        });
    }

    public void onPluginInstalled(String pkgName) {

    }

    public void onPluginRemoved(String pkgName) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in initView, so the listener stops calling into this activity
        // once it is destroyed.
        PluginManager.unregister(this, pluginListener);
    }
}

/*
 * Shows one template cell with an icon, a selection background and a download progress ring, and
 * keeps that ring in step with a shared download manager. bindData sets the icon and the selection
 * state. onAttachedToWindow registers a fresh ItemDownloadListener and shows the current download
 * state, and onDetachedFromWindow unregisters it. Download callbacks reach the listener, which
 * filters them by package name and posts updateProgress as a UI task. updateProgress maps a value
 * to three looks: failed (below zero), in progress, or finished (100 and up).
 */
package com.evvemex.camera.template.view.collage;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evvemex.camera.R;
import com.evvemex.camera.template.bean.MagazineBean;
import com.evvemex.camera.template.widget.CircleTextProgressbar;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.money.common.utils.thread.ThreadPool;
import com.ui.RoundCornerImageView;

import defaultpackage.DownloadManager;
import defaultpackage.DownloadListener;
import defaultpackage.MagazineDownloadedEvent;
import defaultpackage.ImageLoadHelper;
import defaultpackage.EventDispatcher;
import defaultpackage.ToastUtils;
import defaultpackage.ResourceManager;
import defaultpackage.StoreManager;

import java.io.File;
import java.lang.ref.WeakReference;

public class MagazineListItem extends RelativeLayout {

    public MagazineBean bean;
    public RoundCornerImageView iconView;
    public View selectBgView;
    public CircleTextProgressbar progressView;
    public ImageView downloadIcon;
    private DownloadListener downloadListener;


    public MagazineListItem(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Inflates into this view itself (attach set to true), so the findViewById lookups below
        // search the inflated layout.
        LayoutInflater.from(getContext()).inflate(R.layout.templatelist_item, this, true);
        iconView = findViewById(R.id.iv_icon);
        selectBgView = findViewById(R.id.select_bg);
        progressView = findViewById(R.id.progress_view);
        downloadIcon = findViewById(R.id.iv_download_icon);

        if (isHardwareAccelerated()) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    public void bindData(MagazineBean bean, boolean selected) {
        this.bean = bean;
        // The Context is cast to Activity for the image loader, so this item must be created with
        // an Activity context.
        ImageLoadHelper.loadImage((Activity) getContext(), bean.getIcon(), R.drawable.default_image, iconView);


        if (selected) {
            selectBgView.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(selectBgView, VISIBLE);
        } else {
            selectBgView.setVisibility(INVISIBLE);
            VdsAgent.onSetViewVisibility(selectBgView, INVISIBLE);
        }
    }

    /**
     * 0 is raised to 1 so a download that has just started still counts as in progress. Negatives
     * show the download icon with an empty ring, 1 to 99 set the ring and hide the icon, and 100
     * or more hide both. Example: -1 from a failure gives an empty ring plus the icon, and 42
     * gives a ring at 42 with no icon.
     */
    public void updateProgress(final int progress) {
        int temp = progress;
        if (temp == 0) {
            temp = 1;
        }
        if (temp < 0) {
            progressView.setProgress(0);
            downloadIcon.setVisibility(VISIBLE);
        } else if (temp >= 0 && temp < 100) {
            progressView.setProgress(temp);
            downloadIcon.setVisibility(GONE);
        } else if (temp >= 100) {
            progressView.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(progressView, GONE);
            downloadIcon.setVisibility(GONE);
            // The downloaded event is posted only when the resource manager reports exactly one
            // magazine; finishing with any other count posts nothing.
            if (ResourceManager.getInstance().queryMagazines(false).size() == 1) {
                EventDispatcher.getInstance().post(new MagazineDownloadedEvent(bean.getPackageName()));
            }
        }


    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A cell that is not downloaded shows its ring and icon before the state is resolved
        // below. A downloaded cell hides both and never registers a listener.
        if (!StoreManager.isDownloaded(bean.getPackageName())) {
            progressView.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(progressView, VISIBLE);
            downloadIcon.setVisibility(VISIBLE);
            if (bean != null) {
                final String pkgName = bean.getPackageName();
                // Any previous listener is removed before a new one is added, so attaching again
                // never leaves two listeners for this cell in the manager.
                if (null == downloadListener) {
                    downloadListener = createDownloadListener();
                } else {
                    DownloadManager.getInstance().removeDownloadListener(downloadListener);
                    downloadListener = createDownloadListener();
                }
                // The listener is registered before the current progress is read, so a change that
                // happens after the read still reaches the cell.
                DownloadManager.getInstance().addDownloadListener(downloadListener);

                // A file already present at the resource path takes precedence and shows as
                // finished. Otherwise a failed status shows as -1, and any other status shows the
                // manager's stored progress.
                String localPath = getLocalPath(bean);
                if (!TextUtils.isEmpty(localPath)) {
                    updateProgress(100);
                } else {
                    if (DownloadManager.getInstance().getDownloadState(pkgName) == DownloadManager.STATUS_FAILED) {
                        updateProgress(-1);
                    } else {
                        updateProgress(DownloadManager.getInstance().getDownloadProgress(pkgName));
                    }
                }
            }
        } else {
            progressView.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(progressView, GONE);
            downloadIcon.setVisibility(GONE);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in onAttachedToWindow, so a detached cell gets no further
        // callbacks.
        DownloadManager.getInstance().removeDownloadListener(downloadListener);
    }

    private DownloadListener createDownloadListener() {
        return new ItemDownloadListener(bean.getPackageName(), this);
    }

    /**
     * Returns the resource path only when a file exists there, and an empty string otherwise;
     * callers test the result with TextUtils.isEmpty.
     */
    public static String getLocalPath(MagazineBean magazineBean) {
        String pkgName = magazineBean.getPackageName();
        String path = ResourceManager.getInstance().getResourcePath(pkgName);
        if (new File(path).exists()) {
            return path;
        } else {
            return "";
        }
    }

    /**
     * Holds the cell through a WeakReference, so the registered listener alone does not keep the
     * view reachable. Callbacks do nothing once the view has been collected.
     */
    static class ItemDownloadListener implements DownloadListener {

        private String pkgName;
        private WeakReference<MagazineListItem> itemRef;

        public ItemDownloadListener(String pkgName, MagazineListItem item) {
            this.pkgName = pkgName;
            itemRef = new WeakReference<MagazineListItem>(item);
        }

        @Override
        public String getPkgName() {
            return pkgName;
        }

        @Override
        public void onProgress(String pkgName, final int progress) {
            // The shared manager sends callbacks for every package, so only callbacks whose name
            // matches this cell's package update it.
            boolean isEqual = !TextUtils.isEmpty(pkgName) &&
                this.pkgName.equals(pkgName);

            if (isEqual && null != itemRef && null != itemRef.get()) {
                // The view change is posted through ThreadPool.runUITask rather than run on the
                // thread that delivered the callback.
                ThreadPool.runUITask(new Runnable() {
                    @Override
                    public void run() {
                        itemRef.get().updateProgress(progress);
                        // Only exactly 100 shows the success toast, even though updateProgress
                        // treats any value of 100 or more as finished.
                        if(progress == 100){
                            ToastUtils.show(R.string.download_success);
                        }
                    }
                });
            }
        }

        @Override
        public void onError(String pkgName) {
            boolean isEqual = !TextUtils.isEmpty(pkgName) &&
                    this.pkgName.equals(pkgName);

            // On a matching error the cell shows a failure toast and then calls
            // updateProgress(-1), which brings back the download icon with an empty ring.
            if (isEqual && null != itemRef && null != itemRef.get()) {
                ThreadPool.runUITask(new Runnable() {
                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(itemRef.get().getContext(),
                            itemRef.get().getContext().getResources().getString(R.string.filter_download_failed), Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                        itemRef.get().updateProgress(-1);
                    }
                });
            }
        }

    }
}

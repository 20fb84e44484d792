/*
 * A store list item whose download button and progress bar follow the download state of its bean's
 * package. Call setData before the view is attached. onAttachedToWindow registers on the event
 * bus, puts a fresh DownloadCallback in place of the previous one, and sets the first state:
 * installed, failed or partly downloaded. Progress and failure reports for the same package are
 * posted to the view and end up in updateState. updateState maps a number to a button look:
 * negative shows the free button, 0 to 99 shows a percentage, and 100 or more shows apply.
 * Detaching removes both the bus subscription and the callback.
 */
package com.evvemex.camera.template.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvemex.camera.R;
import com.evvemex.camera.template.bean.StoreOnlineBean;
import com.growingio.android.sdk.autoburry.VdsAgent;

import defaultpackage.DownloadCallback;
import defaultpackage.DownloadManager;
import defaultpackage.EventBus;
import defaultpackage.HomepageStore;
import defaultpackage.OnlineStoreManager;
import defaultpackage.ProgressEvent;
import defaultpackage.StoreManager;
import org.greenrobot.eventbus.Subscribe;
import defaultpackage.ToastUtils;

import org.greenrobot.eventbus.ThreadMode;

public class TemplateItem extends ConstraintLayout {

    private View downloadLayout;

    private TextView downloadText;

    /**
     * Must be set before any callback fires, because the callbacks call bean.getPkgName() without
     * a null check.
     */
    private StoreOnlineBean bean;

    private ProgressBar progressBar;

    private DownloadCallback downloadCallback;

    public TemplateItem(Context context) {
        this(context, null);
    }

    public TemplateItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TemplateItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        downloadLayout = findViewById(R.id.store_download_layout);
        downloadText = findViewById(R.id.store_download);
        progressBar = findViewById(R.id.store_progressBar);
    }


    public void setData(StoreOnlineBean bean) {
        this.bean = bean;
    }

    /**
     * 根据下载进度来更新页面显示
     */
    public void updateState(int progress) {
        // progressBar stays null until onFinishInflate has run, so earlier calls do nothing.
        if (progressBar == null)
            return;
        Resources resources = getResources();
        // When the cache's getModuleType returns 0 for this bean, a negative value also starts the
        // download again.
        if (progress < 0) {
            progressBar.setProgress(0);
            boolean isCached = HomepageStore.readCacheFile().getModuleType(bean) == 0;
            if (isCached) {
                OnlineStoreManager.getInstance().startDownload(bean);
            }
            // Re-enables the button that the progress-0 state disabled, as after a failed download.
            downloadText.setEnabled(true);
            setButton(resources.getString(R.string.store_free), R.drawable.goods_download_btn, resources.getColor(R.color.accent_color));
        } else if (progress == 0) {
            downloadText.setEnabled(false);
            progressBar.setProgress(progress);
            setButton(progress + "%", R.drawable.goods_download_btn, resources.getColor(R.color.download_color));
        } else if (progress >= 0 && progress < 100) {
            progressBar.setProgress(progress);
            setButton(progress + "%", R.drawable.goods_download_btn, resources.getColor(R.color.download_color));
        } else if (progress >= 100) {
            // Values above 100 are clamped, so 130 is drawn as a full bar.
            progressBar.setProgress(100);
            downloadText.setEnabled(true);
            setButton(R.string.store_apply, R.drawable.goods_download_progress_selector, Color.WHITE);
        }
    }

    /**
     * 根据状态来设置按钮信息
     */
    public void setButton(int textId, int bgId, int color) {
        downloadText.setText(textId);
        downloadText.setTextColor(color);
        downloadLayout.setBackgroundResource(bgId);
        downloadText.setCompoundDrawables(null, null, null, null);
    }

    public void setButton(String text, int bgId, int color) {
        downloadText.setText(text);
        downloadText.setTextColor(color);
        downloadLayout.setBackgroundResource(bgId);
        downloadText.setCompoundDrawables(null, null, null, null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        DownloadManager.getInstance().removeListener(downloadCallback);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering before the bean check means onDetachedFromWindow's unregister always has a
        // matching register.
        EventBus.getDefault().register(this);
        if (bean == null)
            return;
        // Drops the callback from an earlier attach so that a reattached item does not end up with
        // two listeners.
        DownloadManager.getInstance().removeListener(downloadCallback);
        downloadLayout.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(downloadLayout, VISIBLE);
        progressBar.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(progressBar, VISIBLE);
        String pkgName = bean.getPkgName();
        downloadCallback = createDownloadCallback();
        DownloadManager.getInstance().addListener(downloadCallback);
        // An installed package wins over any download status.
        if (StoreManager.isPackageInstalled( pkgName)) {
            updateState(100);
        } else if (DownloadManager.getInstance().getDownloadStatus(pkgName) == DownloadManager.STATUS_FAILED) {
            updateState(-1);
        } else {
            updateState(DownloadManager.getInstance().getProgress(pkgName));
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshTemplate(ProgressEvent event) {
        if (bean == null)
            return;
        // Only events whose status equals 3 and whose package matches this item reset the button
        // and replace the callback.
        if (event.status == 3 && TextUtils.equals(event.pkgName, bean.getPkgName())) {
            updateState(-1);
            if (downloadCallback == null) {
                downloadCallback = createDownloadCallback();
            } else {
                // The old listener is removed before a new one is made, keeping one listener per
                // item.
                DownloadManager.getInstance().removeListener(downloadCallback);
                downloadCallback = createDownloadCallback();
            }
            DownloadManager.getInstance().addListener(downloadCallback);
        }
    }

    private DownloadCallback createDownloadCallback() {
        return new DownloadCallback() {
            @Override
            public String getPkgName() {
                return bean.getPkgName();
            }

            @Override
            public void onProgress(String pkgName, int progress) {
                if (!TextUtils.isEmpty(pkgName)) {
                    if (bean.getPkgName().equals(pkgName)) {
                        // post runs the update through the view's message queue.
                        post(() -> updateProgress(progress));
                    }
                }
            }

            private void updateProgress(int progress) {
                updateState(progress);
                // The toast fires only at exactly 100, not on clamped higher values.
                if (progress == 100) {
                    ToastUtils.showToast(R.string.download_success);
                }
            }

            @Override
            public void onFailed(String pkgName) {
                // As for progress, only this item's package resets it.
                if (!TextUtils.equals(pkgName, bean.getPkgName())) {
                    return;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(R.string.filter_download_failed);
                        updateState(-1);
                    }
                });
            }

        };
    }
}

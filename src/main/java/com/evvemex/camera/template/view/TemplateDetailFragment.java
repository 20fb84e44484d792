/*
 * Shows one online template's detail screen: its name, author link, story and preview image, plus
 * one action button that downloads the template's package or opens it once the package is
 * installed. The bean, entrance tag and ad flag arrive in the arguments Bundle and are read in
 * onCreate. initViews then binds the views and sets the button to an applied, downloading or
 * download state. Progress reaches the screen through a PkgDownloadListener registered with
 * DownloadManager, which posts work to the UI thread and reaches the fragment only through a weak
 * reference; onDestroyView removes that listener. EventBus ProgressEvents for the same package
 * switch the button between the download and applied states.
 */
package com.evvemex.camera.template.view;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvemex.base.framework.BaseMvpFragment;
import com.evvemex.camera.R;
import com.evvemex.camera.template.bean.StoreOnlineBean;
import com.evvemex.camera.template.view.gallery.GalleryActivity;
import com.evvemex.camera.template.widget.ChangeableRectButton;
import com.evvemex.camera.template.widget.CircleFillProgressView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.money.common.utils.thread.ThreadPool;

import defaultpackage.Analytics;
import defaultpackage.ActivityRouter;
import defaultpackage.AppContext;
import defaultpackage.DensityUtils;
import defaultpackage.DisplayInfo;
import defaultpackage.DisplayListener;
import defaultpackage.DownloadDialog;
import defaultpackage.DownloadFinishEvent;
import defaultpackage.DownloadManager;
import defaultpackage.DownloadProgressListener;
import defaultpackage.DrawableUtils;
import defaultpackage.EventBus;
import defaultpackage.ImageEncoder;
import defaultpackage.ImageLoader;
import defaultpackage.MaskDrawable;
import defaultpackage.NetworkUtils;
import defaultpackage.Presenter;
import defaultpackage.ProgressEvent;
import defaultpackage.ResourceManager;
import org.greenrobot.eventbus.Subscribe;
import defaultpackage.ToastUtils;
import defaultpackage.UrlOpener;

import java.lang.ref.WeakReference;
import java.util.List;

import me.panpf.sketch.SketchImageView;
import me.panpf.sketch.request.CancelCause;
import me.panpf.sketch.request.ErrorCause;
import me.panpf.sketch.request.ImageFrom;

import org.greenrobot.eventbus.ThreadMode;

public class TemplateDetailFragment extends BaseMvpFragment implements View.OnClickListener {

    /**
     * Template shown on this screen; it is null when the arguments lack it, and then showTemplate
     * returns before any view is bound.
     */
    private StoreOnlineBean storeBean;
    /**
     * Entrance tag, passed unchanged to the analytics event sent on download clicks.
     */
    private String entrance;
    /**
     * Passed on to GalleryActivity.start when no camera class is routed; it defaults to false when
     * the argument is absent.
     */
    private boolean adShowed;

    private ScrollView scrollView;
    private TextView nameView; // 名字
    private SketchImageView previewImage; // 预览图
    private View contentLayout;
    private TextView authorView; // 作者
    private TextView storyView; // 故事
    private ChangeableRectButton watchAdButton; // 广告操作按钮
    private RelativeLayout downloadLayout; // 下载操作布局
    private CircleFillProgressView progressView; // 下载进度
    private ImageView downloadIcon; // 下载操作图标
    private ViewGroup adLayout;
    /**
     * Kept so that onDestroyView can unregister the same instance that refreshButtonState added.
     */
    private DownloadProgressListener downloadListener; // 下载进度
    private boolean firstShow = true;
    private UrlOpener urlOpener;
    /**
     * Values go into a Bundle so a fragment recreated by the system gets them back; the keys must
     * match the ones read in onCreate.
     */
    public static TemplateDetailFragment newInstance(StoreOnlineBean storeOnlineBean, String entrance, boolean adShowed) {
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_STORE_ONLINE_BEAN", storeOnlineBean);
        args.putString("BUNDLE_KEY_STATISTIC_ENTRANCE", entrance);
        args.putBoolean("extra_ad_showed", adShowed);
        TemplateDetailFragment fragment = new TemplateDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            storeBean = (StoreOnlineBean) args.getSerializable("EXTRA_STORE_ONLINE_BEAN");
            entrance = args.getString("BUNDLE_KEY_STATISTIC_ENTRANCE");
            adShowed = args.getBoolean("extra_ad_showed", false);
        }
    }
    @Override
    public void initViews(View view) {
        showTemplate(view);
    }
    private void showTemplate(View view) {
        // Without a bean no views are bound, so the view fields stay null and none of the button
        // state methods may run.
        if (storeBean == null) { return; }
        // bindViews must run first, because refreshButtonState writes to the view fields it
        // assigns.
        bindViews(view);
        refreshButtonState();
    }
    /**
     * Picks one of three states: applied when ResourceManager already has the package, a progress
     * ring when DownloadManager reports waiting or downloading, and otherwise the download icon. A
     * bean with an empty package name gets no state and no listener.
     */
    private void refreshButtonState() {
        String pkgName = storeBean.getPkgName();
        if (!TextUtils.isEmpty(pkgName)) {
            downloadListener = new PkgDownloadListener(pkgName, this);
            // The listener is added on every call, including when the package is already
            // installed.
            DownloadManager.getInstance().addListener(downloadListener);
            if (isPkgInstalled(pkgName)) {
                showAppliedState();
            } else {
                if (isDownloading()) {
                    downloadLayout.setVisibility(View.GONE);
                    // Each visibility change is repeated to VdsAgent so that GrowingIO tracking
                    // records it.
                    VdsAgent.onSetViewVisibility(downloadLayout, View.GONE);
                    int downloadProgress = DownloadManager.getInstance().getProgress(pkgName);
                    // A stored progress of 0 is drawn as 1, so the ring shows some fill; a
                    // progress of 37 stays 37.
                    progressView.setProgress(downloadProgress == 0 ? 1 : downloadProgress);
                    progressView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(progressView, View.VISIBLE);
                    watchAdButton.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(watchAdButton, View.GONE);
                } else {
                    showDownloadState();
                }
            }
        }
    }
    /**
     * Same layout as showDownloadState except for the icon, which here marks an installed package.
     */
    private void showAppliedState() {
        downloadIcon.setImageResource(R.drawable.store_icon_apply);
        downloadLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(downloadLayout, View.VISIBLE);
        progressView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(progressView, View.GONE);
        watchAdButton.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(watchAdButton, View.GONE);
    }
    private void showDownloadState() {
        downloadIcon.setImageResource(R.drawable.store_icon_download);
        downloadLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(downloadLayout, View.VISIBLE);
        progressView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(progressView, View.GONE);
        watchAdButton.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(watchAdButton, View.GONE);
    }
    /**
     * Every view found here must have its field's widget type in fragment_template_details.
     */
    public void bindViews(final View view) {
        // Besides finding views, this sets their text, the preview and the click listeners, and
        // creates urlOpener; onClick relies on all of these.
        downloadLayout = view.findViewById(R.id.iv_category_download);
        downloadLayout.setOnClickListener(this);
        progressView = view.findViewById(R.id.progress_view);
        downloadIcon = view.findViewById(R.id.iv_download);
        contentLayout = view.findViewById(R.id.content_layout);
        scrollView = view.findViewById(R.id.scrollview);
        watchAdButton = view.findViewById(R.id.btn_watch_ad);
        previewImage = view.findViewById(R.id.sticker_details_pager);
        adLayout = view.findViewById(R.id.ad_layout);
        View previewContainer = view.findViewById(R.id.preview_container);
        // The cast assumes the preview container sits inside a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) previewContainer.getLayoutParams();

        // Preview keeps a 360:434 ratio, limited by the space left for it
        int availableHeight = DensityUtils.getScreenWidth() - DensityUtils.dip2px(200.0F);
        // The multiply comes before the integer divide to keep precision; for example, an
        // imageWidth of 720 gives 720*434/360 = 868, and a smaller availableHeight wins over that.
        layoutParams.height = Math.min(ImageEncoder.imageWidth * 434 / 360, availableHeight);
        layoutParams.width = ImageEncoder.imageWidth;
        previewContainer.setLayoutParams(layoutParams);
        nameView = view.findViewById(R.id.sticker_name);
        nameView.setText(storeBean.getName());
        watchAdButton.setOnClickListener(this);

        if (!TextUtils.isEmpty(storeBean.getPreview())) {
            // The preview field holds one or more URLs joined by '#'; only the first is displayed.
            String[] images = storeBean.getPreview().split("#");
            if (images.length > 0) {
                // The query string is stripped only to test the extension; the full URL in
                // images[0] is still what gets loaded.
                String ratioUrl = StoreOnlineBean.removeQueryString(images[0]);
                if (!TextUtils.isEmpty(ratioUrl) && ratioUrl.endsWith(".gif")) {
                    int padding = DensityUtils.dip2px(AppContext.getContext(), 32.0F);
                    RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) previewImage.getLayoutParams();
                    // A GIF is shown as a square inset by 32dp on each side; for example, a 720px
                    // container at 2x density loses 64px per side and gives 592x592.
                    imageParams.width = layoutParams.width - padding * 2;
                    imageParams.height = imageParams.width;

                    // The else branch sets this flag back to false, so the setting from a GIF does
                    // not carry over to a still image.
                    previewImage.getOptions().setDecodeGifImage(true);
                    previewContainer.setBackgroundResource(R.drawable.default_image);
                    previewImage.displayImage(images[0]);
                    previewImage.setDisplayListener(new DisplayListener() {
                        @Override
                        public void onStarted() {
                        }
                        @Override
                        public void onCompleted(@NonNull Drawable drawable, @NonNull ImageFrom imageFrom, @NonNull DisplayInfo displayInfo) {
                            // Once the GIF is loaded, the default image background is swapped for
                            // a plain color.
                            view.findViewById(R.id.preview_container).setBackgroundColor(getResources().getColor(R.color.template_gif_preview_bg));
                            Drawable unwrap = DrawableUtils.unwrap(previewImage.getDrawable());
                            // The mask color is set only when the unwrapped drawable is a
                            // MaskDrawable.
                            if (unwrap != null && unwrap instanceof MaskDrawable) {
                                ((MaskDrawable) unwrap).setMaskColor(65535);
                            }
                        }
                        @Override
                        public void onError(@NonNull ErrorCause cause) {
                        }
                        @Override
                        public void onCancelled(@NonNull CancelCause cause) {
                        }
                    });
                } else {
                    previewImage.getOptions().setDecodeGifImage(false);
                    // Clears any GIF listener so its onCompleted cannot run for this still image.
                    previewImage.setDisplayListener(null);
                    previewContainer.setBackgroundResource(R.drawable.default_image);
                    ImageLoader.load(images[0], 0, previewImage);
                }
            }
        }

        authorView = view.findViewById(R.id.author);
        storyView = view.findViewById(R.id.story);
        authorView.setText(storeBean.getAuthor());
        authorView.setOnClickListener(this);
        // The underline marks the author name as the link that onClick opens.
        authorView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        authorView.getPaint().setAntiAlias(true);
        storyView.setText(storeBean.getStory());

        // onClick uses this for the author link, so bindViews must run before any click arrives.
        urlOpener = new UrlOpener(getContext());
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.iv_category_download:
                onDownloadAction();
                // The event is logged after the action; isFirstIn gets the clicked view id, and
                // entrance comes from the arguments.
                Analytics.onEvent("TemplateDetailsDownloadUse", new String[]{"ifFirst", isFirstIn(R.id.iv_category_download)?"firstin":"UnFirstin","pageEntrance", entrance});
                break;
            case R.id.author:
                 urlOpener.open(storeBean.getAuthorUrl());
                break;
            default:
                break;
        }
    }
    /**
     * 下载按钮点击
     */
    private void onDownloadAction() {
        // An empty package name does nothing, an installed package opens, and a package that is
        // not waiting or downloading starts a download; a click during a download is ignored.
        if (TextUtils.isEmpty(storeBean.getPkgName())) {
        } else if (isPkgInstalled(storeBean.getPkgName())) {
            openTemplate(storeBean);
        } else if (!isDownloading()) {
            startDownload(false);
        }
    }
    /**
     * byAd chooses between hiding the download layout and only resetting the ring to 1; the
     * download button passes false.
     */
    private void startDownload(final boolean byAd) {

        // With no network, a toast is shown and the screen state is left as it was.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.show(R.string.net_connect_error);
            return;
        }
        // A request while the package is waiting or downloading returns without queueing it again.
        if (isDownloading()) {
            return;
        }

        DownloadManager.getInstance().download(storeBean, 5);
        if (!byAd) {
            downloadLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(downloadLayout, View.GONE);
            progressView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(progressView, View.VISIBLE);
        } else if (progressView != null) {
            progressView.setProgress(1);
            progressView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(progressView, View.VISIBLE);
        }
        onDownloadStarted();
    }
    /**
     * Only STATUS_WAITING and STATUS_DOWNLOADING count as downloading; any other status returns
     * false.
     */
    private boolean isDownloading() {
        int status = DownloadManager.getInstance().getStatus(storeBean.getPkgName());
        boolean downloading;
        switch (status) {
        case DownloadManager.STATUS_WAITING:
        case DownloadManager.STATUS_DOWNLOADING:
            downloading = true;
            break;
        default:
            downloading = false;
            break;
        }
        return downloading;
    }
    private boolean isPkgInstalled(String pkgName) {
        // An empty name returns false without asking ResourceManager.
        return !TextUtils.isEmpty(pkgName) && ResourceManager.getInstance().hasMagazine(pkgName);
    }
    // 打开模板
    private void openTemplate(StoreOnlineBean data) {
        // A null target class sends the user to the gallery instead; getParam must parse as an
        // integer, or Integer.valueOf throws NumberFormatException.
        Class<?> cameraClazz = ActivityRouter.getInstance().getTargetClass(5);
        if (cameraClazz == null) {
            GalleryActivity.start(getActivity(), data.getPkgName(), Integer.valueOf(data.getParam()),
                    "home", adShowed);
        } else {
            // The event is posted before the activity starts; FLAG_ACTIVITY_CLEAR_TOP reuses a
            // running instance of that activity and finishes any activities above it.
            EventBus.getDefault().post(new ProgressEvent(2, data.getPkgName()));
            Intent intent = new Intent(getActivity(), cameraClazz);
             intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        onTemplateOpened();
    }
     @Override
     public void initListener(View mClickView) {

     }
     @Override
     public void addPresenters(List<Presenter> presenters) {

     }
     @Override
     public void initData() {

     }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_template_details;
    }
    @Override
    public void onLazyLoad() {

    }
     @Override
     public void onDestroyView() {
         super.onDestroyView();
         // refreshButtonState registers a new listener each time the view is made again.
         DownloadManager.getInstance().removeListener(downloadListener);
     }
    private void onDownloadComplete(boolean byAd) {
        showDownloadSuccess(byAd);
    }
    /**
     * Hides and zeroes the ring, shows the download layout again, and uses byAd to choose the
     * apply icon (true) or the download icon (false).
     */
    private void showDownloadSuccess(boolean byAd) {
        ToastUtils.show(R.string.download_success);
        progressView.setProgress(0);
        progressView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(progressView, View.GONE);
        watchAdButton.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(watchAdButton, View.GONE);
        watchAdButton.setEnabled(true);
        downloadLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(downloadLayout, View.VISIBLE);
        if (byAd) {
            downloadIcon.setImageResource(R.drawable.store_icon_apply);
        } else {
            downloadIcon.setImageResource(R.drawable.store_icon_download);
        }
    }
    /**
     * Runs inside the listener's UI task; at exactly 100 the success state is posted as a further
     * UI task with byAd true, so the apply icon appears.
     */
    private void updateProgress(final int progress) {
        progressView.setProgress(progress);
        if (progress == 100) {
            ThreadPool.runUITask(new Runnable() {
                @Override
                public void run() {
                    onDownloadComplete(true);
                }
            });
        }
    }
    /**
     * The failure UI appears 1000 ms later, resetting alpha, scale, icon and visibility together.
     */
    private void showDownloadFailed() {
        ThreadPool.runUITask(new Runnable() {

            @Override
            public void run() {
                // The screen may have closed in the second before this runs.
                if (!isAdded()) {
                    return;
                }
                Toast toast = Toast.makeText(getActivity(),
                        getResources().getString(R.string.filter_download_failed), Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
                downloadLayout.setAlpha(1.0f);
                downloadLayout.setScaleX(1.0f);
                downloadLayout.setScaleY(1.0f);
                downloadIcon.setImageResource(R.drawable.store_icon_download);
                progressView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(progressView, View.GONE);
                downloadLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(downloadLayout, View.VISIBLE);
            }
        }, 1000);
    }
    /**
     * EventBus delivers this on the main thread, and the event handles itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadFinish(DownloadFinishEvent event) {
        event.handle();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshTemplate(ProgressEvent event) {
        // Events for other packages are ignored. Type 3 restores the download state, type 1 shows
        // the applied state only if ResourceManager now has the package, and any other type
        // changes nothing.
        if (storeBean != null && storeBean.getPkgName().equals(event.pkgName)) {
            if (event.type == 3)
                showDownloadState();
            else if (event.type == 1 && isPkgInstalled(storeBean.getPkgName()))
                showAppliedState();
        }
    }
     private void onDownloadStarted() {

     }
     private void onTemplateOpened() {

     }

    /**
     * Static, so it holds no hidden reference to the fragment; DownloadManager can keep it without
     * keeping the fragment alive, because the fragment is reached only through the weak reference.
     */
    public static class PkgDownloadListener implements DownloadProgressListener {
        private String pkgName;
        private WeakReference<TemplateDetailFragment> fragmentRef;
        private String fragmentName;
        public PkgDownloadListener(String pkgName, TemplateDetailFragment fragment) {
            this.pkgName = pkgName;
            fragmentRef = new WeakReference<>(fragment);
            fragmentName = fragment.getClass().getCanonicalName();
        }
        @Override
        public String getPkgName() {
            return pkgName;
        }
        @Override
        public void onProgress(String packageName, final int progress) {
            // Callbacks for another package, or callbacks that arrive after the fragment is
            // collected, are dropped before any task is posted.
            if (!TextUtils.isEmpty(packageName) && pkgName.equals(packageName) && fragmentRef != null
                    && fragmentRef.get() != null) {
                ThreadPool.runUITask(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may be collected before the task runs.
                        TemplateDetailFragment fragment = fragmentRef.get();
                        if (fragment != null) {
                            fragment.updateProgress(progress);
                        }
                    }
                });
            }
        }
        @Override
        public void onFinish(String packageName) {
            // Uses the same package and reference checks as onProgress.
            if (!TextUtils.isEmpty(packageName) && pkgName.equals(packageName) && fragmentRef != null
                    && fragmentRef.get() != null) {
                ThreadPool.runUITask(new Runnable() {
                    @Override
                    public void run() {
                        TemplateDetailFragment fragment = fragmentRef.get();
                        if (fragment != null) {
                            fragment.showDownloadFailed();
                        }
                    }
                });
            }
        }
    }

    DownloadDialog.DownloadDialogCallback stateListener = new DialogCallback();
    /**
     * onConfirm opens the template only when a bean was given, and onDismiss does nothing.
     */
    private class DialogCallback implements DownloadDialog.DownloadDialogCallback {
        @Override
        public void onConfirm() {
            if (storeBean != null) { openTemplate(storeBean); }
        }
        @Override
        public void onDismiss(boolean changedBySys, boolean userClick) {

        }
    };


}

/*
 * Shows a user's photo composited onto downloadable emotion templates, each a background image
 * plus an animated or static overlay, and saves the result as a JPEG or a 12-frame GIF. initView
 * reads the launch extras and loads the source image through ImagePresenter. Template data arrives
 * separately through onEmotions. Whichever of onEmotions and onImageProcessed runs second places
 * the result bitmap into the FreeStyleContainerView. Lock state from EmotionRepository decides
 * whether the mask layer or the apply button is shown. Back navigation may first offer a retain
 * dialog, depending on adWatchCount and a stored counter.
 */
package com.components;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.evvemex.camera.R;
import com.evvemex.camera.bean.EmotionBean;
import com.evvemex.camera.freestyle.FreeStyleContainerView;
import com.evvemex.camera.image.model.BitmapBean;
import com.evvemex.camera.mvp.view.dialog.ShareDialog;
import com.evvemex.camera.mvp.view.fragment.ResultPageRetainFragment;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.immersionbar.ImmersionBar;
import com.lchad.gifflen.Gifflen;
import com.money.common.utils.thread.ThreadPool;

import defaultpackage.AccessChecker;
import defaultpackage.AppContext;
import defaultpackage.CacheDirs;
import defaultpackage.DownloadCallback;
import defaultpackage.DownloadItem;
import defaultpackage.Downloader;
import defaultpackage.EmotionEditAdapter;
import defaultpackage.EmotionRepository;
import defaultpackage.EmotionResultProcessor;
import defaultpackage.FileUtils;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import defaultpackage.ImageEncoder;
import defaultpackage.ImageLoader;
import defaultpackage.ImagePresenter;
import defaultpackage.ImageProcessCallback;
import defaultpackage.ListItem;
import defaultpackage.Logger;
import defaultpackage.ModelPresenter;
import defaultpackage.PathProvider;
import defaultpackage.Presenter;
import defaultpackage.PrefsSettings;
import defaultpackage.RecyclerClickHelper;
import defaultpackage.SchedulerProvider;
import defaultpackage.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class EmotionEditActivity extends BaseMvpActivity
        implements FreeStyleContainerView.OnLayerChangeListener, EmotionResultProcessor.EmotionListener, ImageProcessCallback.ImageResultListener {

    @BindView(R.id.fl_ad_container)
    CardView mAdContainerView;
    @BindView(R.id.free_style_layout)
    FreeStyleContainerView mFreeStyleLayout;
    @BindView(R.id.layout_mask)
    ReportMaskLayout mLayoutMask;
    @BindView(R.id.tv_tab_1)
    TextView mTvTab1;
    @BindView(R.id.tv_tab_2)
    TextView mTvTab2;
    @BindView(R.id.rv_models)
    RecyclerView mRvModels;
    @BindView(R.id.iv_apply)
    ImageView mIvApply;
    @BindView(com.evvemex.base.R.id.loading_view)
    LoadingLayout mLoadingView;
    private EmotionEditAdapter emotionAdapter;
    /**
     * Backing list shared with emotionAdapter; onEmotions refills it in place so the adapter keeps
     * the same reference.
     */
    private List<EmotionBean> emotions = new ArrayList<>();

    private String fromSource;
    private boolean lockFunction;
    /**
     * Decremented on each template switch while positive; when it is above zero, onItemSelected
     * skips the lock check and loads the animation.
     */
    private int freeTrialsLeft;

    /**
     * Adapter position of the highlighted template; it starts from the "extra_index" extra and is
     * reset to 0 by onEmotions when it falls outside the list.
     */
    private int selectedIndex;
    private boolean isSaving;

    /**
     * Starts at 1 for a locked launch and 0 otherwise, and rises by one per watch-ad click;
     * showExitDialog only offers the dialog while it is below 2.
     */
    private double adWatchCount;

    /**
     * Frame reused by getFrameBitmap when the composition has no GIF content, so repeated calls
     * return the same copy.
     */
    private Bitmap cachedBitmap;
    private Disposable disposable;
    private String animUrl;
    private String bgUrl;

    @Override
    protected void initStatusBar() {
        ImmersionBar.with(this)
                .statusBarView(R.id.status_bar_view)
                .statusBarDarkFont(true)
                .init();
    }

    private boolean isLoading;

    @Override
    public int getLayoutId() {
        return R.layout.activity_emotion_edit;
    }

    /**
     * Launches the editor for one image path; initView and loadSourceImage read these extras back
     * under the same keys.
     */
    public static void start(Activity activity, String path, int index, String from, boolean lockFunction) {
        Intent intent = new Intent(activity, EmotionEditActivity.class);
        intent.putExtra("extra_index", index);
        intent.putExtra("EXTRA_IMG_PATH", path);
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_LOCK_FUN", lockFunction);
        activity.startActivity(intent);
    }

    /**
     * Wraps the images in a bundle stored under the "images" extra; loadSourceImage uses the first
     * entry's path when no path extra is present.
     */
    public static void startForResult(Activity activity, ArrayList<BitmapBean> bitmaps, int requestCode) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("images", bitmaps);
        intent.putExtra("images", bundle);
        intent.putExtra("req_code", requestCode);
        intent.setClass(activity, EmotionEditActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void initView() {
        // The indicator stays up until onImageProcessed or loadAnimation hides it.
        showLoading();
        ImageLoader.clearCache();
        selectedIndex = getIntent().getIntExtra("extra_index", 0);
        fromSource = getIntent().getStringExtra("EXTRA_FROM");
        lockFunction = getIntent().getBooleanExtra("EXTRA_LOCK_FUN", false);
        // Example: a locked launch starts at 1, so one watched ad brings it to 2 and the exit
        // dialog is no longer offered.
        adWatchCount = lockFunction ? 1 : 0;

        mEmotionModelPresenter.setCurrentTab(0);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRvModels.setLayoutManager(linearLayoutManager);
        emotionAdapter = new EmotionEditAdapter(emotions, this);
        mRvModels.setAdapter(emotionAdapter);
        // The composition is display-only here; users pick templates but do not move layers.
        mFreeStyleLayout.setTouchable(false);
        loadSourceImage();
        // Taps go to onItemSelected with the tapped adapter position.
        RecyclerClickHelper.attach(mRvModels)
                .setOnItemClickListener(this::onItemSelected);
        mRvModels.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mRvModels == null || recyclerView.getChildCount() <= 0) {
                    return;
                }
                try {
                    View childView = recyclerView.getChildAt(0);
                    RecyclerView.LayoutParams rvLayoutParams = (RecyclerView.LayoutParams) (childView.getLayoutParams());
                    int currentPage = rvLayoutParams.getViewAdapterPosition();
                    // Adapter positions below the first tab's count belong to tab 0. Example: with
                    // a first-tab count of 10, a leftmost item at position 12 highlights tab 1.
                    int firstVisibleTab = currentPage < mEmotionModelPresenter.getFirstTabCount() ? 0 : 1;
                    // Passing false only recolours the tabs, so a scroll-driven update never
                    // starts another scroll.
                    selectTab(firstVisibleTab, false);
                } catch (Exception e) {
                    Log.e("tag", "" + e.getMessage());
                }
            }
        });
        mLayoutMask.setTrackInfo(fromSource, "emoji");
        // Watching an ad unlocks the current template in EmotionRepository, counts toward
        // adWatchCount, and swaps the mask for the apply button before loading the animation.
        mLayoutMask.setWatchAdBtnOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showLoading();
                adWatchCount++;
                EmotionRepository.getInstance().unlock(currentEmotion);
                mFreeStyleLayout.stopGifBeans();
                mLayoutMask.setVisibility(View.GONE);
                mIvApply.setVisibility(View.VISIBLE);
                loadAnimation();
            }
        });
    }

    private void onItemSelected(RecyclerView recyclerView, View itemView, int position, long id) throws ParseException {
        // Refreshes the previously selected row before the index moves, so its highlight is
        // redrawn even when the same row is tapped again.
        emotionAdapter.notifyItemChanged(selectedIndex);
        if (position == selectedIndex) {
            return;
        }
        selectedIndex = position;
        emotionAdapter.setSelected(selectedIndex);
        emotionAdapter.notifyItemChanged(selectedIndex);
        currentEmotion = emotions.get(position);
        animUrl = currentEmotion.getEmotAnimUrl();
        bgUrl = currentEmotion.getEmotBgUrl();
        // The background is fetched for every switch, whether or not the template ends up masked.
        loadBackground();


        // With no free trials left and the repository reporting the template as unlocked, the mask
        // is shown and GIF playback starts. Otherwise a trial is consumed if any remain and the
        // overlay animation is loaded.
        if (!(freeTrialsLeft > 0) && EmotionRepository.getInstance().isUnlocked(currentEmotion)) {
            mFreeStyleLayout.startGifBeans();
            mLayoutMask.setVisibility(View.VISIBLE);
            mIvApply.setVisibility(View.GONE);
        } else {
            if (freeTrialsLeft > 0) {
                freeTrialsLeft--;
            }
            mLayoutMask.setVisibility(View.GONE);
            mIvApply.setVisibility(View.VISIBLE);
            mFreeStyleLayout.stopGifBeans();
            loadAnimation();
        }

    }

    /**
     * Tab 0 and tab 1 each get the highlight colour and underline when selected and the neutral
     * ones otherwise.
     */
    private void selectTab(int index, boolean isClick) {
        mTvTab1.setTextColor(Color.parseColor(index == 0 ? "#FF5462" : "#81888F"));
        mTvTab2.setTextColor(Color.parseColor(index == 1 ? "#FF5462" : "#81888F"));

        Drawable redLine = getResources().getDrawable(R.drawable.shape_tab_bottom_red);
        Drawable whiteLine = getResources().getDrawable(R.drawable.shape_tab_bottom_white);
        // Compound drawables are only drawn once their bounds are set, so each underline gets its
        // intrinsic minimum size.
        redLine.setBounds(0, 0, redLine.getMinimumWidth(), redLine.getMinimumHeight());
        whiteLine.setBounds(0, 0, whiteLine.getMinimumWidth(), whiteLine.getMinimumHeight());

        mTvTab1.setCompoundDrawables(null, null, null, index == 0 ? redLine : whiteLine);
        mTvTab2.setCompoundDrawables(null, null, null, index == 1 ? redLine : whiteLine);

        // Only a tap scrolls the list. Tab 1 jumps to the first item after the first tab's items,
        // aligned to the leading edge with zero offset.
        if (!isClick) return;
        switch (index) {
            case 0:
                mRvModels.scrollToPosition(0);
                LinearLayoutManager mLayoutManager =
                        (LinearLayoutManager) mRvModels.getLayoutManager();
                mLayoutManager.scrollToPositionWithOffset(0, 0);
                break;
            case 1:
                mRvModels.scrollToPosition(mEmotionModelPresenter.getFirstTabCount());
                LinearLayoutManager mLayoutManager2 =
                        (LinearLayoutManager) mRvModels.getLayoutManager();
                mLayoutManager2.scrollToPositionWithOffset(mEmotionModelPresenter.getFirstTabCount(), 0);
                break;
            default:
        }
    }

    /**
     * The chosen source reaches the image presenter either as a path or as a decoded bitmap; the
     * processed result later comes back through onImageProcessed.
     */
    private void loadSourceImage() {
        isLoading = true;
        // An empty path extra falls back to the first of startForResult's images, then to the
        // intent's data URI. An IOException there ends loading as a failed image.
        String path = getIntent().getStringExtra("EXTRA_IMG_PATH");
        Bundle images = getIntent().getBundleExtra("images");
        if (TextUtils.isEmpty(path) && images != null) {
            ArrayList<BitmapBean> bitmaps = images.getParcelableArrayList("images");
            path = bitmaps == null || bitmaps.isEmpty() ? null : bitmaps.get(0).path;
        }
        if (TextUtils.isEmpty(path)) {
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), getIntent().getData());
                mImagePresenter.setSourceBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
                onImageProcessed(false, null);
            }
        } else {
            mImagePresenter.setSourcePath(path);
        }

    }

    /**
     * Created in addPresenters; initView dereferences it straight away, so that must run first.
     */
    private ModelPresenter mEmotionModelPresenter;
    private ImagePresenter mImagePresenter;

    @Override
    protected void addPresenters(List<Presenter> presenters) {
        mEmotionModelPresenter = new ModelPresenter(this);
        mImagePresenter = new ImagePresenter(this);
        presenters.add(mEmotionModelPresenter);
        presenters.add(mImagePresenter);
    }

    /**
     * Interface callback this screen does not act on.
     */
    @Override
    public void onItems(List<ListItem> items) {

    }

    @Override
    public void onEmotions(List<EmotionBean> emotionList) {
        emotions.clear();
        // Null is not handled here; an empty list just leaves emotions cleared.
        if (emotionList.size() != 0) {
            emotions.addAll(emotionList);
        }
        // An incoming index past the list's end selects the first template; an empty list
        // leaves the screen without one.
        if (selectedIndex >= emotions.size()) {
            selectedIndex = 0;
        }
        emotionAdapter.setSelected(selectedIndex);
        emotionAdapter.notifyDataSetChanged();
        mRvModels.scrollToPosition(selectedIndex);
        if (emotions.isEmpty()) {
            return;
        }
        currentEmotion = emotions.get(selectedIndex);
        animUrl = currentEmotion.getEmotAnimUrl();
        bgUrl = currentEmotion.getEmotBgUrl();
        // Either branch places the result image only when it already exists; otherwise
        // onImageProcessed does it later. A template the repository reports as unlocked gets the
        // mask and GIF playback instead of the overlay animation.
        if (EmotionRepository.getInstance().isUnlocked(currentEmotion)) {
            if (resultBitmap != null) {
                loadBackground();
                mFreeStyleLayout.addBitmapBean(resultBitmap, 0, true, currentEmotion);
            }
            mLayoutMask.setVisibility(View.VISIBLE);
            mIvApply.setVisibility(View.GONE);
            mFreeStyleLayout.startGifBeans();
        } else if (resultBitmap != null) {
            loadBackground();
            mFreeStyleLayout.addBitmapBean(resultBitmap, 0, true, currentEmotion);
            loadAnimation();
        }
    }

    /**
     * Interface callback this screen does not act on.
     */
    @Override
    public void onFinished() {

    }

    /**
     * Processed user image kept so that onEmotions can place it if it arrives before the
     * templates.
     */
    private Bitmap resultBitmap;

    @Override
    public void onImageProcessed(boolean showResult, Bitmap resultBitmap) {

        Logger.debug("wsLog", String.valueOf(showResult));
        hideLoading();
        if (resultBitmap == null) {
            return;
        }
        this.resultBitmap = resultBitmap;
        // Before the templates have arrived, onEmotions places the image once they do.
        if (currentEmotion == null) {
            return;
        }
        loadBackground();
        mFreeStyleLayout.addBitmapBean(this.resultBitmap, 0, true, currentEmotion);
        if (EmotionRepository.getInstance().isUnlocked(currentEmotion)) {
            mLayoutMask.setVisibility(View.VISIBLE);
            mIvApply.setVisibility(View.GONE);
        } else {
            loadAnimation();
        }
    }

    /**
     * Clears the container's beans, then fetches animUrl. Template type 2 is decoded as a still
     * bitmap layer; any other type is handed over by file path as an emotion bean.
     */
    private void loadAnimation() {
        mFreeStyleLayout.clearAllBeans();
        DownloadCallback<DownloadItem> callback = new DownloadCallback<DownloadItem>() {
            @Override
            public void onProgress(long current, long total) {

            }

            @Override
            public void onSuccess(DownloadItem item) {
                String path = item.getPath();
                // Reads currentEmotion when the download completes, so a template switched
                // mid-download decides how the file is treated.
                if (currentEmotion.getEmotType() == 2) {
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    mFreeStyleLayout.addBitmapBean(bitmap, 0, false, currentEmotion);
                } else {
                    mFreeStyleLayout.addEmotionBean(path, 0, currentEmotion);
                }
            }
        };
        downloadFile(PathProvider.isExternalDir(this), animUrl, callback);
        // Runs right after the download is started rather than when it finishes; for a file
        // already on disk the layer has been added by then because the callback ran synchronously.
        hideLoading();
    }

    /**
     * Fetches bgUrl and sets it as the container background. When the repository reports the
     * template as unlocked, the same bitmap also becomes the mask's blur source.
     */
    private void loadBackground() {
        downloadFile(PathProvider.isExternalDir(this), bgUrl, new DownloadCallback<DownloadItem>() {
            @Override
            public void onProgress(long current, long total) {

            }

            @Override
            public void onSuccess(DownloadItem item) {
                Bitmap bitmap = BitmapFactory.decodeFile(item.getPath());
                mFreeStyleLayout.setBackgroundBitmap(bitmap, null, true);
                if (EmotionRepository.getInstance().isUnlocked(currentEmotion)) {
                    mLayoutMask.setBlurBitmap(bitmap);
                }
            }
        });
    }

    /**
     * Caches by file name: the file is stored under the last "/"-separated segment of the URL.
     * Example: "x/y/smile.gif" becomes dir/smile.gif. An existing file is delivered synchronously
     * on the calling thread without downloading, so two URLs with the same last segment share one
     * file.
     */
    private void downloadFile(boolean external, String url, DownloadCallback callback) {
        String dir;
        // A true flag selects the ".emotion" cache directory from CacheDirs; false selects the
        // app's external cache directory.
        if (external) {
            dir = CacheDirs.getDir(this, ".emotion", false);
        } else {
            dir = getExternalCacheDir().getAbsolutePath();
        }
        String[] urlArr = url.split("/");
        String path = dir + File.separator + urlArr[urlArr.length - 1];
        File file = new File(path);
        DownloadItem item = new DownloadItem();
        item.setPath(path);
        item.setUrl(url);
        if (file.exists()) {
            callback.onSuccess(item);
        } else {
            Downloader.getInstance().download(item, callback);
        }
    }

    /**
     * System back goes through the same dialog check as the on-screen back button.
     */
    @Override
    public void onBackPressed() {
        onBackClick();
    }

    @OnClick(R.id.tv_back)
    public void onBackClick() {
        // A true return means the dialog took over; quitting happens later through its onQuit.
        if (showExitDialog()) {
            return;
        }
        exitToMain();
    }

    private boolean showingExitDialog;

    /**
     * Returns true only when the retain dialog was shown. It is skipped when access is restricted,
     * when it has already been shown, when the stored retain count exceeds 1, or when adWatchCount
     * has reached 2.
     */
    private boolean showExitDialog() {
        if (AccessChecker.isRestricted()) {
            return false;
        }
        if (showingExitDialog) {
            return false;
        }
        if (PrefsSettings.getFilterResultRetainTimes() > 1) {
            return false;
        }
        // Nothing in this class clears the flag, so each activity instance offers the dialog at
        // most once.
        showingExitDialog = true;
        if (adWatchCount < 2) {
            ResultPageRetainFragment
                    .newInstance(getSupportFragmentManager(), "emoji", "FilterResult")
                    .setListener(new ResultPageRetainFragment.ResultActionListener() {
                        @Override
                        public void onQuit() {
                            exitToMain();
                        }

                        @Override
                        public void onContinue() {
                            mFreeStyleLayout.stopGifBeans();
                            mLayoutMask.setVisibility(View.GONE);
                            mIvApply.setVisibility(View.VISIBLE);
                            loadAnimation();
                        }
                    });
            return true;
        }
        return false;
    }

    @OnClick({R.id.tv_tab_1, R.id.tv_tab_2})
    public void onTabClick(View v) {
        // Any view other than the two tabs returns before selectTab is reached.
        int index = -1;
        switch (v.getId()) {
            case R.id.tv_tab_1:
                index = 0;
                break;
            case R.id.tv_tab_2:
                index = 1;
                break;
            default:
                return;
        }
        selectTab(index, true);
    }

    @OnClick(R.id.iv_apply)
    public void onApplyImg() {
        showLoading();
        String dir = FileUtils.getGifDir();
        // A composition without any GIF content is saved as one JPEG on the io scheduler; the
        // result is delivered on the main thread and the subscription is kept for disposal in
        // onDestroy.
        if (!mFreeStyleLayout.hasGifBackground() && !mFreeStyleLayout.hasGifBean()) {
            disposable = Observable.just(dir)
                    .map(s -> EmotionEditActivity.this.saveImage(s))
                    .subscribeOn(SchedulerProvider.getInstance().io())
                    .observeOn(SchedulerProvider.getInstance().mainThread())
                    .subscribe(result -> onSaveResult(result));
        } else {
            // Playback is started before sampling so renderBitmap has running animations to read
            // frames from.
            mFreeStyleLayout.startGifBeans();
            int duration = mFreeStyleLayout.getGifDurationTotal();
            // Sample 12 frames evenly across the animation
            final float temFrame = duration / 12;
            Logger.debug("wsLog", "duration: " + duration + "frame: " + temFrame);
            final Bitmap[] bitmaps = new Bitmap[12];
            for (int i = 0; i < bitmaps.length; i++) {
                float frame = i * temFrame;
                bitmaps[i] = getFrameBitmap((long) frame);
                Logger.debug("wsLog", "bitmaps size: " + i + "temFrame: " + frame);
            }
            // Frames are captured on the calling thread; only the encoding is moved off it.
            final File gifFile = FileUtils.createOutputFile(this, 4, false);
            ThreadPool.runOnNonUIThread(new Runnable() {
                @Override
                public void run() {
                    // Encodes the sampled frames as a 500×500 GIF with a 256-colour palette at
                    // quality 70; the listener receives the written path.
                    new Gifflen.Builder()
                            .color(256)
                            .delay((int) temFrame)
                            .quality(70)
                            .width(500)
                            .height(500)
                            .listener(s -> onGifEncoded(gifFile, bitmaps, s))
                            .build()
                            .encode(gifFile.getAbsolutePath(), bitmaps);
                }

                private void onGifEncoded(File gifFile, Bitmap[] bitmaps, String path) {
                    Logger.debug("wsLog", "已保存gif到" + path);
                    BitmapFactory.Options outOptions = new BitmapFactory.Options();
                    outOptions.inSampleSize = 1;
                    outOptions.inJustDecodeBounds = true;
                    // With inJustDecodeBounds set, only the MIME type and dimensions are read;
                    // they are used for the gallery copy and the media-store entry.
                    BitmapFactory.decodeFile(gifFile.getAbsolutePath(), outOptions);
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            File outFile = FileUtils.copyToGallery(AppContext.getContext(), gifFile, outOptions.outMimeType);
                            long time = System.currentTimeMillis();
                            Uri uri = FileUtils.insertMedia(AppContext.getContext(),
                                    outFile.getName(),
                                    outOptions.outMimeType,
                                    time,
                                    null,
                                    0,
                                    (int) outFile.length(),
                                    outFile.getAbsolutePath(),
                                    outOptions.outWidth,
                                    outOptions.outHeight);
                            // Frames are recycled only after a successful media insert; on failure
                            // they are left alone and the failure toast also clears the loading
                            // indicator.
                            if (uri != null) {
                                for (Bitmap bitmap : bitmaps) {
                                    if (bitmap != null && !bitmap.isRecycled()) {
                                        bitmap.recycle();
                                    }
                                }
                                ThreadPool.runUITask(() -> onGifSaved(outFile));
                            } else {
                                showSaveFailedToast();
                            }
                        }

                        // Runs on the UI thread: stops playback, confirms, and opens the share
                        // dialog for the gallery copy.
                        private void onGifSaved(File outFile) {
                            hideLoading();
                            mFreeStyleLayout.stopGifBeans();
                            showToast("保存成功");
                            shareGif(outFile);
                        }
                    }.start();
                }
            });
        }
    }

    /**
     * Runs on the io scheduler inside the Rx map. The file name is the storage save prefix plus
     * the formatted current time plus ".jpg".
     */
    private Boolean saveImage(String path) throws Exception {
        return ImageEncoder.saveBitmap(
                EmotionEditActivity.this,
                mFreeStyleLayout.getCurrentBitmap(),
                path,
                StorageUtils.SAVE_DIR + ImageEncoder.formatTime(System.currentTimeMillis()) + ".jpg",
                EmotionEditActivity::onSaveCallback);
    }

    /**
     * Runs on the main thread and chooses the success or failure string from the Boolean returned
     * by ImageEncoder.saveBitmap.
     */
    private void onSaveResult(Boolean result) throws Exception {
        hideLoading();
        if (result) {
            showToast(getResources().getString(R.string.image_edit_save_success));
        } else {
            showToast(getResources().getString(R.string.image_edit_save_fail));
        }
    }

    public void shareGif(final File file) {
        ShareDialog.share(this, file.getAbsolutePath(), "gif");
    }

    /**
     * No-op passed because saveBitmap requires a callback; the result is handled by onSaveResult.
     */
    private static void onSaveCallback(String path, Uri uri, int w) {
        // do nothing
    }

    private EmotionBean currentEmotion;

    @Override
    public void onDestroy() {
        // Disposing drops a pending JPEG result so onSaveResult cannot touch views after
        // destruction; the GIF threads are not tracked here.
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    private void showSaveFailedToast() {
        // Posted to the UI thread because it is called from a worker thread. The message is chosen
        // by checking for full storage first, then for missing permission, then a generic retry
        // message.
        ThreadPool.runUITask(new Runnable() {
            @Override
            public void run() {
                if (StorageUtils.isStorageFull()) {
                    Toast toast = Toast.makeText(AppContext.getContext(), "存储空间不足", Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                } else if (!StorageUtils.hasPermission()) {
                    Toast toast = Toast.makeText(AppContext.getContext(), "没有读写存储卡权限", Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                } else {
                    Toast toast = Toast.makeText(AppContext.getContext(), "存储失败，请重试", Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                }
                isSaving = false;
                hideLoading();
            }
        });
    }

    /**
     * Layer changes are ignored; the container is set non-touchable in initView.
     */
    @Override
    public void onLayerChanged(int index, int layers) {

    }

    /**
     * Returns null once finishing or after view unbinding. Without GIF content, one mutable
     * ARGB_8888 copy of the current bitmap is made and returned for every position. Otherwise a
     * new frame is rendered at framePosition and stored in cachedBitmap.
     */
    public Bitmap getFrameBitmap(long framePosition) {
        Logger.debug("wsLog", String.valueOf(framePosition));
        if (isFinishing() || mFreeStyleLayout == null) {
            return null;
        }
        if (!mFreeStyleLayout.hasGifBackground() && !mFreeStyleLayout.hasGifBean()) {
            Logger.debug("wsLog", "hasGifBg");
            if (cachedBitmap == null) {
                cachedBitmap = mFreeStyleLayout.getCurrentBitmap().copy(Bitmap.Config.ARGB_8888, true);
            }
            return cachedBitmap;
        } else {
            Logger.debug("wsLog", "noGifBg");
            cachedBitmap = mFreeStyleLayout.renderBitmap(framePosition);
        }
        return cachedBitmap;
    }

    @Override
    public void hideLoading() {
        mLoadingView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mLoadingView, View.GONE);
    }

    @Override
    public void showLoading() {
        mLoadingView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mLoadingView, View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The main screen is started only while this activity is still alive; it finishes either way.
     */
    private void exitToMain() {
        if (!isFinishing() && !isDestroyed()) {
            MainActivity.start(this);
        }
        finish();
    }
}

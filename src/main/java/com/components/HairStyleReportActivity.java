/*
 * Shows a hair-style try-on over the user's first scanned photo. The photo goes into an image view
 * and into a sticker container sized to the screen width. Hair templates come from an asset config
 * and fill a horizontal list grouped into hot, male and female sections, with a tab strip kept in
 * step through maleStartIndex and femaleStartIndex. Picking a template builds the hair image URL
 * and eyebrow anchor points, then either locks the result behind the mask layout or loads the hair
 * PNG (cache first, then download) and places one movable sticker per detected face. initView must
 * run setupHairList before selectDefaultHair, because setupHairList creates the config list and
 * adapter that the other methods use.
 */
package com.components;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evvemex.camera.bean.face.AgeCameraFaceBean;
import com.evvemex.camera.bean.face.FaceDetectBeanV4;
import com.evvemex.camera.bean.face.ScanInfo;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.gyf.immersionbar.ImmersionBar;
import com.money.common.utils.thread.ThreadPool;

import defaultpackage.ActivityHelper;
import defaultpackage.Analytics;
import defaultpackage.BaseElement;
import defaultpackage.DensityUtils;
import defaultpackage.DownloadCallback;
import defaultpackage.DownloadItem;
import defaultpackage.Downloader;
import defaultpackage.FaceImageStore;
import defaultpackage.FaceTemplateAdapter;
import defaultpackage.HairConfigParser;
import defaultpackage.HairStyleManager;
import defaultpackage.ViewElement;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered as an element listener in initView, so moving, rotating, transforming or scaling a
 * sticker drops the current image key from savedImageUris; its other element callbacks do nothing.
 */
public class HairStyleReportActivity extends BaseReportActivity implements ElementContainerView.ElementListener {

    /**
     * Converted from 10dp to pixels once, when the class loads. It is the right-hand gap of every
     * list item and also the left gap of the first item.
     */
    private static final int ITEM_SPACING = DensityUtils.dp2px(10.0F);

    /**
     * Starts this screen from the given activity, passing the face result, scan info, entry
     * source, statistic prefix and lock flag as intent extras under fixed keys; whatever reads
     * them must use the same key strings.
     */
    public static void launch(Activity activity, FaceDetectBeanV4 result, ScanInfo scanInfo, String from, String statisticPrefix, boolean lockFun) {
        Intent intent = new Intent(activity, HairStyleReportActivity.class);
        intent.putExtra("EXTRA_KEY_RESULT", result);
        intent.putExtra("EXTRA_KEY_SCAN_INFO", scanInfo);
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_STATISTIC_PREFIX", statisticPrefix);
        intent.putExtra("EXTRA_LOCK_FUN", lockFun);
        activity.startActivity(intent);
    }

    @BindView(com.evvemex.camera.R.id.tab_hot)
    TextView mTvHot;

    @BindView(com.evvemex.camera.R.id.tab_male)
    TextView mTvMale;

    @BindView(com.evvemex.camera.R.id.tab_female)
    TextView mTvFemale;

    @BindView(com.evvemex.camera.R.id.view_indicator_hot)
    View mIndicatorHot;

    @BindView(com.evvemex.camera.R.id.view_indicator_male)
    View mIndicatorMale;

    @BindView(com.evvemex.camera.R.id.view_indicator_female)
    View mIndicatorFemale;

    /**
     * Overlay that covers a locked result. While it is visible, dispatchTouchEvent never locks the
     * scroll view.
     */
    @BindView(com.evvemex.camera.R.id.layout_mask)
    ReportMaskLayout mReportMaskLayout;

    /**
     * Holds the hair stickers. setupStickerContainer gives it the photo's aspect ratio at full
     * screen width.
     */
    @BindView(com.evvemex.camera.R.id.element_container_view)
    TrashElementContainerView mTrashElementContainerView;

    @BindView(com.evvemex.camera.R.id.scroll_view)
    LockScrollView mScrollView;

    @BindView(com.evvemex.camera.R.id.iv_user)
    ImageView mIvUser;

    @BindView(com.evvemex.camera.R.id.rv_template)
    RecyclerView mRv;

    @BindView(com.evvemex.camera.R.id.btn_save)
    ImageView mSaveBtn;

    @BindView(com.evvemex.base.R.id.loading_animation_view)
    View mLoadingView;

    /**
     * Decoded from the first scanned image path. It stays null when there is no image or decoding
     * fails, and it is also handed to the mask as its blur source.
     */
    private Bitmap sourceBitmap;

    private FaceTemplateAdapter hairAdapter;

    /**
     * One entry per face to dress. initView fills it from resultBean and onFaceScans rebuilds it;
     * when it is null or empty, onHairImageReady places no stickers.
     */
    private List<FaceDetectBeanV4> detectedFaces;

    /**
     * Stickers currently placed. It is emptied before each new set is added, and when deletions
     * empty it, the list selection is cleared.
     */
    private List<ViewElement> stickerElements;

    /**
     * Flat list of template maps shown in the list. The code reads the keys hairImageURL,
     * groupName and the four eyebrow coordinates.
     */
    private List<Map<String, String>> hairConfigs;

    /**
     * First list position of the male section. It may come before or after femaleStartIndex;
     * positions below the smaller of the two belong to the hot section.
     */
    private int maleStartIndex;

    /**
     * First list position of the female section, paired with maleStartIndex as described above.
     */
    private int femaleStartIndex;

    /**
     * Hair image URLs already applied. Selecting a URL found here skips the lock check and loads
     * straight away.
     */
    private Map<String, Boolean> savedImages;

    /**
     * Key of the selected template. It builds the hair image URL and is returned by getImageKey.
     */
    private String hairImageKey;

    private String hairImageUrl;

    private LinearLayoutManager layoutManager;

    /**
     * Path of the first scanned image. processImagePath reruns on it whenever no face was found.
     */
    private String initialImagePath;

    /**
     * Set in initView when resultBean yields no face and cleared by onFaceScans. It decides
     * between reprocessing the image and loading the hair image.
     */
    private boolean noFaceDetected;

    /**
     * Controls whether the hot tab is shown, and is passed to the config parser.
     */
    private boolean hotEnabled = true;

    @Override
    protected String getTitleText() {
        return getString(com.evvemex.camera.R.string.hair_style);
    }

    /**
     * Snapshots the whole container through its drawing cache and copies it at the view's width
     * and height. Returns null if the cache is null or the copy throws. In both cases the cache is
     * destroyed and disabled afterwards, so the next call builds a fresh one.
     */
    @Override
    protected Bitmap getResultBitmap() {
        View rootView = findViewById(com.evvemex.camera.R.id.container);
        rootView.setDrawingCacheEnabled(true);
        rootView.buildDrawingCache();

        Bitmap bitmap = null;
        try {
            Bitmap bmp = rootView.getDrawingCache();
            if (bmp != null) {
                bitmap = Bitmap.createBitmap(bmp, 0, 0, rootView.getWidth(), rootView.getHeight());
            }
        } catch (Exception e) {
            // ignored
        }

        rootView.destroyDrawingCache();
        rootView.setDrawingCacheEnabled(false);
        return bitmap;
    }

    @Override
    protected int getPredictMode() {
        return 2;
    }

    /**
     * With no face found, shows the spinner and reruns face processing on the initial image;
     * otherwise fetches and applies the hair image for the current selection.
     */
    @Override
    protected void onResultReady() {
        if (noFaceDetected) {
            showLoading();
            processImagePath(initialImagePath);
        } else {
            loadHairImage();
        }
    }

    /**
     * Turns each AgeCameraFaceBean into a FaceDetectBeanV4, copying gender, ethnicity and contour
     * landmarks, then loads the hair image when the hot tab is enabled.
     */
    @Override
    public void onFaceScans(List faces) {
        noFaceDetected = false;
        // A new list is built on every call, so null or empty input leaves detectedFaces empty and
        // no stickers get placed.
        detectedFaces = new ArrayList<>();
        if (faces != null && !faces.isEmpty()) {
            for (AgeCameraFaceBean faceBean : (List<AgeCameraFaceBean>) faces) {
                FaceDetectBeanV4 faceDetectBeanV4 = new FaceDetectBeanV4();
                faceDetectBeanV4.gender = faceBean.getGender();
                faceDetectBeanV4.ethnicity = faceBean.getEthnicity();
                faceDetectBeanV4.setLandMark(faceBean.getFaceContour());
                detectedFaces.add(faceDetectBeanV4);
                if (!hotEnabled) {
                    List<Map<String, String>> femaleHairConfig = HairConfigParser.getInstance().femaleHairs;
                    List<Map<String, String>> maleHairConfig = HairConfigParser.getInstance().maleHairs;
                    List<Map<String, String>> starConfig = HairConfigParser.getInstance().hotHairs;
                    // If any of the three parsed groups is null or empty, this face is still kept
                    // but the list is not rebuilt for it.
                    if (femaleHairConfig == null || femaleHairConfig.size() == 0 || maleHairConfig == null ||
                            maleHairConfig.size() == 0 || starConfig == null || starConfig.size() == 0) {
                        continue;
                    }
                    // Puts the face's own gender group first, so that group starts at position 0
                    // here and the other starts at its size. For example, 5 male templates for a
                    // male face give maleStartIndex 0 and femaleStartIndex 5. The middle tab is
                    // relabelled to name whichever group comes first.
                    hairConfigs.clear();
                    if (TextUtils.equals("Male", faceBean.getGender())) {
                        mTvMale.setText("男性");
                        mTvFemale.setText("女性");
                        HairStyleManager.getInstance().setMale(true);
                        hairConfigs.addAll(maleHairConfig);
                        hairConfigs.addAll(femaleHairConfig);
                        if (hotEnabled) {
                            hairConfigs.addAll(starConfig);
                        }
                        maleStartIndex = hotEnabled ? starConfig.size() : 0;
                        femaleStartIndex = maleStartIndex + maleHairConfig.size();
                        hairAdapter.setItems(hairConfigs);
                        hairAdapter.setSelectedPosition(0);
                        hairAdapter.notifyDataSetChanged();
                    } else {
                        mTvMale.setText("女性");
                        mTvFemale.setText("男性");
                        HairStyleManager.getInstance().setMale(false);
                        hairConfigs.addAll(femaleHairConfig);
                        hairConfigs.addAll(maleHairConfig);
                        if (hotEnabled) {
                            hairConfigs.addAll(starConfig);
                        }
                        femaleStartIndex = hotEnabled ? starConfig.size() : 0;
                        maleStartIndex = femaleStartIndex + femaleHairConfig.size();
                        hairAdapter.setItems(hairConfigs);
                        hairAdapter.setSelectedPosition(0);
                        hairAdapter.notifyDataSetChanged();
                    }
                    // The first entry becomes the selection. Integer.valueOf throws
                    // NumberFormatException if an eyebrow value is missing or not numeric.
                    Map<String, String> value = hairConfigs.get(0);
                    hairImageKey = value.get("hairImageURL");
                    int leftEyebrowX = Integer.valueOf(value.get("leftEyebrowX"));
                    int leftEyebrowY = Integer.valueOf(value.get("leftEyebrowY"));
                    int rightEyebrowX = Integer.valueOf(value.get("rightEyebrowX"));
                    int rightEyebrowY = Integer.valueOf(value.get("rightEyebrowY"));
                    HairStyleManager.getInstance().setEyebrowPoints(leftEyebrowX, leftEyebrowY, rightEyebrowX, rightEyebrowY);
                    // The same URL string is the cache-path input, the download source and the
                    // savedImages key.
                    hairImageUrl = "http://cdn.example/hairstyle/" + hairImageKey + ".png";
                }
            }
        }
        if (hotEnabled) {
            loadHairImage();
        }
    }

    /**
     * Cache first: decodes the file stored at the path derived from the URL. A usable bitmap is
     * applied at once; a null, recycled or throwing decode falls back to downloading into that
     * same path.
     */
    private void loadHairImage() {
        showLoading();
        String savePath = FaceImageStore.getCachePath(hairImageUrl, ".png");
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(savePath);
            if (bitmap != null && !bitmap.isRecycled()) {
                onHairImageReady(hairImageUrl, bitmap);
            } else {
                downloadHairImage(hairImageUrl, savePath);
            }
        } catch (Exception e) {
            downloadHairImage(hairImageUrl, savePath);
        }
    }

    /**
     * The parameters shadow the fields of the same names, so the download uses the URL and path
     * passed in, not any later selection.
     */
    private void downloadHairImage(String hairImageUrl, String savePath) {
        DownloadItem downloadItem = new DownloadItem(hairImageUrl);
        downloadItem.setSavePath(savePath);
        Downloader.getInstance().download(downloadItem, new DownloadCallback<DownloadItem>() {
            @Override
            public void onProgress(long downloadedSize, long totalSize) {

            }

            @Override
            public void onComplete(DownloadItem downloadItem) {
                try {
                    Bitmap bitmap = BitmapFactory.decodeFile(downloadItem.getSavePath());
                    if (bitmap != null && !bitmap.isRecycled()) {
                        onHairImageReady(downloadItem.getUrl(), bitmap);
                    } else {
                        handleDetectResult(false);
                    }
                } catch (Exception e) {
                    // A file that does not decode, or an exception while decoding, is a failed result.
                    handleDetectResult(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                // A download that fails is reported as a failed result.
                handleDetectResult(false);
            }
        });
    }

    /**
     * Unlocks the view: hides the spinner and mask, shows save, marks the URL as applied so
     * reselecting it later skips the lock, and gives the bitmap to HairStyleManager. Sticker
     * placement then runs as a UI task.
     */
    private void onHairImageReady(String imageUrl, Bitmap bitmap) {
        hideLoading();
        setViewVisible(mReportMaskLayout, false);
        setViewVisible(mSaveBtn, true);
        savedImages.put(imageUrl, true);
        HairStyleManager.getInstance().setHairBitmap(bitmap);
        if (detectedFaces == null || detectedFaces.isEmpty()) {
            return;
        }
        ThreadPool.runUITask(new Runnable() {
            @Override
            public void run() {
                // Old stickers are released and the list emptied first, so stickerElements holds
                // only the stickers built in this pass.
                if (stickerElements != null && !stickerElements.isEmpty()) {
                    for (ViewElement elementView : stickerElements) {
                        if (elementView != null) {
                            elementView.release();
                        }
                    }
                }
                stickerElements.clear();
                hideLoading();
                for (FaceDetectBeanV4 faceBean : detectedFaces) {
                    // The first two values of the returned array go to the element constructor;
                    // the last two, negated, become its offset.
                    int[] location = HairStyleManager.getInstance().getHairBounds(faceBean);
                    ViewElement stickerView = new ViewElement(location[0], location[1]) {
                        @Override
                        public View createView() {
                            // FIT_XY stretches the hair bitmap to exactly the element's size.
                            ImageView imageView = new ImageView(HairStyleReportActivity.this);
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            imageView.setImageBitmap(bitmap);
                            return imageView;
                        }
                    };
                    stickerView.setOffset(-location[2], -location[3]);
                    mTrashElementContainerView.unSelectElement();
                    // Auto-unselect is turned off before each add, and refreshElements runs once
                    // after all faces have their sticker.
                    mTrashElementContainerView.setNeedAutoUnSelect(false);
                    mTrashElementContainerView.addElement(stickerView);
                    stickerElements.add(stickerView);
                }
                mTrashElementContainerView.refreshElements();
            }
        });
    }

    /**
     * Redraws the placed stickers when the screen returns to the foreground; skipped while the
     * container field is null.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mTrashElementContainerView != null) {
            mTrashElementContainerView.refreshElements();
        }
    }

    /**
     * Used as the functionItem value in selection analytics and as the mask's tracking tag.
     */
    @Override
    protected String getRetainTag() {
        return "Hairstyle";
    }

    /**
     * Order matters: setupHairList creates hairConfigs and hairAdapter before selectDefaultHair
     * reads them, and the resultBean check sets noFaceDetected before either branch acts on it.
     */
    @Override
    public void initView() {
        super.initView();
        ImmersionBar.with(this)
                .statusBarView(com.evvemex.camera.R.id.status_bar_view)
                .init();
        ActivityHelper.init(this);
        setupHairList();
        // The single result is wrapped in a mutable one-element list; a null resultBean leaves the
        // list null and marks that no face was found.
        detectedFaces = resultBean != null ? new ArrayList<>(Collections.singletonList((FaceDetectBeanV4) resultBean)) : null;
        if (detectedFaces == null || detectedFaces.isEmpty()) {
            noFaceDetected = true;
        }
        if (hotEnabled) {
            setViewVisible(mTvHot, true);
            updateTabIndicators(0);
            selectDefaultHair();
        } else {
            // Without the hot tab, the mask follows the lock state of position 0 and face
            // processing starts on the initial image at once.
            if (isErrorRetryable(0)) {
                setViewVisible(mReportMaskLayout, true);
                setViewVisible(mSaveBtn, false);
            }
            setViewVisible(mTvHot, false);
            processImagePath(initialImagePath);
        }
        mTrashElementContainerView.addElementListener(this);
    }

    /**
     * Index of the styled tab: 0 hot, 1 male, 2 female, matching the click handlers. It starts at
     * 0.
     */
    private int selectedTab;

    /**
     * Does nothing when the tab is unchanged or the hot tab is not bound. Otherwise the chosen tab
     * gets the selected color, bold text and a visible indicator, and the others go back to normal
     * with INVISIBLE indicators that keep their layout space. Any value other than 0 to 2 is
     * stored but changes no styling. Each visibility change is also reported to VdsAgent.
     */
    private void updateTabIndicators(int tab) {
        if (selectedTab == tab || mTvHot == null) {
            return;
        }
        selectedTab = tab;
        if (selectedTab == 0) {
            mTvHot.setTextColor(getResources().getColor(com.evvemex.camera.R.color.color_effect_type_selected));
            mTvHot.setTypeface(null, Typeface.BOLD);
            mIndicatorHot.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mIndicatorHot, View.VISIBLE);
            mTvMale.setTextColor(getResources().getColor(com.evvemex.camera.R.color.color_effect_type_normal));
            mTvMale.setTypeface(null, Typeface.NORMAL);
            mIndicatorMale.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(mIndicatorMale, View.INVISIBLE);
            mTvFemale.setTextColor(getResources().getColor(com.evvemex.camera.R.color.color_effect_type_normal));
            mTvFemale.setTypeface(null, Typeface.NORMAL);
            mIndicatorFemale.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(mIndicatorFemale, View.INVISIBLE);
        } else if (selectedTab == 1) {
            mTvHot.setTextColor(getResources().getColor(com.evvemex.camera.R.color.color_effect_type_normal));
            mTvHot.setTypeface(null, Typeface.NORMAL);
            mIndicatorHot.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(mIndicatorHot, View.INVISIBLE);
            mTvMale.setTextColor(getResources().getColor(com.evvemex.camera.R.color.color_effect_type_selected));
            mTvMale.setTypeface(null, Typeface.BOLD);
            mIndicatorMale.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mIndicatorMale, View.VISIBLE);
            mTvFemale.setTextColor(getResources().getColor(com.evvemex.camera.R.color.color_effect_type_normal));
            mTvFemale.setTypeface(null, Typeface.NORMAL);
            mIndicatorFemale.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(mIndicatorFemale, View.INVISIBLE);
        } else if (selectedTab == 2) {
            mTvHot.setTextColor(getResources().getColor(com.evvemex.camera.R.color.color_effect_type_normal));
            mTvHot.setTypeface(null, Typeface.NORMAL);
            mIndicatorHot.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(mIndicatorHot, View.INVISIBLE);
            mTvMale.setTextColor(getResources().getColor(com.evvemex.camera.R.color.color_effect_type_normal));
            mTvMale.setTypeface(null, Typeface.NORMAL);
            mIndicatorMale.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(mIndicatorMale, View.INVISIBLE);
            mTvFemale.setTextColor(getResources().getColor(com.evvemex.camera.R.color.color_effect_type_selected));
            mTvFemale.setTypeface(null, Typeface.BOLD);
            mIndicatorFemale.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mIndicatorFemale, View.VISIBLE);
        }
    }

    /**
     * A first touch over the visible part of the sticker container locks scrolling so drags reach
     * the stickers. For example, with a 1000px container scrolled by 300px, downs at window y up
     * to 700 lock it. Up or cancel unlocks it, and the event is always passed on.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_POINTER_DOWN) {
            float touchY = ev.getY();
            if (mReportMaskLayout.getVisibility() != View.VISIBLE &&
                    touchY <= mTrashElementContainerView.getHeight() - mScrollView.getScrollY()) {
                mScrollView.setScrollEnable(false);
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            mScrollView.setScrollEnable(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Uses the first scanned image when there is one. Mask listeners, tracking, the blur bitmap
     * (possibly null) and the sticker list are set up either way. If the config asset cannot be
     * opened or parsed, the exception is printed and the config list, adapter and savedImages stay
     * null.
     */
    private void setupHairList() {
        if (scanInfo.getImgList() != null && scanInfo.getImgList().size() > 0) {
            initialImagePath = scanInfo.getImgList().get(0);
            sourceBitmap = BitmapFactory.decodeFile(scanInfo.getImgList().get(0));
            mIvUser.setImageBitmap(sourceBitmap);
            HairStyleManager.getInstance().setFaceBitmap(sourceBitmap);
            setupStickerContainer();
        }
        mReportMaskLayout.setWatchAdBtnOnClickListener(v -> onWatchAdClick(v));
        mReportMaskLayout.setTrackInfo(fromSource, getRetainTag());
        mReportMaskLayout.setBlurBitmap(sourceBitmap);
        stickerElements = new ArrayList<>();
        try {
            InputStream inputStream = getResources().getAssets().open("hair_config");
            List<Map<String, String>> templateConfig = HairConfigParser.getInstance().parseConfig(inputStream, hotEnabled, true);
            // The section start indexes are read from the parser only after parseConfig has run on
            // this stream.
            maleStartIndex = HairConfigParser.getInstance().maleStartIndex;
            femaleStartIndex = HairConfigParser.getInstance().femaleStartIndex;
            hairConfigs = new ArrayList<>();
            hairConfigs.addAll(templateConfig);
            savedImages = new HashMap<>();
            hairAdapter = new FaceTemplateAdapter();
            hairAdapter.setOnItemClickListener((view, info, position) -> onHairSelected(view, info, position));
            mRv.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect rect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(rect, view, parent, state);
                    // Only the first item gets a left gap, so three items lay out as gap, item,
                    // gap, item, gap, item, gap, with every gap equal to ITEM_SPACING.
                    int itemPosition = parent.getLayoutManager().getPosition(view);//表示的是这是第几个item
                    if (itemPosition == 0) {
                        rect.left = ITEM_SPACING;
                        rect.right = ITEM_SPACING;
                    } else {
                        rect.right = ITEM_SPACING;
                    }
                }
            });
            mRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Maps the first visible position to a tab for either section order. With
                    // starts 6 and 14: position 3 gives tab 0, 8 gives tab 1, and 20 gives tab 2.
                    int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
                    if (maleStartIndex < femaleStartIndex) {
                        if (firstItemPosition < maleStartIndex) {
                            updateTabIndicators(0);
                        } else if (firstItemPosition < femaleStartIndex) {
                            updateTabIndicators(1);
                        } else {
                            updateTabIndicators(2);
                        }
                    } else {
                        if (firstItemPosition < femaleStartIndex) {
                            updateTabIndicators(0);
                        } else if (firstItemPosition < maleStartIndex) {
                            updateTabIndicators(1);
                        } else {
                            updateTabIndicators(2);
                        }
                    }
                }
            });
            layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            mRv.setLayoutManager(layoutManager);
            mRv.setAdapter(hairAdapter);
            hairAdapter.setItems(hairConfigs);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the same choice as onResultReady once the mask's button is pressed.
     */
    private void onWatchAdClick(View v) {
        VdsAgent.lambdaOnClick(v);
        if (noFaceDetected) {
            showLoading();
            processImagePath(initialImagePath);
        } else {
            loadHairImage();
        }
    }

    /**
     * Ignores NO_POSITION clicks. Any groupName other than "male" is treated as female.
     */
    private void onHairSelected(View view, Map<String, String> info, int itemPosition) {
        if (itemPosition == RecyclerView.NO_POSITION) {
            return;
        }
        hairAdapter.setSelectedPosition(itemPosition);
        hairAdapter.notifyDataSetChanged();
        hairImageKey = info.get("hairImageURL");
        if (TextUtils.equals(info.get("groupName"), "male")) {
            HairStyleManager.getInstance().setMale(true);
        } else {
            HairStyleManager.getInstance().setMale(false);
        }
        int leftEyebrowX = Integer.valueOf(info.get("leftEyebrowX"));
        int leftEyebrowY = Integer.valueOf(info.get("leftEyebrowY"));
        int rightEyebrowX = Integer.valueOf(info.get("rightEyebrowX"));
        int rightEyebrowY = Integer.valueOf(info.get("rightEyebrowY"));
        HairStyleManager.getInstance().setEyebrowPoints(leftEyebrowX, leftEyebrowY, rightEyebrowX, rightEyebrowY);
        hairImageUrl = "http://cdn.example/hairstyle/" + hairImageKey + ".png";
        // A URL not yet applied at a locked position shows the mask and disables save without
        // loading. Otherwise the mask is hidden and the image loads, from cache when possible.
        Boolean saved = savedImages.get(hairImageUrl);
        if ((saved == null || !saved) && isErrorRetryable(itemPosition)) {
            saveDisabled = true;
            setViewVisible(mReportMaskLayout, true);
            setViewVisible(mSaveBtn, false);
        } else {
            saveDisabled = false;
            setViewVisible(mReportMaskLayout, false);
            setViewVisible(mSaveBtn, true);
            loadHairImage();
        }
        // Logged on every accepted selection, locked or not.
        Analytics.logEvent("HairstyleResultHairstyleChoose",
                new String[]{"pageEntrance", fromSource, "functionItem", getRetainTag()});
    }

    /**
     * Selects position 0 and always sets the male flag, whatever group that entry belongs to. A
     * locked position 0 shows the mask; otherwise, with no face found, processing starts. Failing
     * both, no hair image is loaded here.
     */
    private void selectDefaultHair() {
        saveDisabled = true;
        hairAdapter.setSelectedPosition(0);
        hairAdapter.notifyDataSetChanged();
        Map<String, String> value = hairConfigs.get(0);
        hairImageKey = value.get("hairImageURL");
        HairStyleManager.getInstance().setMale(true);
        int leftEyebrowX = Integer.valueOf(value.get("leftEyebrowX"));
        int leftEyebrowY = Integer.valueOf(value.get("leftEyebrowY"));
        int rightEyebrowX = Integer.valueOf(value.get("rightEyebrowX"));
        int rightEyebrowY = Integer.valueOf(value.get("rightEyebrowY"));
        HairStyleManager.getInstance().setEyebrowPoints(leftEyebrowX, leftEyebrowY, rightEyebrowX, rightEyebrowY);
        hairImageUrl = "http://cdn.example/hairstyle/" + hairImageKey + ".png";
        if (isErrorRetryable(0)) {
            setViewVisible(mReportMaskLayout, true);
            setViewVisible(mSaveBtn, false);
        } else if (noFaceDetected) {
            showLoading();
            processImagePath(initialImagePath);
        }
    }

    @Override
    public void onElementClicked(BaseElement elementView) {
    }

    @Override
    public void onElementUnselected(BaseElement elementView) {
    }

    @Override
    public void onElementAdded(BaseElement elementView) {
    }

    @Override
    public void onElementMoved(BaseElement elementView) {
        // Any geometric change to a sticker removes the current image key from savedImageUris.
        savedImageUris.remove(getImageKey());
    }

    @Override
    public void onElementTouchDown(BaseElement elementView) {

    }

    @Override
    public void onElementTouchUp(BaseElement elementView) {

    }

    @Override
    public void onElementDeleted(BaseElement elementView) {

    }

    @Override
    public void onElementRotated(BaseElement elementView) {
        // getImageKey gives the selected template's key, or the title text when there is none, so
        // the entry removed matches the current result.
        savedImageUris.remove(getImageKey());
    }

    @Override
    public void onElementTransformed(BaseElement elementView) {
        savedImageUris.remove(getImageKey());
    }

    @Override
    public void onElementSelected(BaseElement elementView) {
    }

    @Override
    public void onElementDoubleClicked(BaseElement elementView) {
    }

    @Override
    public void onElementScaled(BaseElement elementView) {
        savedImageUris.remove(getImageKey());
    }

    /**
     * Keeps the photo's aspect ratio at full screen width. For example, a 1080px screen and a
     * 3000x4000 image give 1080 * 4000 / 3000 = 1440px; the float cast avoids integer division
     * before scaling.
     */
    private void setupStickerContainer() {
        int imageWidth = sourceBitmap.getWidth();
        int imageHeight = sourceBitmap.getHeight();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTrashElementContainerView.getLayoutParams();
        layoutParams.width = DensityUtils.getScreenWidth();
        layoutParams.height = (int) ((float) DensityUtils.getScreenWidth() * imageHeight / imageWidth);
        mTrashElementContainerView.setLayoutParams(layoutParams);
        HairStyleManager.getInstance().setContainerView(mTrashElementContainerView);
        HairStyleManager.getInstance().setUserImageView(mIvUser);
        mTrashElementContainerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver observer = mTrashElementContainerView.getViewTreeObserver();
                // One-shot: the listener removes itself on the first layout pass, then rebinds the
                // list once the container has its size.
                if (observer.isAlive()) {
                    observer.removeGlobalOnLayoutListener(this);
                    hairAdapter.notifyDataSetChanged();
                }
            }
        });
        mTrashElementContainerView.addElementListener(new ElementContainerView.ElementListener() {

            @Override
            public void onElementDeleted(BaseElement elementView) {
                // When deleting the last sticker empties the list, the template highlight is
                // cleared so no template appears applied.
                if (stickerElements != null && !stickerElements.isEmpty()) {
                    stickerElements.remove(elementView);
                    if (stickerElements.isEmpty()) {
                        hairAdapter.setSelectedPosition(RecyclerView.NO_POSITION);
                        hairAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onElementTransformed(BaseElement elementView) {

            }

            @Override
            public void onElementSelected(BaseElement elementView) {

            }

            @Override
            public void onElementUnselected(BaseElement elementView) {

            }

            @Override
            public void onElementAdded(BaseElement elementView) {

            }

            @Override
            public void onElementClicked(BaseElement elementView) {

            }

            @Override
            public void onElementDoubleClicked(BaseElement elementView) {

            }

            @Override
            public void onElementMoved(BaseElement elementView) {

            }

            @Override
            public void onElementRotated(BaseElement elementView) {

            }

            @Override
            public void onElementTouchDown(BaseElement elementView) {

            }

            @Override
            public void onElementTouchUp(BaseElement elementView) {

            }

            @Override
            public void onElementScaled(BaseElement elementView) {

            }
        });
    }

    @OnClick(com.evvemex.camera.R.id.tab_hot)
    public void onHotClick() {
        scrollToTab(0);
    }

    @OnClick(com.evvemex.camera.R.id.tab_male)
    public void onMaleClick() {
        scrollToTab(1);
    }

    @OnClick(com.evvemex.camera.R.id.tab_female)
    public void onFemaleClick() {
        scrollToTab(2);
    }

    /**
     * Styles the tab at once, then scrolls that section's first item to the left edge. Tab 1 goes
     * to the smaller start and tab 2 to the larger, so with starts 6 and 14 they scroll to 6 and
     * 14 whichever section comes first.
     */
    private void scrollToTab(int tab) {
        updateTabIndicators(tab);
        if (tab == 0) {
            layoutManager.scrollToPositionWithOffset(0, 0);
        } else if (tab == 1) {
            layoutManager.scrollToPositionWithOffset(Math.min(maleStartIndex, femaleStartIndex), 0);
        } else if (tab == 2) {
            layoutManager.scrollToPositionWithOffset(Math.max(maleStartIndex, femaleStartIndex), 0);
        }
    }

    @OnClick(com.evvemex.camera.R.id.btn_save)
    public void onSaveClick() {
        // Saving goes ahead only when unSelectElement returns true; otherwise the click does
        // nothing.
        if (mTrashElementContainerView.unSelectElement()) {
            saveResultImage();
        }
    }

    @Override
    protected String getImageKey() {
        // Null or empty keys fall back to the screen title.
        if (TextUtils.isEmpty(hairImageKey)) {
            return getTitleText();
        }
        return hairImageKey;
    }

    @Override
    protected void setupSubclassView() {
        shareResult();
    }

    /**
     * After the base handling, save is disabled, and the mask shows when position 0 is locked; the
     * check uses position 0, not the current selection.
     */
    @Override
    public void handleDetectResult(boolean faceDetectError) {
        super.handleDetectResult(faceDetectError);
        saveDisabled = true;
        if (isErrorRetryable(0)) {
            setViewVisible(mReportMaskLayout, true);
            setViewVisible(mSaveBtn, false);
        }
    }

    @Override
    public void showLoading() {
        setLoading(true);
    }

    @Override
    public void hideLoading() {
        setLoading(false);
    }

    /**
     * saveDisabled follows the spinner: true while loading and false once it hides. The null check
     * covers a layout without the loading view.
     */
    private void setLoading(boolean loading) {
        this.saveDisabled = loading;
        if (loading && mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mLoadingView, View.VISIBLE);
        } else if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mLoadingView, View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return com.evvemex.camera.R.layout.activity_hair_style;
    }

    /**
     * Fixed statistic, entrance and action names returned to the base class through these
     * overrides.
     */
    @Override
    protected String getStatisticKey() {
        return "HairstyleResultShare";
    }

    @Override
    protected String getPageEntrance() {
        return "HairstyleResultSave";
    }

    @Override
    protected String getActionKey() {
        return "ACTION_HAIR_STYLE";
    }

    @Override
    protected String getActionName() {
        return "HairstyleResultshow";
    }
}

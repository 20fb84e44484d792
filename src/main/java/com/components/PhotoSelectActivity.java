/*
 * Lets the user choose a source photo from their own gallery or, unless disabled, from a tab of
 * bundled model photos. The chosen image is saved, and its path is returned as the activity
 * result. When the activity was opened from the home page, it also starts the editor that matches
 * the statisticFun string. launch writes the options as intent extras, and initData reads them
 * back and builds a one- or two-page pager. currentPage is shared between the page listener and
 * onPhotoSelectEvent, so the random auto-select path is refreshed only while the gallery page is
 * showing. Taking a photo instead hands off to TakePhotoActivity and finishes.
 */
package com.components;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evvemex.base.framework.BaseMvpFragment;
import com.evvemex.camera.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.gyf.immersionbar.ImmersionBar;

import defaultpackage.Analytics;
import defaultpackage.BitmapDecoder;
import defaultpackage.FaceImageStore;
import defaultpackage.GallerySelectPresenter;
import defaultpackage.ImageEncoder;
import defaultpackage.PhotoEvent;
import defaultpackage.PrefsSettings;
import defaultpackage.RandomPhotoLoader;
import defaultpackage.ResourceHelper;
import defaultpackage.Presenter;
import org.greenrobot.eventbus.Subscribe;
import defaultpackage.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class PhotoSelectActivity
        extends BaseMvpActivity {
    /**
     * Intent extra keys: EXTRA_PATH and EXTRA_IS_MODEL go into the result intent built in
     * handlePickedImage, and the others are written by launch and read in initData.
     */
    public static String EXTRA_IS_MODEL = "EXTRA_IS_MODEL";
    public static String EXTRA_FROM_HOMEPAGE = "EXTRA_FROM_HOMEPAGE";
    public static String EXTRA_PATH = "EXTRA_PATH";
    public static String EXTRA_FROM = "EXTRA_FROM";
    public static String EXTRA_STATISTIC_FUN = "EXTRA_STATISTIC_FUN";
    public static String EXTRA_UNLOCK_FUN = "EXTRA_UNLOCK_FUN";
    public static String EXTRA_INDEX = "EXTRA_INDEX";
    @BindView(R.id.tv_title)
    TextView mTvTitle;

    @BindView(R.id.layout_tab)
    TabLayout mTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.tv_auto_select)
    TextView mTvAutoSelect;

    /**
     * Index from EXTRA_INDEX, default 0, passed on unchanged to the editors and to
     * TakePhotoActivity.
     */
    private int index;
    private String fromSource;
    private String statisticFun;
    private boolean unlockFun;
    private GallerySelectPresenter galleryPresenter;
    private List<String> tabTitles;
    private List<BaseMvpFragment> fragments;
    /**
     * When true, only the gallery fragment is paged, so pager position 1 never exists.
     */
    private boolean notSupportModel;
    /**
     * Random path from RandomPhotoLoader for the auto-select button; only a non-empty value makes
     * the button visible.
     */
    private String autoSelectPath;
    /**
     * Mirrors the pager's selected position; onPhotoSelectEvent reads it to skip refreshing while
     * the model page is shown.
     */
    private int currentPage = 0;


    /**
     * Started for a result, so the caller later receives RESULT_OK with EXTRA_PATH and
     * EXTRA_IS_MODEL, or RESULT_CANCELED from back, cancel or the camera route.
     */
    public static void launch(Activity activity,
                              int requestCode,
                              boolean notSupportModel,
                              String statisticFun,
                              String fromSource,
                              boolean unlock,
                              boolean isFromHomePage,
                              int cropIndex,
                              String statisticPrefix) {
        Intent it = new Intent(activity, PhotoSelectActivity.class);
        it.putExtra("extra_not_support_model", notSupportModel);
        it.putExtra(EXTRA_STATISTIC_FUN, statisticFun);
        it.putExtra(EXTRA_FROM, fromSource);
        it.putExtra(EXTRA_UNLOCK_FUN, unlock);
        it.putExtra(EXTRA_FROM_HOMEPAGE, isFromHomePage);
        it.putExtra(EXTRA_INDEX, cropIndex);
        // This key and "extra_not_support_model" are literals and must match the strings read in
        // initData.
        it.putExtra("EXTRA_STATISTIC_PREFIX", statisticPrefix);
        activity.startActivityForResult(it, requestCode);
    }


    @Override
    protected void addPresenters(List<Presenter> presenters) {
        // The presenter is created with this activity and added to the list that the base class
        // manages.
        galleryPresenter = new GallerySelectPresenter(this);
        presenters.add(galleryPresenter);
    }



    @Override
    protected void initStatusBar() {
        ImmersionBar.with(this)
                .statusBarView(R.id.status_bar_view)
                .statusBarDarkFont(true)
                .init();
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_select;
    }

    @Override
    public void initData() {

        autoSelectPath = RandomPhotoLoader.getInstance().pickRandomPath();
        if (!TextUtils.isEmpty(autoSelectPath)) {
            mTvAutoSelect.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mTvAutoSelect, View.VISIBLE);
        }
        statisticFun = getIntent().getStringExtra(EXTRA_STATISTIC_FUN);
        fromSource = getIntent().getStringExtra(EXTRA_FROM);
        unlockFun = getIntent().getBooleanExtra(EXTRA_UNLOCK_FUN, false);
        index = getIntent().getIntExtra(EXTRA_INDEX, 0);
        getIntent().getStringExtra("EXTRA_STATISTIC_PREFIX");
        mTvTitle.setText(R.string.select_photo);
        notSupportModel = getIntent().getBooleanExtra("extra_not_support_model", false);
        // Both titles are always added; with the model tab off, getCount is 1, so the second title
        // is never requested.
        tabTitles = new ArrayList<>();
        tabTitles.add(getString(R.string.my_gallery));
        tabTitles.add(getString(R.string.model_photo));

        fragments = new ArrayList<>();
        BaseMvpFragment myGallery = GallerySelectFragment.newInstance();
        fragments.add(myGallery);

        if (notSupportModel) {
            View tab = findViewById(R.id.rl_tab);
            tab.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tab, View.GONE);

            View divider = findViewById(R.id.title_divider);
            divider.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(divider, View.VISIBLE);
        } else {
            BaseMvpFragment modelGallery = ModelSelectFragment.newInstance();
            fragments.add(modelGallery);
        }


        // Switching to page 1 clears the guide flag and hides auto-select. Returning to page 0
        // calls onPhotoSelectEvent(null), which passes its early return because currentPage is
        // already 0, picks a fresh random path and shows the button again.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentPage = position;
                if (position == 1) {
                    if (PrefsSettings.isShowPsrdGuide()) {
                        PrefsSettings.disableShowPsrdGuide();
                    }
                }
                if (position == 0) {
                    onPhotoSelectEvent(null);
                    Analytics.onEvent("CommonAlbumMyShow", new String[]{"functionItem", statisticFun});
                } else if (position == 1) {
                    Analytics.onEvent("CommonAlbumModelShow", new String[]{"functionItem", statisticFun});
                    if (mTvAutoSelect != null) {
                        mTvAutoSelect.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(mTvAutoSelect, View.GONE);
                    }
                }
            }
        });
        mTabLayout.setupWithViewPager(mViewPager);
        // Fragments and tab titles are indexed by the same position, so the two lists must stay in
        // step.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles.get(position);
            }
        });
        // Logged once on open, for the gallery page the pager starts on.
        Analytics.onEvent("CommonAlbumShow", new String[]{"functionItem", statisticFun});
        Analytics.onEvent("CommonAlbumMyShow", new String[]{"functionItem", statisticFun});
        // Other statisticFun values log no extra choose-photo event here.
        if (statisticFun.equals("Filter")){
            Analytics.onEvent("FilterChoosePhoto", new String[]{"FunctionEntrance", fromSource});
        }else if (statisticFun.equals("PS")){
            Analytics.onEvent("PSChoosePhoto", new String[]{"FunctionEntrance", fromSource});
        }
    }

    // A positive modelId selects a bundled model photo; otherwise the picked image is decoded, rotated upright and saved.
    public void handlePickedImage(Uri uri, int modelId, int selectIndex) {
        try {
            // For model photos this bitmap is the one saved; for gallery picks it is replaced by
            // the bitmap decoded from the file path.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            String path;
            int degree = 0;
            if (modelId <= 0) {
                path = BitmapDecoder.getPathFromUri(this, uri);
                bitmap = ImageEncoder.decodeBitmap(path, 400, 1500);
                // Rotation is applied only when a file path was resolved; a reported degree of 90,
                // for example, makes rotateBitmap turn the image by that amount before it is
                // saved.
                if (!TextUtils.isEmpty(path)) {
                    degree = BitmapDecoder.getRotationDegree(path);
                    if (degree != 0) {
                        bitmap = BitmapDecoder.rotateBitmap(bitmap, degree);
                    }
                }
            }

            if (modelId > 0) {
                path = ResourceHelper.getModelPhotoPath(modelId);
            } else {
                // Gallery picks are saved as a new JPEG named by the current millisecond, so two
                // saves within the same millisecond would write to the same file.
                path = FaceImageStore.PHOTO_DIR + File.separator + System.currentTimeMillis() + ".jpg";
            }
            ImageEncoder.saveBitmap(path, bitmap);
            PrefsSettings.disableShowPsrdGuide();
            Intent it = new Intent();
            it.putExtra(EXTRA_PATH, path);
            it.putExtra(EXTRA_IS_MODEL, modelId > 0);
            // The result is set before any editor is started, so finish() delivers it either way.
            setResult(RESULT_OK, it);

            if (modelId > 0) {
                // The index is logged one-based: selectIndex 0 is reported as "1".
                Analytics.onEvent("CommonAlbumModelChoosePhoto", new String[]{"functionItem", statisticFun, "PSItem", "" + (selectIndex + 1)});
            } else {
                Analytics.onEvent("CommonAlbumMyChoosePhoto", new String[]{"functionItem", statisticFun});
            }
            // Only home-page launches go on to an editor; an unmatched statisticFun opens nothing
            // and just finishes.
            if (getIntent().getBooleanExtra(EXTRA_FROM_HOMEPAGE, false)) {
                if (statisticFun.equals("Filter")) {
                    AiCartoonReportActivity.start(this, index, path, fromSource, "Filter", unlockFun);
                    Analytics.onEvent("FilterChoosePhotoChoosePhoto", new String[]{"FunctionEntrance", fromSource});
                } else if (statisticFun.equals("PS")) {
                    MattingEditActivity.start(this, path, index, fromSource, unlockFun);
                    Analytics.onEvent("PSChoosePhotoChoosePhoto", new String[]{"FunctionEntrance", fromSource});
                } else if (statisticFun.equals("Emotion")) {
                    EmotionEditActivity.start(this, path, index, fromSource, unlockFun);
                } else if (statisticFun.equals("Fun_Sticker")) {
                    StickerAndFilterEditActivity.start(this, path, fromSource, unlockFun, "ACTION_FUN_STICKERS");
                } else if (statisticFun.equals("Fashion_Filter")) {
                    StickerAndFilterEditActivity.start(this, path, fromSource, unlockFun, "ACTION_FASHION_FILTER");
                }
            }
            finish();
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.show("获取图片失败");
            onBackClick();
        }
    }

    @Override
    public void onBackPressed() {
        // Routing back through onBackClick makes a back press always return RESULT_CANCELED.
        onBackClick();
    }

    @OnClick(R.id.iv_back)
    public void onBackClick() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @OnClick(R.id.tv_auto_select)
    public void onAutoSelect() {
        if (!TextUtils.isEmpty(autoSelectPath)) {
            // modelId 0 sends the random path down the gallery branch, where it is parsed as a
            // content Uri.
            handlePickedImage(Uri.parse(autoSelectPath), 0, 0);
        }
        Analytics.onEvent("CommonAlbumChooseSys", new String[]{"functionItem", statisticFun});
    }

    
    /**
     * Runs on the main thread for each PhotoEvent, and is also called directly with null from the
     * page listener; the event itself is not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoSelectEvent(PhotoEvent e) {
        // Skipped on the model page so the button stays hidden there.
        if (currentPage == 1) {
            return;
        }
        autoSelectPath = RandomPhotoLoader.getInstance().pickRandomPath();
        // The view may already have been cleared by unbind, hence the null check.
        if (!TextUtils.isEmpty(autoSelectPath) && mTvAutoSelect != null) {
            mTvAutoSelect.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mTvAutoSelect, View.VISIBLE);
        }
    }

    @OnClick({R.id.tv_take_photo, R.id.iv_next})
    public void onTakePhoto(View view) {
        // Both bound buttons reach this method, but only the text button logs the take-picture
        // event.
        if (R.id.tv_take_photo == view.getId()) {
            Analytics.onEvent("CommonAlbumTakePic", new String[]{"functionItem", statisticFun});
        }
        if (statisticFun.equals("Filter")) {
            TakePhotoActivity.startPhotoFlow(this, "ACTION_AI_CARTOON", fromSource, unlockFun);
            Analytics.onEvent("FilterChoosePhotoTakePhoto", new String[]{"FunctionEntrance", fromSource});
        } else if (statisticFun.equals("PS")) {
            TakePhotoActivity.startMatting(this, index, fromSource, unlockFun, false);
            Analytics.onEvent("PSChoosePhotoTakePhoto", new String[]{"FunctionEntrance", fromSource});
        } else if (statisticFun.equals("Emotion")) {
            TakePhotoActivity.startEmotion(this, index, fromSource, unlockFun, false);
        } else if (statisticFun.equals("Fun_Sticker")) {
            TakePhotoActivity.startPhotoFlow(this, "ACTION_FUN_STICKERS", fromSource, unlockFun, false);
        } else if (statisticFun.equals("Fashion_Filter")) {
            TakePhotoActivity.startPhotoFlow(this, "ACTION_FASHION_FILTER", fromSource, unlockFun, false);
        }
        // Finishes even when no statisticFun matches; no result is set here, so the caller gets
        // the default RESULT_CANCELED.
        finish();
    }
}

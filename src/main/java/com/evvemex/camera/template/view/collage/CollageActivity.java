/*
 * Runs a photo collage editor. The static launch helpers pack the chosen BitmapBean list and a
 * request code into an Intent, and onInit decodes the images on an AsyncTask. initViews then wires
 * the pop menu, the drag cover and the template bar around the MagazineCollageRelativeLayout.
 * Tapping a cell slides up a panel whose buttons call rotate, flip or swap on the layout, while
 * replace goes through the gallery with request code 101 and comes back through onActivityResult.
 * Event-bus events and the template bar listener pick a template package and apply it to the
 * layout. Saving renders the layout to a JPEG and then decodes the written file again for a share
 * dialog; the saving flag guards both steps, and pendingUri records that the current state is
 * already stored.
 */
package com.evvemex.camera.template.view.collage;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.evvemex.camera.R;
import com.evvemex.camera.image.model.BitmapBean;
import com.evvemex.camera.mvp.view.dialog.ShareDialog;
import com.evvemex.camera.template.bean.MagazineBean;
import com.evvemex.camera.template.bean.StoreOnlineBean;
import com.evvemex.camera.template.view.MediaEditBaseActivity;
import com.evvemex.camera.template.view.gallery.GalleryActivity;
import com.evvemex.camera.template.widget.SavingVideoAnimationView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.immersionbar.ImmersionBar;
import com.money.common.utils.thread.ThreadPool;

import defaultpackage.DownloadManager;
import defaultpackage.ProgressEvent;
import defaultpackage.TemplateDownloadEvent;
import defaultpackage.BlurHelper;
import defaultpackage.FileUtils;
import defaultpackage.ViewRectUtil;
import defaultpackage.MediaInfoLoader;
import defaultpackage.EditCallback;
import defaultpackage.CollageItem;
import defaultpackage.TemplateBarListener;
import defaultpackage.CoverListener;
import defaultpackage.AccessChecker;
import defaultpackage.LogUtils;
import defaultpackage.AppContext;
import defaultpackage.EditorInitializer;
import defaultpackage.Analytics;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import defaultpackage.AppEventBus;
import defaultpackage.EventSubscribe;
import defaultpackage.Presenter;
import defaultpackage.SchedulerProvider;
import defaultpackage.BitmapBlur;
import defaultpackage.FaceImageStore;
import defaultpackage.ToastUtils;
import defaultpackage.NetworkUtils;
import defaultpackage.ImageEncoder;
import defaultpackage.ResourceManager;
import defaultpackage.PrefsSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class CollageActivity extends MediaEditBaseActivity
        implements View.OnClickListener, MagazineCollageRelativeLayout.OnBitmapExchangeListener, MagazineCollageRelativeLayout.OnOperationListener, EditCallback {


    /**
     * Holds whichever AsyncTask was started last: the batch load from onInit or a single
     * replacement load from onActivityResult. onDestroy cancels only that one.
     */
    private AsyncTask loadTask;
    private RelativeLayout imageContent;
    private MagazineCollageRelativeLayout collageLayout;
    /**
     * Panel that slides up over bottomTab. Its tag holds the view it was opened for, and it is
     * null while the panel is closed.
     */
    public View popMenu;
    public View tipsView;
    private View topLayout;
    private View bottomTab;
    private LinearLayout editOperationLayout;
    private View closeLayout;

    private LinearLayout replaceLayout;
    private ImageView replaceIcon;
    private TextView replaceText;

    private LinearLayout rotateLayout;
    private LinearLayout mirrorLayout;
    private LinearLayout changeLayout;
    private LinearLayout flipLayout;

    private ImageView rotateIcon;
    private TextView rotateText;

    private ImageView mirrorIcon;
    private TextView mirrorText;

    private ImageView changeIcon;
    private TextView changeText;

    private ImageView flipIcon;
    private TextView flipText;

    /**
     * Stays 0 until the collage layout is shown; initViews sets it to 1 for template requests, and
     * showCollageLayout sets it otherwise. While it is 0, save, swap, rotate, flip, mirror and
     * clearing the selection do nothing.
     */
    private int editMode = 0;
    /**
     * Media descriptors from the launching Intent, kept index-aligned with sourceBitmaps; a
     * replacement writes the same index in both lists.
     */
    public ArrayList<BitmapBean> bitmapBeans;
    /**
     * Decoded bitmaps, one per bean; onBitmapsLoaded accepts the load only when the two counts
     * match.
     */
    public ArrayList<Bitmap> sourceBitmaps;
    /**
     * Filled only when a single image was passed; its one slot then follows replacements in
     * onActivityResult.
     */
    private ArrayList<Bitmap> collageBitmaps;
    private MagazineTempletBar templetBar;
    private AlertDialog exitDialog;
    /**
     * Set to 1 for template requests. refreshTemplate and onTemplateShown call showCollageLayout
     * only while it is still 0.
     */
    private int templateIndex = 0;
    private TextView titleText;
    private View saveButton;
    private View loadingCover;
    private ProgressBar loadingProgress;
    private View exitButton;

    private Handler handler;
    /**
     * Operation-row child hidden by togglePanel; closePopMenu makes it visible again once the hide
     * animation reaches its end.
     */
    private View selectedChild;
    /**
     * Both animators are created lazily on first use and then reused. Each update listener keeps
     * the tab and panel heights read when that animator was first built.
     */
    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;

    private CollageCoverView coverView;

    /**
     * Touch point at drag start, in collage-layout coordinates; onDragMove subtracts it from each
     * later point to get the cover offset.
     */
    private float lastX;
    private float lastY;

    private int pageCount;
    /**
     * onResume resumes the saving animation only while this is false.
     */
    private boolean needsTemplateReload = false;
    /**
     * Uri of the last saved image. While it is non-null, the save button returns early and exiting
     * skips the dialog. onAdjust and a template choice clear it, so the next save writes a new
     * file.
     */
    private Uri pendingUri;

    private Disposable shareDisposable;
    private boolean firstLoad = true;
    private String templatePackageName = "";
    private String mainBtnEntrance;
    private Disposable saveDisposable;
    private boolean adjustTracked;
    private boolean templateChosenOnce;
    /**
     * Guards against overlapping save and share work. It is set when a save starts and is cleared
     * by handleSaved, by onSaveResult on failure, by showShareDialog or by onShareError.
     */
    private boolean saving;
    private boolean accessEnabled;
    /**
     * 1 when the Intent's extra_ad_showed flag was true, else 0; it also stays 0 when the images
     * bundle is absent.
     */
    private int adShowed;

    private LottieAnimationView animatorView;
    private SavingVideoAnimationView savingVideoView;
    /**
     * Both blurred bitmaps are built by applyBlurBackground on a worker thread, and onDestroy
     * recycles both.
     */
    private Bitmap topBlurBitmap;
    private Bitmap backgroundBitmap;

    @Override
    public int getLayoutId() {
        return R.layout.activity_collage;
    }

    private void exit(){
        finish();
    }

    private void showLoadingAnimation() {
        animatorView.setVisibility(View.VISIBLE);
        animatorView.playAnimation();
    }

    private void hideLoadingAnimation() {
        animatorView.cancelAnimation();
        animatorView.setVisibility(View.GONE);
    }

    /**
     * Starts the editor for a result. The list travels in a nested Bundle under the key images,
     * which onInit reads back with getBundleExtra. The request code is also stored as req_code so
     * that isTemplateRequest can compare it later.
     */
    public static void launchWithEntrance(Activity activity, ArrayList<BitmapBean> bitmapBeans, int requestCode, String entrance, boolean isAdShow) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        bundle.putParcelableArrayList("images", bitmapBeans);
        intent.putExtra("images", bundle);
        intent.putExtra("req_code", requestCode);
        intent.putExtra("EXTRA_MAIN_BTN_ENTRANCE", entrance);

        intent.putExtra("extra_ad_showed", isAdShow);

        intent.setClass(activity, CollageActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same packing as launchWithEntrance, plus background category and item names under their own
     * keys. No entrance or ad flag is sent, so onInit leaves mainBtnEntrance null and adShowed at
     * 0.
     */
    public static void launchWithBackground(Activity activity, ArrayList<BitmapBean> bitmapBeans, String categoryName, String bgName, int requestCode){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("images", bitmapBeans);
        intent.putExtra("images", bundle);
        intent.putExtra("req_code", requestCode);
        intent.putExtra("IMAGE_BACKGROUND_CATEGORY_NAME", categoryName);
        intent.putExtra("IMAGE_BACKGROUND_ITEM_NAME", bgName);
        intent.setClass(activity, CollageActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Adds the template package name under IMAGE_TMEPLATE_PKG_NAME. initViews selects that package
     * on the template bar when req_code equals GalleryActivity.REQUEST_TEMPLATE.
     */
    public static void launchWithTemplate(Activity activity, ArrayList<BitmapBean> bitmapBeans, String pkgName, int requestCode, String entrance, boolean isAdShow){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("images", bitmapBeans);
        intent.putExtra("images", bundle);
        intent.putExtra("req_code", requestCode);
        intent.putExtra("IMAGE_TMEPLATE_PKG_NAME", pkgName);
        intent.putExtra("EXTRA_MAIN_BTN_ENTRANCE", entrance);

        intent.putExtra("extra_ad_showed", isAdShow);

        intent.setClass(activity, CollageActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onInit() {
        Intent intent = getIntent();
        EditorInitializer.init();
        Bundle bundle = intent.getBundleExtra("images");
        if (bundle != null) {
            bitmapBeans = bundle.getParcelableArrayList("images");
            adShowed = intent.getBooleanExtra("extra_ad_showed", false) ? 1 : 0;
        }

        templatePackageName = intent.getStringExtra("IMAGE_TMEPLATE_PKG_NAME");
        mainBtnEntrance = intent.getStringExtra("EXTRA_MAIN_BTN_ENTRANCE");

        // With nothing to edit, the screen closes before any view lookup, so all later code can
        // rely on at least one bean.
        if (bitmapBeans == null || bitmapBeans.size() == 0) {
            finish();
            return;
        } else {

            // A template request also needs at least one template from ResourceManager for this
            // bean count; an empty or null answer closes the screen before loading starts.
            if (isTemplateRequest()) {
                List list = ResourceManager.getInstance().queryBySrcImageNum(bitmapBeans.size(), false);
                if (list == null || list.size() == 0) {
                    finish();
                    return;
                }
            }

            accessEnabled = AccessChecker.isEnabled();
        }

        // White status bar with dark icons; fitsSystemWindows keeps the layout below it.
        ImmersionBar.with(this)
                .statusBarColor(R.color
                        .white)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true).init();

        animatorView = findViewById(R.id.animator_view);
        loadingCover = findViewById(R.id.loading_cover);

        savingVideoView = findViewById(R.id.saving_video_anim_view);

        //消耗loadingCover下面tab的touch事件
        loadingCover.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        titleText = findViewById(R.id.collage_title);
        saveButton = findViewById(R.id.save);
        exitButton = findViewById(R.id.exit);
        handler = new Handler();

        // Decodes every bean off the UI thread. The framework overrides at the bottom only forward
        // to the named helpers, so onPreExecute shows the loading cover first and onBitmapsLoaded
        // decides what happens next.
        loadTask = new AsyncTask<Object,Integer,ArrayList<Bitmap>>() {

            protected void onPreExecute() {
                super.onPreExecute();
                showLoading();
            }

            // Runs on the worker thread and decodes all bitmaps first. It then loads full media
            // info for media type 4 and only the duration for media type 1 entries whose duration
            // is not positive.
            protected ArrayList<Bitmap> loadInBackground(Object... params) {
                ArrayList<BitmapBean> bitmapBeans = (ArrayList<BitmapBean>) params[0];
                prepareBitmaps(bitmapBeans);
                ArrayList<Bitmap> bitmaps = ImageEncoder.loadBitmaps(bitmapBeans);
                for(BitmapBean bitmapBean : bitmapBeans){
                    if(bitmapBean.mediaType == 4){
                        MediaInfoLoader.loadMediaInfo(bitmapBean);
                    }else if (bitmapBean.mediaType == 1 && bitmapBean.duration <= 0){
                        MediaInfoLoader.loadDuration(bitmapBean);
                    }

                    // a type 4 entry without a size makes the whole load fail
                    if(bitmapBean.mediaType == 4 &&
                            (bitmapBean.width == 0
                                    || bitmapBean.height == 0)){
                        bitmaps = null;
                        break;
                    }
                }


                return bitmaps;
            }

            // Runs on the UI thread. A null list or a count mismatch, for example 3 beans but 2
            // bitmaps, closes the screen; otherwise the bitmaps are stored before initViews, which
            // needs sourceBitmaps, is called.
            protected void onBitmapsLoaded(ArrayList<Bitmap> bitmaps) {
                super.onPostExecute(bitmaps);
                hideLoading();
                if (bitmaps != null && bitmaps.size() == bitmapBeans.size()) {
                    sourceBitmaps = bitmaps;
                    initViews();
                }else{
                    finish();
                }
            }

            @Override
            protected ArrayList<Bitmap> doInBackground(Object[] params) {
                return loadInBackground(params);
            }

            @Override
            protected void onPostExecute(ArrayList<Bitmap> bitmaps) {
                onBitmapsLoaded(bitmaps);
            }
        };
        // The bean list is the single parameter, read back as params[0].
        loadTask.execute(bitmapBeans);

        if (isTemplateRequest()) {
            titleText.setText(R.string.template);
        }
    }

    /**
     * Resets backgrounds and icons for the bottom tab, the panel and each panel button. Every view
     * is null-checked, so views not yet looked up are simply skipped.
     */
    public void updateButtonStyles() {

        getResources().getColor(R.color.collage_highlight_color);

        if (bottomTab != null) {
            bottomTab.setBackgroundResource(R.drawable.image_edit_bottom_bg);
            bottomTab.setBackgroundColor(Color.WHITE);
        }

        if (popMenu != null) {
            popMenu.setBackgroundResource(R.color.white);
        }

        if (replaceIcon != null) {
            replaceIcon.setImageResource(R.drawable.icon_grid_replace);
            replaceIcon.setBackgroundResource(R.drawable.collage_pop_menu_button_bg_selector);
        }

        if (rotateIcon != null) {
            rotateIcon.setImageResource(R.drawable.edit_icon_rotate);
            rotateIcon.setBackgroundResource(R.drawable.collage_pop_menu_button_bg_selector);
        }

        if (mirrorIcon != null) {
            mirrorIcon.setImageResource(R.drawable.tool_icon_rotate_mirror);
            mirrorIcon.setBackgroundResource(R.drawable.collage_pop_menu_button_bg_selector);
        }

        if (changeIcon != null) {
            changeIcon.setImageResource(R.drawable.edit_icon_layout_change);
            changeIcon.setBackgroundResource(R.drawable.collage_pop_menu_button_bg_selector);
        }

        if (flipIcon != null) {
            flipIcon.setImageResource(R.drawable.tool_icon_up_mirror);
            flipIcon.setBackgroundResource(R.drawable.collage_pop_menu_button_bg_selector);
        }

    }


    /**
     * Runs once, after the bitmaps have loaded. It looks up the editor views, routes clicks to
     * onClick and layout callbacks to this activity, sets up the collage for template requests,
     * and finally builds the blurred background on a worker thread.
     */
    private void initViews() {

        topLayout = findViewById(R.id.rl_top_layout);
        tipsView = findViewById(R.id.frames_tips_view);

        bottomTab = findViewById(R.id.bottom_tab);
        editOperationLayout = findViewById(R.id.edit_operation_view);

        imageContent = findViewById(R.id.image_content);
        collageLayout = findViewById(R.id.magazine_layout);
        collageLayout.setOnBitmapExchangeListener(this);
        collageLayout.setOnOperationListener(this);
        // A tap released on the space around the collage closes the panel and clears the
        // selection, unless the layout reports an operation in progress. Returning true keeps the
        // whole gesture here.
        imageContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!collageLayout.isInOperation()) {
                        cancelSelection();
                    }
                }
                return true;
            }
        });

        popMenu = findViewById(R.id.pop_menu);

        closeLayout = findViewById(R.id.close_layout);
        TextView closePopMenu = findViewById(R.id.close_pop_menu_text);
        closePopMenu.setText(getString(R.string.back).toUpperCase());

        replaceLayout = findViewById(R.id.replace_layout);
        replaceIcon = findViewById(R.id.replace);
        replaceText = findViewById(R.id.replace_text);
        replaceText.setText(getString(R.string.replace).toUpperCase());

        rotateLayout = findViewById(R.id.rotate_layout);
        rotateIcon = findViewById(R.id.rotate);
        rotateText = findViewById(R.id.rotate_text);
        rotateText.setText(getString(R.string.image_edit_rotate).toUpperCase());

        mirrorLayout = findViewById(R.id.mirror_layout);
        mirrorIcon = findViewById(R.id.mirror);
        mirrorText = findViewById(R.id.mirror_text);
        mirrorText.setText(getString(R.string.image_edit_other_mirror).toUpperCase());

        changeLayout = findViewById(R.id.change_layout);
        changeIcon = findViewById(R.id.change);
        changeText = findViewById(R.id.change_text);
        changeText.setText(getString(R.string.change).toUpperCase());

        flipLayout = findViewById(R.id.flip_layout);
        flipIcon = findViewById(R.id.flip);
        flipText = findViewById(R.id.flip_text);
        flipText.setText(getString(R.string.flip).toUpperCase());

        coverView = findViewById(R.id.collage_cover);
        loadingProgress = findViewById(R.id.loading_progress);

        coverView.setListener(coverListener);

        closeLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        replaceLayout.setOnClickListener(this);
        rotateLayout.setOnClickListener(this);
        mirrorLayout.setOnClickListener(this);
        changeLayout.setOnClickListener(this);
        flipLayout.setOnClickListener(this);

        imageContent.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                imageContent.removeOnLayoutChangeListener(this);
            }
        });

        pageCount = sourceBitmaps.size();
        collageBitmaps = new ArrayList<>();
        // With one image, its bitmap is also kept in collageBitmaps, so onActivityResult can
        // overwrite slot 0 on replacement.
        if (pageCount == 1) {
            collageBitmaps.add(sourceBitmaps.get(0));
        }
        // Template requests skip the waiting state. editMode and templateIndex become 1, so later
        // template events do not call showCollageLayout again, and the layout receives the source
        // bitmaps before the bar selects the package.
        if (isTemplateRequest()) {
            editMode = 1;
            templateIndex = 1;

            titleText.setText(R.string.template);
            collageLayout.setVisibility(View.VISIBLE);
            updateButtonStyles();
            collageLayout.setSourceBitmaps(sourceBitmaps);
            // getTempletBar inflates the ViewStub on its first call, so the bar exists before it
            // is made visible.
            MagazineTempletBar bar = getTempletBar();
            bar.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(bar, View.VISIBLE);
            getTempletBar().selectPackage(templatePackageName);
        }
        // After a 250 ms delay on a non-UI thread, renders the collage and blurs it. For other
        // requests no bitmap is built, backgroundBitmap stays null and the background view is left
        // unchanged.
        ThreadPool.runOnNonUIThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isTemplateRequest()) {
                        Bitmap collageBitmap = collageLayout.getCollageBitmap();
                        applyBlurBackground(collageBitmap);
                    }

                    if (backgroundBitmap != null) {
                        // Only the UI thread may touch the ImageView, so the finished bitmap is
                        // posted back to it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ImageView backgroundImageView = findViewById(R.id.iv_background);
                                backgroundImageView.setImageBitmap(backgroundBitmap);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 250L);
    }

    /**
     * Reads req_code from the Intent on every call, with 0 when the extra is absent. Each launch
     * helper stores whatever request code its caller passed.
     */
    public boolean isTemplateRequest(){
        return getIntent().getIntExtra("req_code", 0) == GalleryActivity.REQUEST_TEMPLATE;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!needsTemplateReload) {
            resumeSavingAnimation();
        }
    }

    private void resumeSavingAnimation() {
        savingVideoView.resumeAnimation();
    }

    /**
     * Disposes the pending save and share streams before super, then unregisters from the event
     * bus, stops both panel animators, cancels the last load task and recycles the two blurred
     * bitmaps. The cleanup block swallows any Throwable, so a failure in it never escapes
     * onDestroy.
     */
    @Override
    public void onDestroy() {
        if (shareDisposable != null) {
            shareDisposable.dispose();
        }
        if (saveDisposable != null)
            saveDisposable.dispose();
        super.onDestroy();
        AppEventBus.getDefault().unregister(this);

        if (showAnimator != null) {
            showAnimator.removeAllUpdateListeners();
            showAnimator.cancel();
            showAnimator = null;
        }

        if (hideAnimator != null) {
            hideAnimator.removeAllUpdateListeners();
            hideAnimator.cancel();
            hideAnimator = null;
        }

        try {
            if (loadTask != null) {
                loadTask.cancel(true);
            }
            if (sourceBitmaps != null) {
                // clear empties the lists without recycling the bitmaps they hold.
                sourceBitmaps.clear();
            }
            if (collageBitmaps != null) {
                collageBitmaps.clear();
            }
            if (collageLayout != null) {
                collageLayout.release();
            }

            if (topBlurBitmap != null && !topBlurBitmap.isRecycled()) {
                topBlurBitmap.recycle();
                topBlurBitmap = null;
            }

            if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                backgroundBitmap.recycle();
                backgroundBitmap = null;
            }

            System.gc();
        } catch (Throwable tr) {
        }
    }

    /**
     * Back is handled on key up and always goes to showExitDialog, which closes at once when the
     * current state is already saved. Other keys fall through to the default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (isBusy()) return true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private boolean isBusy() {
        return false;
    }

    /**
     * Closes the panel first. The layout selection is cleared only after editMode has left 0.
     */
    public void cancelSelection() {
        closePopMenu();
        if (editMode != 0) {
            collageLayout.clearSelection();
        }
    }

    /**
     * Dispatches every button, then calls onViewClicked with the id. The early returns in the save
     * branch skip that final call.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.save) {
            // A save or share that is already running, or an image already stored for this state,
            // ends the tap here.
            if (saving) return;
            if(pendingUri != null){
                LogUtils.log("保存成功");
                return;
            }
            final String directory = FileUtils.getSaveDirectory();

            // Saving needs the collage to be showing; while editMode is 0 the tap does nothing.
            if (editMode != 0) {
                saving = true;

                // The name is FaceImageStore.FILE_PREFIX, then the formatted current time, then
                // .jpg; path joins it to the save directory with the platform separator.
                final String name = FaceImageStore.FILE_PREFIX +
                        ImageEncoder.formatTime(System.currentTimeMillis()) + ".jpg";
                final String path = directory + File.separator + name;

                // With no subscribeOn, RxJava runs saveCollage on the subscribing thread, here the
                // UI thread. Only the delivery of the result to onSaveResult goes through the UI
                // scheduler.
                saveDisposable = Observable.just(directory).map(s -> saveCollage(name, s))
                        .observeOn(SchedulerProvider.getInstance().ui())
                        .subscribe(saved -> onSaveResult(path, saved));
            }
        } else if (id == R.id.exit) {
            if (!isBusy()) {
                showExitDialog();
            }
        } else if (id == R.id.close_layout) {
            cancelSelection();
        } else if (id == R.id.replace_layout) {
            // Request code 101 is matched in onActivityResult, which puts the picked image into
            // the selected cell.
            GalleryActivity.launch(this,101);
        } else if(id == R.id.change_layout){
            // The hint toast appears even while editMode is 0, but startSwap runs only once the
            // collage is shown.
            Toast toast = Toast.makeText(this, getString(R.string.swap_hint), Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            if (editMode != 0) {
                collageLayout.startSwap();
            }
        }else if(id == R.id.rotate_layout){
            // Rotate passes 90 on each tap; flip passes false and mirror passes true to the same
            // flip method of the layout.
            if (editMode != 0) {
                collageLayout.rotate(90);
            }
        }else if(id == R.id.flip_layout){
            if (editMode != 0) {
                collageLayout.flip(false);
            }
        }else if(id == R.id.mirror_layout){
            if (editMode != 0) {
                collageLayout.flip(true);
            }
        }

        onViewClicked(id);
    }

    public void onViewClicked(int id){

    }

    /**
     * Renders the layout to a bitmap and hands it to ImageEncoder.saveBitmap with the directory
     * and name. The callback routes the stored path and Uri to handleSaved, and the returned
     * Boolean goes to onSaveResult.
     */
    private Boolean saveCollage(String name, String directory) throws Exception {
        return ImageEncoder.saveBitmap(this, collageLayout.getCollageBitmap(), directory, name,
                (path, uri, padding) -> handleSaved(path, uri, padding));
    }

    /**
     * Clears saving and records the Uri through onImageSaved, passing 0 instead of the padding it
     * received.
     */
    private void handleSaved(String path, Uri uri, int padding) {
        saving = false;
        onImageSaved(uri,path, 0);
    }

    /**
     * On success, shows a toast and moves on to sharing the file at path. On failure, clears
     * saving so that another save can start.
     */
    private void onSaveResult(String path, Boolean saved) throws Exception {
        hideLoading();
        if (saved) {
            ToastUtils.show(getString(R.string.image_edit_save_success), Toast.LENGTH_SHORT);
            shareImage(path);
        } else {
            saving = false;
            showToast(getResources().getString(R.string.image_edit_save_fail));
        }
    }

    /**
     * Decodes the saved file on the io scheduler and opens the share dialog on the UI scheduler.
     * Any earlier share stream is disposed first, so at most one decode is pending. An empty path,
     * or saving still set, ends the call before anything runs.
     */
    private void shareImage(String path) {

        if(saving){
            return;
        }

        if(TextUtils.isEmpty(path)){
            return;
        }

        saving = true;

        if(shareDisposable != null){
            shareDisposable.dispose();
        }

        shareDisposable = Observable.just(path).subscribeOn(SchedulerProvider.getInstance().io())
                .map(s -> decodeBitmap(s))
                .observeOn(SchedulerProvider.getInstance().ui())
                .subscribe(bitmap -> showShareDialog(bitmap),
                        throwable -> onShareError(throwable));

        // ifFirst is firstin when consumeFirstKey returns true and UnFirstin otherwise; the same
        // pattern tracks the adjust and choose events below.
        boolean firstKey = PrefsSettings.consumeFirstKey("TemplateAdjustShare");
        Analytics.track("TemplateAdjustShare",
                new String[]{"ifFirst", firstKey ? "firstin" : "UnFirstin",
                        "functionItem", "TemplateAlbum"});
    }

    /**
     * BitmapFactory.decodeFile returns null for a file it cannot decode. RxJava 2 map turns a null
     * result into an error, so that case reaches onShareError.
     */
    private static Bitmap decodeBitmap(String path) throws Exception {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Clears saving before opening the dialog, so that a later save can start.
     */
    private void showShareDialog(Bitmap bitmap) throws Exception {
        saving = false;
        ShareDialog.show(this,bitmap,"Template");
    }

    private void onShareError(Throwable throwable) throws Exception {
        saving = false;
        showToast(getResources().getString(R.string.share_failed_inner_error));
    }

    private void prepareBitmaps(ArrayList<BitmapBean> bitmapBeans){
    }

    public void hideLoadingProgress() {
        loadingProgress.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(loadingProgress, View.GONE);
    }

    /**
     * Makes the collage visible the first time only; once editMode is 1, further calls do nothing.
     */
    private void showCollageLayout() {
        if (editMode == 0) {
            editMode = 1;
            collageLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Calls onCoverDismissed on the layout each time the cover is hidden; showing the cover
     * triggers nothing.
     */
    private CoverListener coverListener = new CoverListener() {
        @Override
        public void onShowChanged(boolean visibility) {
            if (!visibility) {
                collageLayout.onCoverDismissed();
            }
        }
    };

    /**
     * Handles only drags reported with a null CollageItem. It copies the cell through
     * getScaledBitmap(200) onto the cover and shows the cover growing from the cell's rect to a
     * copy scaled by 1.1 around the touch point.
     */
    @Override
    public void onDragStart(CollageItem view, MagazineChildRectfView childView, float x, float y) {
        if (coverView != null) {
            if (view == null) {
                lastX = x;
                lastY = y;

                RectF bitmapRect = ViewRectUtil.getViewRect(childView);
                Bitmap childBitmap = null;
                Matrix matrix = new Matrix();
                RectF collageRect = collageLayout.getViewRect();
                float scale = 1.1f;
                // The pivot is the touch point shifted by the layout's left and top. For example,
                // a cell rect (0,200,100,300) touched at (50,50) with the layout at (0,200) has
                // pivot (50,250) and maps to (-5,195,105,305).
                matrix.postScale(scale, scale, x + collageRect.left, y + collageRect.top);
                RectF rectF = new RectF();
                matrix.mapRect(rectF, bitmapRect);

                childBitmap = childView.getScaledBitmap(200);
                coverView.setImageBitmap(childBitmap);
                coverView.showCover(bitmapRect, rectF, bitmapRect);
            }
        }
    }

    /**
     * The start rect is the cell rect moved by the given offset, and the unmoved rect goes in as
     * the third argument. The target rect has the cell's size and is centered on the touch point,
     * then shifted by the layout's left and top.
     */
    @Override
    public void onDragStartWithOffset(CollageItem view, MagazineChildRectfView childView, float x, float y, float offsetX, float offsetY) {
        if (coverView != null) {
            if (view == null) {
                lastX = x;
                lastY = y;
                RectF bitmapRect = ViewRectUtil.getViewRect(childView);
                RectF srcBitmapRect = new RectF(bitmapRect);
                bitmapRect.offset(offsetX, offsetY);
                float width = bitmapRect.width();
                float height = bitmapRect.height();
                Bitmap childBitmap;
                RectF collageRect = collageLayout.getViewRect();
                // Example: a 100x80 cell touched at (40,30) with the layout at (0,200) gives
                // (-10,-10,90,70) before the shift and (-10,190,90,270) after it.
                RectF rectF = new RectF(x - width / 2, y - height / 2, x + width / 2, y + height / 2);
                rectF.offset(collageRect.left, collageRect.top);

                childBitmap = childView.getScaledBitmap(200);
                coverView.setImageBitmap(childBitmap);
                coverView.showCover(bitmapRect, rectF, srcBitmapRect);
            }
        }
    }


    /**
     * The offset is measured from the drag start, not from the previous move, because lastX and
     * lastY are set only at drag start. A start of (40,30) and a current point of (55,20) pass
     * (15,-10) to moveBy.
     */
    @Override
    public void onDragMove(float addX, float addY) {
        float offsetX = addX - lastX;
        float offsetY = addY - lastY;
        coverView.moveBy(offsetX, offsetY);
    }

    @Override
    public void onDragEnd() {
        if (coverView != null) {
            coverView.setShow(false);
        }
    }

    @Override
    public void onDragRestore() {
        if (coverView != null) {
            coverView.restore();
        }
    }

    /**
     * Shows the cover that takes all touches and plays the Lottie animation; hideLoading undoes
     * both.
     */
    @Override
    public void showLoading() {
        loadingCover.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(loadingCover, View.VISIBLE);
        showLoadingAnimation();
    }

    @Override
    public void hideLoading() {
        loadingCover.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(loadingCover, View.GONE);
        hideLoadingAnimation();
    }

    /**
     * CollageItem clicks and cell clicks share togglePanel; the item is cast to View, so it must
     * be one.
     */
    @Override
    public void onItemClick(CollageItem view) {
        togglePanel((View) view);
    }

    /**
     * A second tap on the view the panel is open for closes it. A tap on another view while it is
     * open only retargets the tag. Otherwise the operation row is hidden and the panel slides in
     * while the tab slides out.
     */
    private void togglePanel(View view) {
        // The tag is compared by reference, so the same view instance has to come back.
        if (popMenu.getVisibility() == View.VISIBLE && popMenu.getTag() == view) {
            cancelSelection();
        } else {
            if (popMenu.getVisibility() == View.VISIBLE) {
                showPanelLayouts(view);
                popMenu.setTag(view);
                return;
            }
            // Hides every visible operation child and keeps the last one in selectedChild, which
            // closePopMenu makes visible again.
            int childCount = editOperationLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View v = editOperationLayout.getChildAt(i);
                if (v.getVisibility() == View.VISIBLE) {
                    selectedChild = v;
                    selectedChild.setVisibility(View.INVISIBLE);
                    VdsAgent.onSetViewVisibility(selectedChild, View.INVISIBLE);
                }
            }
            // These heights reach the listener only when the animator is first built. At value 0
            // the tab sits in place and the panel is pushed down by its own height; with a 120 px
            // tab and a 200 px panel, value 0.5 moves them by 60 and 100.
            final int bottomHeight = bottomTab.getHeight();
            final int popHeight = popMenu.getHeight();
            if (showAnimator == null) {
                showAnimator = ValueAnimator.ofFloat(0, 1).setDuration(300);
                showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        bottomTab.setTranslationY((int) (bottomHeight * value));
                        popMenu.setTranslationY((int) (popHeight * (1 - value)));
                    }
                });
            }
            showPanelLayouts(view);
            showAnimator.start();
            popMenu.setTag(view);
            popMenu.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(popMenu, View.VISIBLE);
        }
    }

    /**
     * Makes the mirror, rotate and flip buttons visible; replace and change keep whatever
     * visibility the layout gave them.
     */
    private void showPanelLayouts(View view) {

        mirrorLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mirrorLayout, View.VISIBLE);
        rotateLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(rotateLayout, View.VISIBLE);
        flipLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(flipLayout, View.VISIBLE);

    }

    @Override
    public void onChildClick(MagazineChildRectfView view) {

        togglePanel(view);

    }

    /**
     * Acts only while the panel is visible. The panel becomes INVISIBLE at once while hideAnimator
     * slides it down and brings the tab back up, and the hidden operation child reappears when the
     * value reaches 1.
     */
    @Override
    public void closePopMenu() {
        if (popMenu != null && popMenu.getVisibility() == View.VISIBLE) {
            final int popHeight = popMenu.getHeight();
            final int bottomHeight = bottomTab.getHeight();
            if (hideAnimator == null) {
                hideAnimator = ValueAnimator.ofFloat(0, 1).setDuration(300);
                hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        bottomTab.setTranslationY((int) (bottomHeight * (1 - value)));
                        popMenu.setTranslationY((int) (popHeight * value));
                        if (value == 1) {
                            if (selectedChild != null) {
                                selectedChild.setVisibility(View.VISIBLE);
                                VdsAgent.onSetViewVisibility(selectedChild, View.VISIBLE);
                            }
                        }
                    }
                });
            }
            hideAnimator.start();
            popMenu.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(popMenu, View.INVISIBLE);
            // Clearing the tag means the next tap on any view opens the panel through the full
            // animated path.
            popMenu.setTag(null);
        }
    }


    /**
     * Closes at once when the current state is already saved; otherwise builds the dialog on first
     * use and reuses it. The negative button only dismisses; the positive one clears
     * needsTemplateReload and finishes.
     */
    private void showExitDialog() {
        if(pendingUri != null){
            exit();
            return;
        }
        if (exitDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setNegativeButton(R.string.image_edit_exit_dialog_cancel, new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    exitDialog.dismiss();
                }
            });
            builder.setPositiveButton(R.string.image_edit_exit_dialog_save, new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    needsTemplateReload = false;
                    exit();
                }
            });
            builder.setTitle(R.string.image_edit_exit_dialog_title);
            builder.setMessage(R.string.image_edit_exit_dialog_message);
            exitDialog = builder.create();
            // Back dismisses the dialog, but taps outside it do not.
            exitDialog.setCancelable(true);
            exitDialog.setCanceledOnTouchOutside(false);
            exitDialog.show();
            VdsAgent.showDialog(exitDialog);
        } else {
            exitDialog.show();
            VdsAgent.showDialog(exitDialog);
        }
    }

    private void onImageSaved(Uri uri, String path, int padding) {
        pendingUri = uri;
        onSaveFinished();
    }

    /**
     * Handles only the replace flow started with 101. The picked bean arrives in a nested Bundle
     * under images, is decoded off the UI thread, and goes into the cell returned by
     * replaceSelectedBitmap.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == Activity.RESULT_OK && data != null) {
            Bundle bundle = data.getBundleExtra("images");
            // The result Intent must carry the nested images Bundle; only a null bean inside it is
            // tolerated.
            final BitmapBean bitmapBean = (BitmapBean) bundle.getParcelable("images");
            if (bitmapBean == null)
                return;

            loadTask = new AsyncTask<Object, Integer, Bitmap>() {

                protected void onPreExecute() {
                    super.onPreExecute();
                    showLoading();
                }

                protected Bitmap loadInBackground(Object... params) {
                    // The second parameter is the current bean count, passed straight to
                    // loadBitmap.
                    return ImageEncoder.loadBitmap((BitmapBean) params[0], (int) params[1]);
                }

                protected void onBitmapLoaded(Bitmap bitmap) {
                    super.onPostExecute(bitmap);
                    hideLoading();
                    // index stays -1 when decoding failed, when the layout is missing, or when
                    // replaceSelectedBitmap returns a negative value; in those cases none of the
                    // lists change.
                    int index = -1;
                    if (bitmap != null) {
                        if (collageLayout != null) {
                            index = collageLayout.replaceSelectedBitmap(bitmap);
                            if (sourceBitmaps.size() == 1 && index >= 0) {
                                collageBitmaps.set(index, bitmap);
                            }
                        }
                        // The bean and bitmap lists are written at the same index, so they stay
                        // aligned.
                        if (index >= 0) {
                            bitmapBeans.set(index, bitmapBean);
                            sourceBitmaps.set(index, bitmap);
                        }
                    }
                }

                @Override
                protected Bitmap doInBackground(Object[] params) {
                    return loadInBackground(params);
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    onBitmapLoaded(bitmap);
                }
            };
            loadTask.execute(bitmapBean, bitmapBeans.size());
        }
    }

    /**
     * True when any bean has media type 4; false for an empty list.
     */
    private boolean hasVideo() {
        for (BitmapBean bitmapBean : bitmapBeans) {
            if (bitmapBean.mediaType == 4) {
                return true;
            }
        }

        return false;
    }

    /**
     * True when any bean has media type 1 or 4.
     */
    private boolean hasMedia() {
        for (BitmapBean bitmapBean : bitmapBeans) {
            if (bitmapBean.mediaType == 4 ||
                    bitmapBean.mediaType == 1) {
                return true;
            }
        }

        return false;
    }

    /**
     * Code 1 is allowed once the collage shows, or when no bean has media type 1 or 4. Codes 3 to
     * 6 are always allowed, and every other code is refused.
     */
    @Override
    public boolean isSupported(int requestCode) {
        switch (requestCode) {
            case 1:
                return editMode != 0 || !hasMedia();
            case 3:
            case 4:
            case 5:
            case 6:
                return true;
        }
        return false;
    }

    /**
     * Clears pendingUri, so the edited state can be saved again. The adjust event is tracked at
     * most once per activity instance.
     */
    @Override
    public void onAdjust(boolean hasAd) {
        pendingUri = null;
        if(!adjustTracked){
            adjustTracked = true;
            boolean firstKey = PrefsSettings.consumeFirstKey("TemplateAdjustAdjust");
            Analytics.track("TemplateAdjustAdjust",
                    new String[]{"ifFirst", firstKey ? "firstin" : "UnFirstin",
                            "functionItem", "TemplateAlbum"});
        }
    }

    /**
     * Ignored until both the layout and the template bar exist. Every other event refreshes the
     * layout. Status 2 selects the event's package, after 500 ms when the collage is first being
     * shown, and status 3 reports a failed download to the bar.
     */
    @EventSubscribe(threadMode = ThreadMode.MAIN)
    public void refreshTemplate(final ProgressEvent event) {
        if (collageLayout == null || templetBar == null)
            return;

        collageLayout.refreshLayout();
        if (event.status == 2) {
            if (templateIndex == 0 && editMode == 0) {
                showCollageLayout();
                runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        templetBar.selectPackage(event.packageName);
                    }
                },500);
            } else {
                templetBar.selectPackage(event.packageName);
            }
        } else if (event.status == 3) {
            templetBar.onDownloadFailed(event.packageName);
        }
    }

    /**
     * Shrinks the rendered collage to a fifth of each side and blurs it with radius 25, using
     * BlurHelper on API 18 and above and BitmapBlur below. It then builds a screen-wide strip from
     * the bottom of the blur, covered with a tint color, and a full copy drawn at low alpha for
     * the page background.
     */
    private void applyBlurBackground(Bitmap bitmap) {
        // Integer division rounds down, so a 1080x1440 render becomes 216x288, and filtering is
        // off for this step.
        Bitmap originBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 5, bitmap.getHeight() / 5, false);

        Bitmap blurBitmap;
        if (Build.VERSION.SDK_INT >= 18) {
            blurBitmap = BlurHelper.blur(AppContext.get(), originBitmap, 25);
        } else {
            blurBitmap = BitmapBlur.blur(originBitmap, 25, true);
        }

        topBlurBitmap = Bitmap.createBitmap(ImageEncoder.SCREEN_WIDTH, (int) AppContext.get().getResources().getDimension(R.dimen.image_edit_emoji_panel_height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(topBlurBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // Maps the strip height back into blur pixels. With SCREEN_WIDTH 1080, a 216 px wide blur
        // and a 300 px strip it is 300*216/1080 = 60, so the bottom 60 rows are stretched across
        // the strip.
        float stripHeight = topBlurBitmap.getHeight() * blurBitmap.getWidth() * 1.0f / ImageEncoder.SCREEN_WIDTH;
        Rect srcRect = new Rect();
        srcRect.set(0, blurBitmap.getHeight() - (int) stripHeight, blurBitmap.getWidth(), blurBitmap.getHeight());
        Rect dstRect = new Rect();
        dstRect.set(0, 0, topBlurBitmap.getWidth(), topBlurBitmap.getHeight());
        canvas.drawBitmap(blurBitmap, srcRect, dstRect, paint);

        canvas.drawColor(getResources().getColor(R.color.sticker_bg_cover));


        backgroundBitmap = Bitmap.createBitmap(blurBitmap.getWidth(), blurBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas backgroundCanvas = new Canvas(backgroundBitmap);
        // Alpha 30 of 255 leaves the background copy mostly transparent. blurBitmap is recycled
        // right after because only the two derived bitmaps are kept.
        paint.setAlpha(30);
        backgroundCanvas.drawBitmap(blurBitmap, 0, 0, paint);
        blurBitmap.recycle();

    }

    @Override
    public void finish(){
        super.finish();
    }

    /**
     * Called from the save callback: clears needsTemplateReload, hides the loading cover and shows
     * the success toast.
     */
    private void onSaveFinished() {
        needsTemplateReload = false;
        hideLoading();
        showToast(getResources().getString(R.string.image_edit_save_success));
    }

    public MagazineCollageRelativeLayout getCollageLayout() {
        return collageLayout;
    }

    /**
     * After a template download, shows the collage, hands it the source bitmaps again and selects
     * the downloaded package. collageLayout must already exist, so initViews has to have run.
     */
    @EventSubscribe(threadMode = ThreadMode.MAIN)
    public void onTemplateDownloadSucceed(TemplateDownloadEvent event) {
        showCollageLayout();
        collageLayout.setSourceBitmaps(sourceBitmaps);
        templatePackageName = event.getPackageName();
        getTempletBar().selectPackage(templatePackageName);
        firstLoad = false;
    }

    /**
     * Starts a store template download unless the bean is null, the network is down (a toast says
     * so), or that package is already downloading.
     */
    public void downloadStoreTemplate(StoreOnlineBean storeOnlineBean) {
        if (storeOnlineBean == null) return;
        if (!NetworkUtils.isConnected()) {
            showToast(getResources().getString(R.string.net_connect_error));
            return;
        }
        if (DownloadManager.getInstance().isDownloading(storeOnlineBean.getPkgName())) {
            return;
        }
        DownloadManager.getInstance().download(storeOnlineBean, 5);
    }

    /**
     * Inflates the ViewStub on the first call and attaches magazineListener; later calls return
     * the cached bar. A ViewStub can be inflated only once, so the first access has to go through
     * here.
     */
    private MagazineTempletBar getTempletBar() {
        if (templetBar == null) {
            templetBar = (MagazineTempletBar) ((ViewStub) findViewById(R.id.magazine_bar_stub)).inflate();
            templetBar.setListener(magazineListener);
        }
        return templetBar;
    }

    @Override
    public void onPageLoaded() {
    }

    @Override
    public void addPresenters(List<Presenter> list) {
    }

    /**
     * Applies the chosen template at once but updates templatePackageName only after 200 ms, and
     * clears pendingUri. The first call only sets templateChosenOnce; each later call tracks the
     * choose event.
     */
    private TemplateBarListener magazineListener = new TemplateBarListener() {
        @Override
        public void onTemplateSelected(Object mask, int position, float rate, MagazineBean magazineBean) {
            //模版点击回调

            collageLayout.applyTemplate(rate, position, mask, magazineBean);
            runDelayed(new Runnable() {
                @Override
                public void run() {
                    templatePackageName = magazineBean.getPackageName();
                }
            }, 200);
            pendingUri = null;
            if(!templateChosenOnce) {
                templateChosenOnce = true;
            }else{
                boolean firstKey = PrefsSettings.consumeFirstKey("TemplateAdjustChoose");
                Analytics.track("TemplateAdjustChoose", new String[]{"ifFirst", firstKey ? "firstin" :
                        "UnFirstin","functionItem", "TemplateAlbum"});
            }
        }

        @Override
        public void onTemplateShown() {
            //模版显示回调
            if (templateIndex == 0) {
                // Shows the collage when the bar appears, unless a template request already did so
                // in initViews.
                showCollageLayout();
            }
        }

        @Override
        public void onProgress(int progress) {
            // Forwards the progress value to the layout unchanged.
            collageLayout.updateProgress(progress);
        }
    };
}

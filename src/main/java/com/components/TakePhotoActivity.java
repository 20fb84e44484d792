/*
 * Runs a camera screen that takes or picks a face photo for one of many features, chosen by an
 * action string in the launching intent. initView parses the intent, sizes the portrait mask and
 * the preview from the screen size, and builds a FaceScanConfig whose frame callback feeds each
 * preview frame to FaceScanPresenter. It then wires a CameraController to the TextureView.
 * onResume either shows the preview or walks the camera-permission flow, whose state lives in
 * boolean flags shared with onActivityResult and onRequestPermissionsResult. Gallery picks, paths
 * delivered through onError and cached scan results are routed by action type to a follow-up
 * screen, with analytics events logged along the way.
 */
package com.components;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.cgfay.camera.model.AspectRatio;
import com.evvemex.camera.R;
import com.evvemex.camera.bean.face.BaseFaceScanBean;
import com.evvemex.camera.bean.face.FaceDetectRectBean;
import com.evvemex.camera.bean.face.FaceRectBean;
import com.evvemex.camera.mvp.view.dialog.CameraPermissionTipDialog;
import com.evvemex.camera.mvp.view.dialog.PermissionDescFragment;
import com.evvemex.camera.template.widget.RoundSketchImageView;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.mmkv.MMKV;

import defaultpackage.AccessChecker;
import defaultpackage.Analytics;
import defaultpackage.CameraController;
import defaultpackage.DensityUtils;
import defaultpackage.ErrorCallback;
import defaultpackage.EventBus;
import defaultpackage.FaceImageStore;
import defaultpackage.FaceScanConfig;
import defaultpackage.FaceScanPresenter;
import defaultpackage.FrameCallback;
import defaultpackage.HomeContentRepository;
import defaultpackage.PathProvider;
import defaultpackage.PermissionEvent;
import defaultpackage.PreferenceStore;
import defaultpackage.Presenter;
import defaultpackage.PrefsSettings;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the seek-bar listener to drive beauty intensity, and ErrorCallback.Listener so the
 * camera controller can call back through onError, onPausePreview and onStateReset; initView
 * registers it with setCallback(this).
 */
public class TakePhotoActivity extends BaseMvpActivity implements SeekBar.OnSeekBarChangeListener, ErrorCallback.Listener {

    public static final String TAG = "TakePhotoActivity";

    /**
     * Request code for the storage permission asked from the tip dialog's album button;
     * onRequestPermissionsResult checks it before the camera code 4008.
     */
    private static int storagePermissionRequestCode = 100;

    /**
     * Time in milliseconds of the last accepted camera switch, used to ignore switch taps that
     * come less than 500 ms later.
     */
    private long lastReverseClickTime;

    @BindView(R.id.camera_preview)
    TextureView mCameraPreview;
    @BindView(R.id.camera_bg)
    View mCameraBg;
    private CameraController cameraController;

    @BindView(R.id.face_mask_view)
    ImageView mMaskView;
    @BindView(R.id.face_dashed_cross)
    ImageView mDashedCross;
    @BindView(R.id.layout_face_scan)
    RelativeLayout mLayoutFaceScan;

    @BindView(R.id.layout_face_scan_left)
    RelativeLayout mLayoutFaceScanLeft;

    @BindView(R.id.layout_face_scan_right)
    RelativeLayout mLayoutFaceScanRight;

    @BindView(R.id.layout_face_scan_top)
    RelativeLayout mLayoutFaceScanTop;
    @BindView(R.id.layout_top_panel)
    View topPannel;
    @BindView(R.id.icon_back)
    ImageView mBtnBack;
    @BindView(R.id.icon_take_photo)
    ImageView mBtnTakePhoto;
    @BindView(R.id.view_single_line)
    View singleLine;
    @BindView(R.id.view_group_line)
    View groupLine;
    @BindView(R.id.tv_group)
    TextView tvGroup;
    @BindView(R.id.tv_single)
    TextView tvSigle;

    @BindView(R.id.container_group)
    View containerGroup;
    @BindView(R.id.container_line)
    View containerLine;

    /**
     * Height in pixels of the area above the portrait mask, computed in adjustLayoutSizes and
     * reused by computeMaskRect for the mask's top edge.
     */
    private int maskTop;

    @BindView(R.id.tv_tip)
    TextView mTvTip;
    @BindView(R.id.light_tip)
    TextView mFrameLightTip;

    /**
     * Recreated on every onResume as fades of the light tip between alpha 0 and 1, and cancelled
     * in onDestroy.
     */
    private ObjectAnimator fadeInAnimator, fadeOutAnimator;

    //面相识别
    private FaceScanPresenter presenter;
    private FaceScanConfig faceScanConfig;
    /**
     * Screen-coordinate rectangle of the portrait mask, rebuilt by computeMaskRect each time
     * adjustLayoutSizes runs.
     */
    private Rect maskRect;

    @BindView(R.id.user_txt)
    TextView mTvUserTxt;
    /**
     * True while the group tab is selected; passed on to FutureBabyActivity by navigateToEditor.
     */
    private boolean groupMode;
    /**
     * Read from the intent only for the partner and rival actions; for every other action these
     * stay null.
     */
    private String outputPathYou;
    private String outputPathNonCircle;

    //颜色
    private int unselectedTextColor;
    /**
     * Set only for the two baby actions in initView; for other actions these colours keep their
     * default of 0.
     */
    private int selectedColor;
    private int unselectedLineColor;
    //人像遮罩的大小
    private int maskWidth;
    /**
     * Mask size in pixels: the width is 75 percent of the screen width and the height is the width
     * divided by 0.8, both set in adjustLayoutSizes.
     */
    private int maskHeight;

    /**
     * Event-name prefix from the intent, prepended to analytics names such as TakePhoto,
     * TakePhotoBtn and Gallery.
     */
    private String statisticPrefix;

    @BindView(R.id.iv_loading)
    View mLoadingView;
    @BindView(R.id.iv_take_guide)
    ImageView mIvTakeGuide;
    @BindView(R.id.pure_mask)
    View mPureMask;


    @BindView(R.id.icon_gallery)
    ImageView mBtnGallery;

    @BindView(R.id.icon_flash)
    ImageView mBtnFlash;

    @BindView(R.id.icon_reverse_camera)
    ImageView mBtnReverseCamera;

    @BindView(R.id.iv_last_photo)
    RoundSketchImageView ivLstPhoto;

    @BindView(R.id.seekbar_beauty)
    SeekBar seekBarBeauty;
    @BindView(R.id.iv_last_tips)
    ImageView mIvLastTips;
    /**
     * Path of the last saved face image, read from MMKV in initView; shown as a thumbnail and used
     * by startScan to look up a cached result.
     */
    private String faceImagePath;
    /**
     * Set before handing off to PhotoAdjustActivity so that onDestroy skips turning scanning off
     * once; onDestroy then clears it.
     */
    private boolean skipScanReset;
    /**
     * Set after storage permission is granted and the gallery opens, so the next onResume skips
     * one camera-permission request and clears the flag.
     */
    private boolean skipPermissionRequest;

    /***
     * 是否未处理权限
     */
    private boolean permissionTipShowing;

    /**
     * Non-null once the tip dialog has been shown; onRequestPermissionsResult then finishes on a
     * denial instead of showing the tip again.
     */
    private CameraPermissionTipDialog permissionTipDialog;

    /**
     * 是否因为权限弹窗权权的跳转
     */
    private boolean returnedFromResult;

    /**
     * Action string from EXTRA_ACTION that selects titles, routing, scan type and analytics names.
     * Many methods switch on it, so it must be non-null before they run, since a switch on a null
     * String throws NullPointerException.
     */
    private String actionType;
    private String fromSource;
    /**
     * True when launched from the camera entry; close and album events then use the AllShoot names
     * instead of SingleShoot.
     */
    private boolean fromCamera;
    private boolean disableRetainDialog;
    /**
     * Forwarded unchanged to every follow-up screen and to the photo picker.
     */
    private boolean lockFun;
    /**
     * @param fromCamera   TakePhotoAcitivty是否来自相机的入口
     * @param disableRetainDialog 是否禁止退出挽留弹窗
     */
    public static void startPhotoFlow(Activity context,
                                      String actionType,
                                      boolean fromCamera,
                                      String page,
                                      boolean disableRetainDialog, String statisticPrefix, boolean lockFun) {
        Intent intent = new Intent(context, TakePhotoActivity.class);
        // When fromCamera is true the caller's actionType is ignored and ACTION_TAKE_PHOTO is sent
        // instead.
        intent.putExtra("EXTRA_ACTION", fromCamera ? "ACTION_TAKE_PHOTO" : actionType);
        intent.putExtra("EXTRA_FROM_CAMERA", fromCamera);
        intent.putExtra("EXTRA_FROM", page);
        intent.putExtra("EXTRA_DISABLE_RETAIN_DIALOG", disableRetainDialog);
        // Here the prefix comes from the caller, while the other launchers derive it with
        // getStatisticPrefix.
        intent.putExtra("EXTRA_STATISTIC_PREFIX", statisticPrefix);
        intent.putExtra("EXTRA_LOCK_FUN", lockFun);
        context.startActivity(intent);
    }

    /**
     * Derives the statistics prefix from the action and adds FLAG_ACTIVITY_CLEAR_TOP, which
     * removes any activities above an existing instance of this screen in the task. No lockFun
     * extra is sent, so parseIntent reads false.
     */
    public static void startPhotoFlow(Activity context,
                                      String actionType,
                                      String page
                                   ) {
        Intent intent = new Intent(context, TakePhotoActivity.class);
        intent.putExtra("EXTRA_ACTION", actionType);
        intent.putExtra("EXTRA_FROM", page);
        intent.putExtra("EXTRA_STATISTIC_PREFIX", getStatisticPrefix(actionType));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void startPhotoFlow(Context context,
                                      String actionType,
                                      String page,
                                      boolean lockFun
    ) {
        Intent intent = new Intent(context, TakePhotoActivity.class);
        intent.putExtra("EXTRA_ACTION", actionType);
        intent.putExtra("EXTRA_FROM", page);
        intent.putExtra("EXTRA_LOCK_FUN", lockFun);
        intent.putExtra("EXTRA_STATISTIC_PREFIX", getStatisticPrefix(actionType));
        context.startActivity(intent);
    }

    /**
     * Adds EXTRA_FROM_HOMEPAGE. For the five gallery-first actions (AI cartoon, matting, emotion,
     * fun stickers, fashion filter), that flag makes parseIntent open the gallery and finish this
     * screen at once.
     */
    public static void startPhotoFlow(Context context,
                                      String actionType,
                                      String page,
                                      boolean lockFun,
                                      boolean isFromHomePage
    ) {
        Intent intent = new Intent(context, TakePhotoActivity.class);
        intent.putExtra("EXTRA_ACTION", actionType);
        intent.putExtra("EXTRA_FROM", page);
        intent.putExtra("EXTRA_LOCK_FUN", lockFun);
        intent.putExtra("EXTRA_FROM_HOMEPAGE", isFromHomePage);
        intent.putExtra("EXTRA_STATISTIC_PREFIX", getStatisticPrefix(actionType));
        context.startActivity(intent);
    }

    /**
     * Also carries extra_index, which is read back with a default of 0 and forwarded to the
     * follow-up screens and the photo picker.
     */
    public static void startPhotoFlow(Context context,
                                      int index,
                                      String actionType,
                                      String page,
                                      boolean lockFun,
                                      boolean isFromHomePage) {
        Intent intent = new Intent(context, TakePhotoActivity.class);
        intent.putExtra("extra_index", index);
        intent.putExtra("EXTRA_ACTION", actionType);
        intent.putExtra("EXTRA_FROM", page);
        intent.putExtra("EXTRA_LOCK_FUN", lockFun);
        intent.putExtra("EXTRA_FROM_HOMEPAGE", isFromHomePage);
        intent.putExtra("EXTRA_STATISTIC_PREFIX", getStatisticPrefix(actionType));
        context.startActivity(intent);
    }

    /**
     * Sends the same extras as the indexed startPhotoFlow, with the action fixed to
     * ACTION_MATTING; when isFromHomePage is true the screen goes straight to the gallery.
     */
    public static void startMatting(Context context,
                                      int index,
                                      String fromSource, boolean lockFun, boolean isFromHomePage) {
        Intent intent = new Intent(context, TakePhotoActivity.class);
        intent.putExtra("EXTRA_ACTION", "ACTION_MATTING");
        intent.putExtra("EXTRA_FROM", fromSource);
        intent.putExtra("EXTRA_STATISTIC_PREFIX", getStatisticPrefix("ACTION_MATTING"));
        intent.putExtra("extra_index", index);
        intent.putExtra("EXTRA_LOCK_FUN", lockFun);
        intent.putExtra("EXTRA_FROM_HOMEPAGE", isFromHomePage);
        context.startActivity(intent);
    }

    /**
     * As startMatting but for ACTION_EMOTION, which is also a gallery-first action when
     * isFromHomePage is true.
     */
    public static void startEmotion(Context context,
                                    int index,
                                    String fromSource,
                                    boolean lockFun, boolean isFromHomePage) {
        Intent intent = new Intent(context, TakePhotoActivity.class);
        intent.putExtra("EXTRA_ACTION", "ACTION_EMOTION");
        intent.putExtra("EXTRA_FROM", fromSource);
        intent.putExtra("EXTRA_STATISTIC_PREFIX", getStatisticPrefix("ACTION_EMOTION"));
        intent.putExtra("extra_index", index);
        intent.putExtra("EXTRA_LOCK_FUN", lockFun);
        intent.putExtra("EXTRA_FROM_HOMEPAGE", isFromHomePage);
        context.startActivity(intent);
    }

    /**
     * As startMatting but for ACTION_OLD_STYLE_CLOTHES, which is not among the gallery-first
     * actions, so the camera screen is shown.
     */
    public static void startOldStyle(Context context,
                                    int index,
                                    String fromSource,
                                    boolean lockFun, boolean isFromHomePage) {
        Intent intent = new Intent(context, TakePhotoActivity.class);
        intent.putExtra("EXTRA_ACTION", "ACTION_OLD_STYLE_CLOTHES");
        intent.putExtra("EXTRA_FROM", fromSource);
        intent.putExtra("EXTRA_STATISTIC_PREFIX", getStatisticPrefix("ACTION_OLD_STYLE_CLOTHES"));
        intent.putExtra("extra_index", index);
        intent.putExtra("EXTRA_LOCK_FUN", lockFun);
        intent.putExtra("EXTRA_FROM_HOMEPAGE", isFromHomePage);
        context.startActivity(intent);
    }

    @Override
    protected void addPresenters(List<Presenter> presenters) {
        // Keeps its own reference, used by the frame callback and startScan; adding it to the list
        // hands it to the base class.
        presenter = new FaceScanPresenter(this);
        presenters.add(presenter);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitleByAction();
        // The preview is hidden on every resume and faded back in by showCameraPreview only when
        // the camera permission is held.
        if (mCameraPreview != null) {
            mCameraPreview.setVisibility(View.GONE);
        }
        showFlashOffIfNeeded();
        // Nothing happens while the tip dialog is up. A pending skip from the storage flow is
        // consumed once. After returning from another activity's result, the tip dialog is shown
        // instead of a new request. Otherwise the request flow starts.
        if (PathProvider.lacksPermission(Manifest.permission.CAMERA)) {
            if (!permissionTipShowing) {
                if (!skipPermissionRequest) {
                    //区分是否是从系统给权限页面返回的
                    if (returnedFromResult) {
                        showCameraPermissionTip();
                        // Cleared so that only the first resume after a result shows the tip.
                        returnedFromResult = false;
                    } else {
                        requestCameraPermission();
                    }
                } else{
                    skipPermissionRequest = false;
                }
            }
        } else {
            showCameraPreview();
        }
        fadeInAnimator = ObjectAnimator.ofFloat(mFrameLightTip, "alpha", 0, 1);
        fadeOutAnimator = ObjectAnimator.ofFloat(mFrameLightTip, "alpha", 1, 0);
        // Runs on every resume, so for most actions an existing face directory is emptied again
        // each time.
        ensureFaceDir();
    }

    private void showCameraPreview() {
        // Restarts the camera preview when the controller exists; the fade runs only if the view
        // is not already visible, so repeated calls do not restart it.
        if (cameraController != null) {
            cameraController.startPreview();
        }
        if (mCameraPreview != null && mCameraPreview.getVisibility() != View.VISIBLE) {
            mCameraPreview.setVisibility(View.VISIBLE);
            // Alpha starts at 0 so the preview fades in over 1000 ms instead of appearing at once.
            mCameraPreview.setAlpha(0);
            ObjectAnimator animator = ObjectAnimator.ofFloat(mCameraPreview, "alpha", 0f, 1f);
            animator.setDuration(1000);
            animator.start();
        }
    }

    // ErrorCallback.Listener declares onStart() public; the camera never calls it.
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The next onResume restarts the preview through showCameraPreview if the permission is
        // held.
        if (cameraController != null) {
            cameraController.pausePreview();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new extras, and parseIntent refreshes the action
        // fields; the layout and camera setup done by initView are not rebuilt.
        setIntent(intent);
        parseIntent();
    }

    @Override
    public void onBackPressed() {
        // Routes the system back key through the back button's click case, so exitPage and the
        // close analytics run for both.
        onViewClick(mBtnBack);
    }

    @Override
    protected void initStatusBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
    }

    @OnClick({R.id.camera_preview, R.id.icon_back, R.id.icon_gallery,
            R.id.icon_flash, R.id.icon_take_photo, R.id.icon_reverse_camera,
            R.id.iv_last_photo, R.id.tv_group, R.id.tv_single})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_group:
                selectGroupMode();
                break;
            case R.id.tv_single:
                selectSingleMode();
                break;
            case R.id.icon_gallery:
                openPhotoSelector();
                reportAlbumClick();
                break;
            // Flash is refused for the front camera; otherwise the boolean returned by toggleFlash
            // picks the icon, the on icon when true. This case and the switch and shutter cases
            // use the controller without a null check.
            case R.id.icon_flash:
                if (cameraController.isFrontCamera()) {
                    Toast.makeText(this, "前置摄像头没有闪光模式", Toast.LENGTH_SHORT).show();
                } else {
                    if (cameraController.toggleFlash()) {
                        mBtnFlash.setImageResource(R.drawable.ic_camera_flash_on);
                    } else {
                        mBtnFlash.setImageResource(R.drawable.ic_camera_flash_off);
                    }
                }
                break;
            case R.id.icon_reverse_camera:
                // Debounce: after an accepted tap at 1000 ms, a tap at 1300 is ignored (interval
                // 300), and one at 1600 is accepted, because the interval is measured from the
                // last accepted tap.
                long nowTime = System.currentTimeMillis();
                long interval = nowTime - lastReverseClickTime;
                if (interval >= 500) {
                    cameraController.switchCamera();
                    lastReverseClickTime = nowTime;
                    // After switching to the front camera the flash icon is forced to off.
                    if (cameraController.isFrontCamera()) {
                        mBtnFlash.setImageResource(R.drawable.ic_camera_flash_off);
                    }
                }
                break;
            case R.id.icon_take_photo:
                // Taking a photo hides the guide and clears its first-show flag, so initView stops
                // showing it from then on.
                hideGuide(mIvTakeGuide);
                PrefsSettings.clearFirstShowTakePhotoGuide();
                cameraController.takePicture();
                reportTakePhotoClick();
                break;
            case R.id.icon_back:
                // exitPage calls finish first; the events below still fire because finish only
                // schedules the close. The ifFirst value comes from consumeFirstKey for each event
                // name.
                exitPage();
                if (fromCamera) {
                    Analytics.logEvent("AllShootClose", new String[]{"ifFirst",
                            PrefsSettings.consumeFirstKey("AllShootClose") ? "firstin" : "UnFirstin",
                            "functionItem", getFunctionName(actionType)});
                } else{
                    Analytics.logEvent("SingleShootClose", new String[]{"ifFirst",
                            PrefsSettings.consumeFirstKey("SingleShootClose") ? "firstin" : "UnFirstin",
                            "functionItem", getFunctionName(actionType)});
                }
                break;
            case R.id.camera_preview:
                // Tapping the preview asks for autofocus; unlike the other camera cases, this one
                // checks the controller for null.
                if (cameraController != null) {
                    cameraController.autoFocus();
                }
                break;
            case R.id.iv_last_photo:
                //去除提示
                mIvLastTips.setVisibility(View.GONE);
                // Tapping the thumbnail hides its hint and starts a scan of the stored face image.
                startScan();
                break;
        }
    }

    /**
     * Builds ScanningActivity data from the presenter's cached result for faceImagePath, used only
     * when the presenter's scan type equals this action's type. The first list element decides the
     * shape: a BaseFaceScanBean is passed as the scan result, while FaceRectBean entries are
     * wrapped whole in a FaceDetectRectBean. On no match, null or an empty list, both stay null.
     * This route does not finish the activity.
     */
    private void startScan() {
        BaseFaceScanBean baseFaceScanBean = null;
        FaceDetectRectBean faceDetectRectBean = null;
        if (presenter.getScanType() == getFaceScanType()) {
            List faceResultWrapper = presenter.getCachedResult(faceImagePath);
            if (faceResultWrapper != null && !faceResultWrapper.isEmpty() && faceResultWrapper.get(0) instanceof BaseFaceScanBean) {
                baseFaceScanBean = (BaseFaceScanBean) faceResultWrapper.get(0);
            }

            if (faceResultWrapper != null && !faceResultWrapper.isEmpty() && faceResultWrapper.get(0) instanceof FaceRectBean) {
                faceDetectRectBean = new FaceDetectRectBean();
                faceDetectRectBean.setList(faceResultWrapper);
            }
        }
        ScanningActivity.startWithFaceData(this, actionType, lockFun, baseFaceScanBean, faceImagePath, false,
                null, fromSource, statisticPrefix, faceDetectRectBean, null,
                getIntent().getIntExtra("extra_index", 0));
    }

    /**
     * Maps the action to the scan type compared in startScan. For example, ACTION_ETHNIC gives 4,
     * the ten actions grouped with ACTION_GENDER_SWITCH give 3, and an unlisted action such as
     * ACTION_TAKE_PHOTO gives -1.
     */
    public int getFaceScanType() {
        int faceScanType = -1;
        switch (actionType) {
            case "ACTION_BEAUTY_CONTEST_RIVAL":
                faceScanType = 5;
                break;
            case "ACTION_ETHNIC":
                faceScanType = 4;
                break;
            case "ACTION_AGING_SCANNER":
                faceScanType = 10;
                break;
            case "ACTION_REJUVENATION_SHUTTER":
            case "ACTION_GENDER_SWITCH":
            case "ACTION_PREVIOUS_LIFE":
            case "ACTION_CHANGE_CLOTHING":
            case "ACTION_HAIR_STYLE":
            case "ACTION_EXOTIC_BLEND":
            case "ACTION_AGE_CAMERA":
            case "ACTION_OLD_STYLE_CLOTHES":
            case "ACTION_ANIMAL_PREDICT":
            case "ACTION_ANIMAL_FACE":
                faceScanType = 3;
                break;
            case "ACTION_DAILY_FACE":
            case "ACTION_PREDICT_FUTURE":
                faceScanType = 2;
                break;
            case "ACTION_PREDICT_BABY_PARTNER":
                faceScanType = 1;
                break;
                default:
        }
        return faceScanType;
    }

    public void selectSingleMode() {
        // Switches to one-person mode: the title goes back to the dad text, and the portrait
        // outline and tip are shown again.
        groupMode = false;
        mTvUserTxt.setText(getString(R.string.text_dad));
        // The selected colour set in initView is applied to both the label and its underline.
        tvSigle.setTextColor(selectedColor);
        singleLine.setBackgroundColor(selectedColor);
        tvGroup.setTextColor(unselectedTextColor);
        groupLine.setBackgroundColor(unselectedLineColor);
        //refresh mask
        mLayoutFaceScan.setVisibility(View.VISIBLE);
        mTvTip.setVisibility(View.VISIBLE);
    }

    public void selectGroupMode() {
        // Group mode hides the outline and tip with INVISIBLE rather than GONE, so the layout
        // keeps their space; the colours are those initView sets for the baby actions.
        groupMode = true;
        mTvUserTxt.setText(R.string.group_photo);
        tvGroup.setTextColor(selectedColor);
        groupLine.setBackgroundColor(selectedColor);
        tvSigle.setTextColor(unselectedTextColor);
        singleLine.setBackgroundColor(unselectedLineColor);
        mLayoutFaceScan.setVisibility(View.INVISIBLE);
        mTvTip.setVisibility(View.INVISIBLE);
        Analytics.logEvent("BabyTogetherTakePhoto",new String[]{"FunctionEntrance",fromSource});
    }

    private void exitPage() {
        // Seven actions just close this screen; every other action opens MainActivity first.
        // reportExitPopup runs afterwards in both cases, since finish does not end the method.
        if (actionType.equals("ACTION_PREDICT_BABY_PARTNER")
                || actionType.equals("ACTION_OLD_STYLE_CLOTHES")
                || actionType.equals("ACTION_BEAUTY_CONTEST_RIVAL")
                || actionType.equals("ACTION_MATTING")
                || actionType.equals("ACTION_EMOTION")
                || actionType.equals("ACTION_FUN_STICKERS")
                || actionType.equals("ACTION_FASHION_FILTER")) {
            finish();
        } else{
            MainActivity.start(this);
            finish();
        }
        reportExitPopup();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Set for every result, including photo picks, so the next onResume shows the permission
        // tip instead of a new request if the camera is still not allowed.
        returnedFromResult = true;
        // 120 and 121 are the codes openPhotoSelector uses; other codes and cancelled picks fall
        // through without action.
        if (resultCode == RESULT_OK && (requestCode == 121
                || requestCode == 120)) {
            String filePath = data.getStringExtra(PhotoSelectActivity.EXTRA_PATH);
            if (TextUtils.isEmpty(filePath)) {
                //未获取到图片文件
                return;
            }
            // EXTRA_IS_MODEL defaults to true, so a result without it counts as a model image and
            // takes the editor route.
            boolean selectFromLocalAlbum = !data.getBooleanExtra(PhotoSelectActivity.EXTRA_IS_MODEL, true);
            // A local-album photo is scanned directly unless the action is one of the six listed;
            // those, and any model image, go through navigateToEditor with selectFromAlbum true.
            if (selectFromLocalAlbum && !TextUtils.equals(actionType, "ACTION_TAKE_PHOTO") && !TextUtils.equals(actionType, "ACTION_AI_CARTOON") && !TextUtils.equals(actionType, "ACTION_MATTING") && !TextUtils.equals(actionType, "ACTION_EMOTION") && !TextUtils.equals(actionType, "ACTION_FUN_STICKERS") && !TextUtils.equals(actionType, "ACTION_FASHION_FILTER")) {
                scanSelectedPhoto(filePath);
            } else {
                navigateToEditor(filePath, true);
            }
        }
    }

    private void reportTakePhotoClick() {
        // With prefix Aging this logs AgingTakePhotoBtn; a prefix of the text null, or a null
        // prefix, gives nullTakePhotoBtn.
        Analytics.logEvent(statisticPrefix + "TakePhotoBtn", new String[]{"FunctionEntrance", fromSource});
    }

    private void reportAlbumClick() {
        // Camera-entry launches log AllShootAlbum with the entry page; others log SingleShootAlbum
        // with the function name too. The prefixed Gallery event is logged in both cases.
        if (fromCamera) {
            Analytics.logEvent("AllShootAlbum", new String[]{"ifFirst", PrefsSettings.consumeFirstKey("AllShootAlbum") ? "firstin" : "UnFirstin", "pageEntrance",fromSource});
        } else {
            Analytics.logEvent("SingleShootAlbum", new String[]{"ifFirst",
                    PrefsSettings.consumeFirstKey("SingleShootAlbum") ? "firstin" : "UnFirstin",
                    "functionItem", getFunctionName(actionType),"pageEntrance",fromSource});
        }
        Analytics.logEvent(statisticPrefix + "Gallery", new String[]{"FunctionEntrance", fromSource});
    }

    private void navigateToEditor(String imagePath, boolean selectFromAlbum) {
        // Chooses the next screen by action and always finishes this one. Baby and beauty actions
        // pass the same path as both image arguments. In the default branch, album picks and
        // ACTION_TAKE_PHOTO go to PhotoAdjustActivity and every other photo to ScanningActivity.
        switch (actionType) {
            case "ACTION_PREDICT_BABY_YOU":
            case "ACTION_BEAUTY_CONTEST_YOU":
            case "ACTION_BEAUTY_CONTEST_RIVAL":
            case "ACTION_PREDICT_BABY_PARTNER":
                FutureBabyActivity.start(this, actionType,
                        imagePath,
                        imagePath,
                        fromSource, groupMode, lockFun
                );
                break;
            case "ACTION_AI_CARTOON":
                AiCartoonReportActivity.start(this, getIntent().getIntExtra("extra_index", 0), imagePath, fromSource, statisticPrefix, lockFun);
                break;
            case "ACTION_MATTING":
                MattingEditActivity.start(this, imagePath, getIntent().getIntExtra("extra_index", 0), fromSource, lockFun);
                break;
            case "ACTION_EMOTION":
                EmotionEditActivity.start(this, imagePath, getIntent().getIntExtra("extra_index", 0), fromSource, lockFun);
                break;
            case "ACTION_FUN_STICKERS":
            case "ACTION_FASHION_FILTER":
                StickerAndFilterEditActivity.start(this, imagePath, fromSource, lockFun, actionType);
                break;
            default:
                if (selectFromAlbum || TextUtils.equals(actionType, "ACTION_TAKE_PHOTO")) {
                    // Makes the onDestroy that follows finish leave scanning enabled, once.
                    skipScanReset = true;
                    // The flag after fromSource is true for the back camera; it reads the
                    // controller without a null check.
                    PhotoAdjustActivity.start(this, imagePath, actionType,
                            fromSource, !cameraController.isFrontCamera(), fromCamera, statisticPrefix, lockFun, getIntent().getIntExtra("extra_index", 0));
                } else{
                    ScanningActivity.start(this, actionType, imagePath, imagePath, fromSource,
                            statisticPrefix, lockFun, getIntent().getIntExtra("extra_index", 0));
                }
                break;
        }
        finish();
    }

    private void scanSelectedPhoto(String photoPath) {
        // Sends a local photo straight to ScanningActivity with the path as both image arguments,
        // then finishes.
        ScanningActivity.start(this, actionType, photoPath,
                photoPath, fromSource,
                statisticPrefix, getIntent().getBooleanExtra("EXTRA_LOCK_FUN", false), getIntent().getIntExtra("extra_index", 0));
        finish();
    }

    private void showFlashOffIfNeeded() {
        // Only forces the icon off; on the back camera the icon keeps whatever the last toggle
        // set.
        if (cameraController != null && cameraController.isFrontCamera()) {
            mBtnFlash.setImageResource(R.drawable.ic_camera_flash_off);
        }
    }

    private void openPhotoSelector() {
        int requestCode;
        // Partner and rival picks use request code 121, all others 120; onActivityResult accepts
        // both.
        if (TextUtils.equals(actionType, "ACTION_PREDICT_BABY_PARTNER")
                || TextUtils.equals(actionType, "ACTION_BEAUTY_CONTEST_RIVAL")) {
            requestCode = 121;
        } else{
            requestCode = 120;
        }
        // The seventh launch argument is true only for the five gallery-first actions opened from
        // the home page, the same test parseIntent makes. EXTRA_ACTION is read from the intent
        // directly, so it must be present.
        if ((getIntent().getStringExtra("EXTRA_ACTION").equals("ACTION_AI_CARTOON") || getIntent().getStringExtra("EXTRA_ACTION").equals("ACTION_MATTING") || getIntent().getStringExtra("EXTRA_ACTION").equals("ACTION_EMOTION") || getIntent().getStringExtra("EXTRA_ACTION").equals("ACTION_FUN_STICKERS") || getIntent().getStringExtra("EXTRA_ACTION").equals("ACTION_FASHION_FILTER"))
                && getIntent().getBooleanExtra("EXTRA_FROM_HOMEPAGE",false)) {
        PhotoSelectActivity.launch(this, requestCode, isBabyOrBeautyAction(), getFunctionName(actionType), fromSource,
                getIntent().getBooleanExtra("EXTRA_LOCK_FUN", false), true, getIntent().getIntExtra("extra_index", 0),
                getStatisticPrefix(actionType));
        } else{
            PhotoSelectActivity.launch(this, requestCode, isBabyOrBeautyAction(), getFunctionName(actionType), fromSource,
                    getIntent().getBooleanExtra("EXTRA_LOCK_FUN", false),false, getIntent().getIntExtra("extra_index", 0),
                    getStatisticPrefix(actionType));
        }
    }

    private void ensureFaceDir() {
        // The four baby and beauty actions leave the face directory alone. For the rest, an empty
        // FaceImageStore.faceDir stops here, a missing directory is created, and an existing one
        // is passed to deleteDir on a new background thread, off the main thread.
        if (actionType.equals("ACTION_BEAUTY_CONTEST_RIVAL")
                || actionType.equals("ACTION_BEAUTY_CONTEST_YOU")
                || actionType.equals("ACTION_PREDICT_BABY_PARTNER")
                || actionType.equals("ACTION_PREDICT_BABY_YOU")) {
            return;
        }
        if (TextUtils.isEmpty(FaceImageStore.faceDir)) {
            return;
        }
        File file = new File(FaceImageStore.faceDir);
        if (!file.exists()) {
            file.mkdirs();
        } else {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    FaceImageStore.deleteDir(FaceImageStore.faceDir); //删除本地的图片
                }
            });
            thread.start();
        }
    }

    /**
     * 是否是从首页过来的
     * @return true: 是
     */
    private boolean parseIntent() {
        // Copies the extras into fields. For the five gallery-first actions launched from the home
        // page, it simulates a gallery tap, finishes and returns true so initView skips all setup.
        // Otherwise it logs one entry event for the four baby and beauty actions and returns
        // false. EXTRA_ACTION must be non-null, since equals is called on it.
        Intent intent = getIntent();
        actionType = intent.getStringExtra("EXTRA_ACTION");
        lockFun = getIntent().getBooleanExtra("EXTRA_LOCK_FUN", false);
        fromSource = intent.getStringExtra("EXTRA_FROM");
        if (actionType.equals("ACTION_PREDICT_BABY_PARTNER")
                || actionType.equals("ACTION_BEAUTY_CONTEST_RIVAL")) {
            outputPathYou = intent.getStringExtra("EXTRA_OUTPUTPATH_YOU");
            outputPathNonCircle = intent.getStringExtra("EXTRA_OUTPUTPATH_YOU_NON_CIRCLE");
        }
        statisticPrefix = intent.getStringExtra("EXTRA_STATISTIC_PREFIX");
        fromCamera = intent.getBooleanExtra("EXTRA_FROM_CAMERA", false);
        disableRetainDialog = intent.getBooleanExtra("EXTRA_DISABLE_RETAIN_DIALOG", false);
        if ((actionType.equals("ACTION_AI_CARTOON") || actionType.equals("ACTION_MATTING") || actionType.equals("ACTION_EMOTION") || actionType.equals("ACTION_FUN_STICKERS") || actionType.equals("ACTION_FASHION_FILTER"))
                && getIntent().getBooleanExtra("EXTRA_FROM_HOMEPAGE", false)) {
            // Opens the picker through the gallery button's click case, so the album analytics are
            // logged too; finish then closes this screen while the picker starts.
            onViewClick(mBtnGallery);
            finish();
            return true;
        }
        if (TextUtils.equals(actionType, "ACTION_PREDICT_BABY_YOU")) {
            Analytics.logEvent("BabyYouTakePhoto",new String[]{"FunctionEntrance",fromSource});
        } else if (TextUtils.equals(actionType, "ACTION_PREDICT_BABY_PARTNER")) {
            Analytics.logEvent("BabySpouseTakePhoto",new String[]{"FunctionEntrance",fromSource});
        } else if (TextUtils.equals(actionType, "ACTION_BEAUTY_CONTEST_YOU")) {
            Analytics.logEvent("BeautyYou",new String[]{"FunctionEntrance",fromSource});
        } else if (TextUtils.equals(actionType, "ACTION_BEAUTY_CONTEST_RIVAL")) {
            Analytics.logEvent("BeautyCompetitorTakePhoto",new String[]{"FunctionEntrance",fromSource});
        }
        return false;
    }

    private void setTitleByAction() {
        // Looks the view up by id if binding has not set it yet.
        if (mTvUserTxt == null) {
            mTvUserTxt = findViewById(R.id.user_txt);
        }
        // Runs on every resume, so it replaces any title set by selectGroupMode. Camera-entry baby
        // launches get the future-baby title, other baby launches the dad or mom text, and
        // unlisted actions the take-photo text.
        switch (actionType) {
            case "ACTION_PREDICT_BABY_YOU":
                if (fromCamera) {
                    mTvUserTxt.setText(getString(R.string.future_baby));
                } else{
                    mTvUserTxt.setText(getString(R.string.text_dad));
                }
                break;
            case "ACTION_PREDICT_BABY_PARTNER":
                if (fromCamera) {
                    mTvUserTxt.setText(getString(R.string.future_baby));
                } else{
                    mTvUserTxt.setText(getString(R.string.text_mon));
                }
                break;
            case "ACTION_BEAUTY_CONTEST_RIVAL":
                mTvUserTxt.setText(getString(R.string.text_rival));
                break;
            case "ACTION_AGE_CAMERA":
                mTvUserTxt.setText(getString(R.string.getting_old_time_machine));
                break;
            case "ACTION_EXOTIC_BLEND":
                mTvUserTxt.setText(getString(R.string.report_title_exo));
                break;
            case "ACTION_GENDER_SWITCH":
                mTvUserTxt.setText(getString(R.string.gender_swap));
                break;
            case "ACTION_REJUVENATION_SHUTTER":
                mTvUserTxt.setText(getString(R.string.rejuvenation_shutter));
                break;
            case "ACTION_OLD_STYLE_CLOTHES":
                mTvUserTxt.setText(getString(R.string.one_click_travel));
                break;
            case "ACTION_PREVIOUS_LIFE":
                mTvUserTxt.setText(getString(R.string.past_life_status));
                break;
            case "ACTION_HAIR_STYLE":
                mTvUserTxt.setText(getString(R.string.hair_style));
                break;
            case "ACTION_CHANGE_CLOTHING":
                mTvUserTxt.setText(R.string.change_cloth);
                break;
            case "ACTION_ANIMAL_PREDICT":
                mTvUserTxt.setText(R.string.animal_predict);
                break;
            case "ACTION_ANIMAL_FACE":
                mTvUserTxt.setText(R.string.animal_face);
                break;
            case "ACTION_AGING_SCANNER":
                mTvUserTxt.setText(getString(R.string.aging_scanner));
                break;
            case "ACTION_AI_CARTOON":
                mTvUserTxt.setText(getString(R.string.ai_cartoon));
                break;
                default:
                    mTvUserTxt.setText(R.string.take_photo);
        }

    }

    @Override
    public void initView() {
        // Stops before any view or camera setup when parseIntent has already sent the user to the
        // gallery; cameraController and faceScanConfig then stay null.
        if (parseIntent()) {
            return;
        }
        //设置颜色
        if (TextUtils.equals(actionType, "ACTION_PREDICT_BABY_YOU")
                || TextUtils.equals(actionType, "ACTION_PREDICT_BABY_PARTNER")) {
            // Only the "you" baby action shows the single and group tabs; both baby actions set
            // the top panel and tab colours.
            if (TextUtils.equals(actionType, "ACTION_PREDICT_BABY_YOU")){
                containerGroup.setVisibility(View.VISIBLE);
                containerLine.setVisibility(View.VISIBLE);
            }
            topPannel.setBackgroundColor(Color.parseColor("#ffffff"));
            selectedColor = Color.parseColor("#FF3201");
            unselectedTextColor = Color.WHITE;
            unselectedLineColor = Color.parseColor("#1C2140");
            groupMode = false;
        }
        adjustLayoutSizes();
        // State 11 maps to the no-face tip in getTipText.
        String tipText = getTipText(11);
        //进入页面显示tips
        mTvTip.setVisibility(View.VISIBLE);
        mTvTip.setText(tipText);
        mFrameLightTip.setAlpha(0);
        hideFaceScanViews();
        // Back camera at 4:3, matching the preview height of width divided by 0.75 in
        // adjustLayoutSizes; the beauty values start at 0.5 or 1.0, and only beautyIntensity
        // changes later, through the seek bar.
        faceScanConfig = new FaceScanConfig();
        faceScanConfig.setAspectRatio(AspectRatio.RATIO_4_3);
        faceScanConfig.setFrontCamera(false);
        faceScanConfig.beautyParam.beautyIntensity = 0.5f;
        faceScanConfig.beautyParam.complexionIntensity = 0.5f;
        faceScanConfig.beautyParam.faceLift = 1.0f;
        faceScanConfig.beautyParam.faceShave = 1.0f;
        faceScanConfig.beautyParam.faceNarrow = 0.5f;
        faceScanConfig.beautyParam.chinIntensity = 0.5f;
        faceScanConfig.beautyParam.nasolabialIntensity = 1.0f;
        // Every preview frame goes to the presenter for face detection together with the current
        // camera facing; the callback uses cameraController, which is assigned just below.
        faceScanConfig.frameCallback = new FrameCallback() {
            @Override
            public void onFrame(Bitmap bitmap) {
                presenter.detectFace(bitmap, cameraController.isFrontCamera());
            }
        };

        //初始化相机回调
        cameraController = new CameraController(faceScanConfig);
        cameraController.setCallback(this);
        // The progress is set before the listener is attached, so this first value never reaches
        // onProgressChanged, and beautyIntensity stays 0.5 until the user moves the bar.
        seekBarBeauty.setProgress(seekBarBeauty.getMax() / 2);
        seekBarBeauty.setOnSeekBarChangeListener(this);
        mCameraPreview.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // The controller receives the surface and its size once the texture becomes
                // available.
                cameraController.setSurfaceTexture(surface);
                cameraController.setViewSize(width, height);

            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                cameraController.setViewSize(width, height);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                if (cameraController != null) {
                    cameraController.releaseSurface();
                }
                // Returning true lets the TextureView release the SurfaceTexture itself after
                // releaseSurface.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        // Matting, AI cartoon, fashion filter and fun stickers never show the last-photo
        // thumbnail. Other actions show it only when the stored path is non-empty and decodes into
        // a bitmap, with 6 dp corners.
        if (TextUtils.equals(actionType, "ACTION_MATTING") || TextUtils.equals(actionType, "ACTION_AI_CARTOON") || TextUtils.equals(actionType, "ACTION_FASHION_FILTER") || TextUtils.equals(actionType, "ACTION_FUN_STICKERS")) {
            ivLstPhoto.setVisibility(View.INVISIBLE);
            mIvLastTips.setVisibility(View.GONE);
        } else {
            faceImagePath = MMKV.mmkvWithID("MMKV_ID_FACE_DATA").decodeString("KEY_FACE_IMG_PATH");
            if (TextUtils.isEmpty(faceImagePath)) {
                ivLstPhoto.setVisibility(View.INVISIBLE);
                mIvLastTips.setVisibility(View.GONE);
            } else {
                Bitmap bitmap = BitmapFactory.decodeFile(faceImagePath);
                // If decoding fails, the thumbnail and hint keep their layout visibility.
                if (bitmap != null) {
                    ivLstPhoto.setVisibility(View.VISIBLE);
                    int radius = DensityUtils.dp2px(6);
                    ivLstPhoto.setRadius(radius);
                    ivLstPhoto.setImageBitmap(bitmap);
                    mIvLastTips.setVisibility(View.VISIBLE);
                }
            }
        }

        //埋点
        Analytics.logEvent(statisticPrefix + "TakePhoto", new String[]{"FunctionEntrance", fromSource});

        //将动画移到onIdle才执行
        pendingTipAnimation = true;
        // The idle handler runs once after the main queue empties, because checkCameraOnIdle
        // returns false, which removes it.
        Looper.myQueue().addIdleHandler(this::checkCameraOnIdle);

        // The guide keeps showing on each launch until a photo is taken, which clears the flag.
        if (PrefsSettings.isFirstShowTakePhotoGuide()) {
            showGuide(mIvTakeGuide);
        } else {
            hideGuide(mIvTakeGuide);
        }
    }

    /**
     * True from initView until the first idle pass runs checkCameraOnIdle.
     */
    private boolean pendingTipAnimation;

    /**
     * Shows the preview if the permission is already held, then tries the one-time tip blink;
     * returning false unregisters this idle handler.
     */
    private boolean checkCameraOnIdle() {
        if (!PathProvider.lacksPermission(Manifest.permission.CAMERA)) {
            showCameraPreview();
        }
        pendingTipAnimation = false;
        playTipAnimation();
        return false;
    }


    /**
     * The guide's background must be an AnimationDrawable or null, since it is cast without a
     * check; the frame animation starts before the view is shown.
     */
    protected void showGuide(View guide) {
        AnimationDrawable animationDrawable = (AnimationDrawable) guide.getBackground();
        if (animationDrawable != null) {
            animationDrawable.start();
        }
        guide.setVisibility(View.VISIBLE);
    }

    /**
     * Same cast rule as showGuide; stops the animation and removes the view from layout with GONE.
     */
    public void hideGuide(View guide) {
        AnimationDrawable animationDrawable = (AnimationDrawable) guide.getBackground();
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        guide.setVisibility(View.GONE);
    }

    /**
     * Blinks the tip at most once while the stored flag is kept, and only with the camera
     * permission; the flag is written before the animation starts. A 300 ms fade from 1 to 0,
     * repeated 9 times in reverse mode, gives 10 passes over 3 s after a 100 ms delay. The tenth
     * pass runs 0 to 1, leaving the tip visible.
     */
    private void playTipAnimation() {
        if (PathProvider.lacksPermission(Manifest.permission.CAMERA)) {
            return;
        }
        if (PreferenceStore.getInstance().getBoolean("sp_has_play_tip_anim", false)) {
            return;
        }
        PreferenceStore.getInstance().putBoolean("sp_has_play_tip_anim", true);
        //播放权限动画
        ObjectAnimator tipBlink = ObjectAnimator.ofFloat(mTvTip, "alpha", 1, 0);
        tipBlink.setRepeatMode(ObjectAnimator.REVERSE);
        tipBlink.setRepeatCount(9);
        tipBlink.setDuration(300);
        tipBlink.setStartDelay(100);
        tipBlink.start();
    }

    private void hideFaceScanViews() {
        // Resets the shutter icon. For hair style, aging scanner, AI cartoon and matting, it also
        // hides the portrait outline, side panels, pure mask and tip.
        mBtnTakePhoto.setImageResource(R.drawable.icon_take_photo);
        switch (actionType) {
            case "ACTION_HAIR_STYLE":
            case "ACTION_AGING_SCANNER":
            case "ACTION_AI_CARTOON":
            case "ACTION_MATTING":
                mLayoutFaceScan.setVisibility(View.INVISIBLE);
                mPureMask.setVisibility(View.GONE);
                mLayoutFaceScanLeft.setVisibility(View.GONE);
                mLayoutFaceScanRight.setVisibility(View.GONE);
                mTvTip.setVisibility(View.GONE);
                break;
                default:
        }
    }

    /**
     * Worked example on a 1080 by 2340 screen at density 3: the mask is 810 by 1012 (810 / 0.8 =
     * 1012.5, truncated), maskTop is (2340 - 738 - 1012) * 0.5 + 195 = 490, and the preview is
     * 1080 by 1440. Since 95 dp (285 px) is less than 490, the tab container's top margin is set
     * from maskTop.
     */
    private void adjustLayoutSizes() {
        //计算人像遮罩的大小
        maskWidth = (int) (DensityUtils.getScreenWidth() * 0.75f);
        maskHeight = (int) (maskWidth / 0.8f);

        //调整人像区域
        ViewGroup.LayoutParams params = mLayoutFaceScan.getLayoutParams();
        params.height = maskHeight;
        mLayoutFaceScan.setLayoutParams(params);

        //调整MaskImageView
        ViewGroup.LayoutParams maskParams = mMaskView.getLayoutParams();
        maskParams.height = maskHeight;
        maskParams.width = maskWidth;
        mMaskView.setLayoutParams(maskParams);

        //调整人像上方区域剩余高度
        ViewGroup.LayoutParams topLayoutParams = mLayoutFaceScanTop.getLayoutParams();
        maskTop = (int) ((DensityUtils.getScreenHeight() - DensityUtils.dp2px(246) - maskHeight) * 0.5f) + DensityUtils.dp2px(65);
        topLayoutParams.height = maskTop;
        mLayoutFaceScanTop.setLayoutParams(topLayoutParams);
        int topMargin = DensityUtils.dp2px(95);
        if (topMargin < maskTop) {
            RelativeLayout.LayoutParams containerLayoutParams = (RelativeLayout.LayoutParams) containerGroup.getLayoutParams();
            // The new margin is maskTop minus 76 dp, converted to dp, plus 9 dp, converted back to
            // pixels. It is applied only when 95 dp fits above the mask; otherwise the container
            // keeps its layout margin.
            containerLayoutParams.topMargin = DensityUtils.dp2px(DensityUtils.px2dp(maskTop - DensityUtils.dp2px(76)) + 1 + 8);
            containerGroup.setLayoutParams(containerLayoutParams);
        }
        //相机
        int cameraHeight = (int) (DensityUtils.getScreenWidth() / 0.75f);
        ViewGroup.LayoutParams previewParams = mCameraPreview.getLayoutParams();
        previewParams.height = cameraHeight;
        previewParams.width = DensityUtils.getScreenWidth();
        mCameraPreview.setLayoutParams(previewParams);
        ViewGroup.LayoutParams cameraCoverParams = mCameraBg.getLayoutParams();
        cameraCoverParams.width = previewParams.width;
        cameraCoverParams.height = previewParams.height;
        mCameraBg.setLayoutParams(cameraCoverParams);

        //计算人像区域矩形
        computeMaskRect();
    }

    /**
     * 计算人像区域矩形
     */
    private void computeMaskRect() {
        // Centres the mask horizontally in screen pixels and shifts it down by the status bar
        // height. With the numbers above, left is 540 - 405 = 135 and right 945; top is maskTop
        // plus the status bar height, and bottom is 1012 below that.
        maskRect = new Rect();
        //左上角横坐标
        int startX = (int) (DensityUtils.getScreenWidth() / 2.0f - maskWidth / 2f);
        //左上角纵坐标
        int startY = maskTop + DensityUtils.getStatusBarHeight();
        maskRect.set(startX, startY, startX + maskWidth, startY + maskHeight);
    }


    private void requestCameraPermission() {
        // Re-checks so a permission already granted does nothing. When a description screen is due
        // it is shown first: cancel leads to the tip dialog and confirm to the system request.
        if (PathProvider.lacksPermission(Manifest.permission.CAMERA)) {
            //启动权限提示页面
            if (AccessChecker.shouldShowPermissionDesc()) {
                PermissionDescFragment descFragment = PermissionDescFragment.show(this);
                descFragment.setCallback(new PermissionDescFragment.Callback() {
                    @Override
                    public void onCancel() {
                        showCameraPermissionTip();
                    }

                    @Override
                    public void onConfirm() {
                        requestCameraPermissionDirect();
                    }
                });
            } else{
                requestCameraPermissionDirect();
            }
        }
    }

    private void showCameraPermissionTip() {
        // permissionTipShowing keeps onResume from requesting again while the dialog is open, and
        // every button clears it. Grant goes to the system request, album needs storage permission
        // (code 100) before the picker, and close finishes the screen.
        permissionTipShowing = true;
        permissionTipDialog = CameraPermissionTipDialog.show(this);
        permissionTipDialog.setOnActionListener(new CameraPermissionTipDialog.OnActionListener() {
            @Override
            public void onGrant() {
                permissionTipShowing = false;
                requestCameraPermissionDirect();
                Analytics.logEvent("CameraSelfPopupClick", new String[]{"functionItem", getFunctionName(actionType), "clickedButton", "toGrant"});
            }

            @Override
            public void onAlbum() {
                permissionTipShowing = false;
                if (PathProvider.lacksPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    PathProvider.requestPermission(TakePhotoActivity.this, storagePermissionRequestCode, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else{
                    openPhotoSelector();
                }
                Analytics.logEvent("CameraSelfPopupClick", new String[]{"functionItem", getFunctionName(actionType), "clickedButton", "toAlbum"});
            }

            @Override
            public void onClose() {
                Analytics.logEvent("CameraSelfPopupClose", new String[]{"functionItem", getFunctionName(actionType)});
                permissionTipShowing = false;
                finish();
            }
        });
        Analytics.logEvent("CameraSelfPopupShow", new String[]{"functionItem", getFunctionName(actionType)});
    }

    private void requestCameraPermissionDirect() {
        // Logs a show event on every call, and CameraPopupShow only when requestPermission returns
        // true; the results come back under request code 4008.
        Analytics.logEvent("EmpowerCameraShow", new String[]{"ifFirst", PrefsSettings.consumeFirstKey("EmpowerCameraShow") ? "firstin" : "UnFirstin"});
        if (PathProvider.requestPermission(this, 4008,
                Manifest.permission.CAMERA)) {
            Analytics.logEvent("CameraPopupShow", new String[]{"functionItem", getFunctionName(actionType)});
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Storage result: when granted, the picker opens and skipPermissionRequest is set so the
        // next resume does not ask for the camera; when denied, the screen finishes; an empty
        // result does nothing.
        if (requestCode == storagePermissionRequestCode) {
            //点击跳转到相册
            if (grantResults != null && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openPhotoSelector();
                    skipPermissionRequest = true;
                } else{
                    finish();
                }
            }
            return;
        }

        if (requestCode == 4008) {
            // ANDs each result in turn. The first denial logs the failure and ends the loop,
            // finishing if the tip dialog was shown before and showing it otherwise. An empty
            // permissions array leaves granted true and takes the granted path.
            boolean granted = true;
            for (int i = 0; i < permissions.length; i++) {
                // Expects grantResults to have at least as many entries as permissions.
                granted &= grantResults[i] == PackageManager.PERMISSION_GRANTED;
                if (!granted) {
                    Analytics.logEvent("CameraPopupResult", new String[]{"functionItem", getFunctionName(actionType), "success", String.valueOf(granted)});
                    if (permissionTipDialog != null) {
                        finish();
                    } else{
                        showCameraPermissionTip();
                    }
                    break;
                }
            }
            if (granted) {
                showCameraPreview();
                playTipAnimation();
                Analytics.logEvent("CameraPopupResult", new String[]{"functionItem", getFunctionName(actionType), "success", String.valueOf(granted)});
            }
            // Logged for every 4008 result, granted or not.
            Analytics.logEvent("EmpowerCameraResult", new String[]{"ifFirst", PrefsSettings.consumeFirstKey("EmpowerCameraResult") ? "firstin" : "UnFirstin", "success", String.valueOf(granted)});
        }
    }

    /**
     * Main-thread EventBus subscriber: a PermissionEvent re-enters the camera-permission request
     * flow; onDestroy unregisters this object.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSeniorDialogHandlePermission(PermissionEvent event) {
        requestCameraPermission();
    }

    @Override
    public void onDestroy() {
        if (fadeInAnimator != null) {
            fadeInAnimator.cancel();
        }
        if (fadeOutAnimator != null) {
            fadeOutAnimator.cancel();
        }
        //清除缓存图片
        if (!skipScanReset) {
            HomeContentRepository.getInstance().setScanEnabled(false);
        } else{
            skipScanReset = false;
        }
        // Closes and releases the camera, then nulls the field so the null-checked paths, such as
        // surface destruction and onPausePreview, skip it afterwards.
        if (cameraController != null) {
            cameraController.closeCamera();
            cameraController.release();
            cameraController = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Returns the no-face tip for states 11 to 15 and an empty string for any other state.
     */
    public String getTipText(int state) {
        String tip = "";
        switch (state) {
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                tip = getString(R.string.tip_no_face);
                break;
                default:
        }
        return tip;
    }

    @Override
    public void onError(String data){
        // The string from the controller callback is used as an image path with selectFromAlbum
        // false. In the default branch, only ACTION_TAKE_PHOTO then goes to PhotoAdjustActivity
        // and other actions go to ScanningActivity.
        navigateToEditor(data, false);
    }

    @Override
    public void onPausePreview() {
        // Pauses the preview when the listener callback fires, guarded against a released
        // controller.
        if (cameraController != null) {
            cameraController.pausePreview();
        }
    }

    private void reportExitPopup() {
        // Reports any pending guide popup for the age camera and rejuvenation actions with success
        // false, then clears the stored value so each popup is reported once.
        String dialogStyle = PrefsSettings.getGuideSex();
        if (!TextUtils.isEmpty(dialogStyle)) {
            if (TextUtils.equals("ACTION_AGE_CAMERA", actionType)) {
                Analytics.logEvent("HomePageOldPopupResult", new String[]{"firstin", PrefsSettings.consumeAgeGuideFirstShow() ? "firstin" : "UnFirstin", "success", "false", "dialogStyle", dialogStyle});
            } else if (TextUtils.equals(actionType, "ACTION_REJUVENATION_SHUTTER")) {
                Analytics.logEvent("HomePageKidPopupResult", new String[]{"firstin", PrefsSettings.consumeKidGuideFirstShow() ? "firstin" : "UnFirstin", "success", "false", "dialogStyle", dialogStyle});
            }
            PrefsSettings.setGuideSex("");
        }
        String retention = PrefsSettings.getAppRetainInfo();
        if (!TextUtils.isEmpty(retention)) {
            // The retention value is split on &; for example, "3&Aging" logs PopupShowCount 3 and
            // RetentionfunctionItem Aging. A value with any other shape is cleared without an
            // event.
            String[] parts = retention.split("&");
            if (parts != null && parts.length == 2) {
                Analytics.logEvent("APPExitRetentionPopupResult", new String[]{"PopupShowCount",
                        parts[0], "RetentionfunctionItem", parts[1], "success", "false"});
            }
            PrefsSettings.setAppRetainInfo("");
        }
    }

    /**
     * Maps an action to its analytics prefix, and paired actions share one: both baby actions give
     * Baby. Unlisted actions give the four-letter text null rather than a null reference. The
     * argument must be non-null.
     */
    public static String getStatisticPrefix(String actionType) {
        String statisticPrefix = "null";
        switch (actionType) {
            case "ACTION_AI_CARTOON":
                statisticPrefix = "Filter";
                break;
            case "ACTION_AGE_CAMERA":
                statisticPrefix = "Aging";
                break;
            case "ACTION_HAIR_STYLE":
                statisticPrefix = "Hair";
                break;
            case "ACTION_EXOTIC_BLEND":
                statisticPrefix = "Exotic";
                break;
            case "ACTION_CHANGE_CLOTHING":
                statisticPrefix = "Clothes";
                break;
            case "ACTION_REJUVENATION_SHUTTER":
                statisticPrefix = "Rej";
                break;
            case "ACTION_GENDER_SWITCH":
                statisticPrefix = "Sex";
                break;
            case "ACTION_PREDICT_BABY_YOU":
            case "ACTION_PREDICT_BABY_PARTNER":
                statisticPrefix = "Baby";
                break;
            case "ACTION_BEAUTY_CONTEST_YOU":
            case "ACTION_BEAUTY_CONTEST_RIVAL":
                statisticPrefix = "Beauty";
                break;
            case "ACTION_PREVIOUS_LIFE":
                statisticPrefix = "Past";
                break;
            case "ACTION_OLD_STYLE_CLOTHES":
                statisticPrefix = "OldStyle";
                break;
            case "ACTION_AGING_SCANNER":
                statisticPrefix = "Age";
                break;
            case "ACTION_TAKE_PHOTO":
                statisticPrefix = "Camera";
                break;
            case "ACTION_ANIMAL_FACE":
                statisticPrefix = "AnimalF";
                break;
            case "ACTION_ANIMAL_PREDICT":
                statisticPrefix = "AnimalP";
                break;
            case "ACTION_MATTING":
                statisticPrefix = "PS";
                break;
            case "ACTION_EMOTION":
                statisticPrefix = "Emotion";
                break;
            case "ACTION_FUN_STICKERS":
                statisticPrefix = "Fun_Sticker";
                break;
            case "ACTION_FASHION_FILTER":
                statisticPrefix = "Fashion_Filter";
                break;
                default:
                    break;
        }
        return statisticPrefix;
    }

    /**
     * Maps an action to the functionItem analytics value and returns null for unlisted actions.
     * Some values differ from the prefix: ACTION_AGE_CAMERA gives Ageing here but Aging in
     * getStatisticPrefix.
     */
    public static String getFunctionName(String actionType) {
        String functionName = null;
        switch (actionType) {
            case "ACTION_AI_CARTOON":
                functionName = "Filter";
                break;
            case "ACTION_AGE_CAMERA":
                functionName = "Ageing";
                break;
            case "ACTION_ANIMAL_PREDICT":
                functionName = "AnimalPredict";
                break;
            case "ACTION_ANIMAL_FACE":
                functionName = "AnimalFace";
                break;
            case "ACTION_EXOTIC_BLEND":
                functionName = "ExoticBlend";
                break;
            case "ACTION_HAIR_STYLE":
                functionName = "Hairstyle";
                break;
            case "ACTION_REJUVENATION_SHUTTER":
                functionName = "Rejuvenation";
                break;
            case "ACTION_GENDER_SWITCH":
                functionName = "GenderSwap";
                break;
            case "ACTION_CHANGE_CLOTHING":
                functionName = "ClothesChanging";
                break;
            case "ACTION_PREDICT_BABY_YOU":
            case "ACTION_PREDICT_BABY_PARTNER":
                functionName = "FutureBaby";
                break;
            case "ACTION_BEAUTY_CONTEST_YOU":
            case "ACTION_BEAUTY_CONTEST_RIVAL":
                functionName = "beautycontest";
                break;
            case "ACTION_PREVIOUS_LIFE":
                functionName = "previousLife";
                break;
            case "ACTION_OLD_STYLE_CLOTHES":
                functionName = "old_style";
                break;
            case "ACTION_MATTING":
                functionName = "PS";
                break;
            case "ACTION_EMOTION":
                functionName = "Emotion";
                break;
            case "ACTION_FASHION_FILTER":
                functionName = "Fashion_Filter";
                break;
            case "ACTION_FUN_STICKERS":
                functionName = "Fun_Sticker";
                break;
            case "ACTION_AGING_SCANNER":
                functionName = "AgeRecognition";
                break;
            case "ACTION_TAKE_PHOTO":
                functionName = "takePhoto";
                break;
                default:
        }
        return functionName;
    }

    public static boolean isAnimalAction(String action) {
        // True only for the two animal actions; TextUtils.equals accepts a null action and then
        // returns false.
        if (TextUtils.equals(action, "ACTION_ANIMAL_FACE") || TextUtils.equals(action, "ACTION_ANIMAL_PREDICT")) {
            return true;
        }
        return false;
    }

    private boolean isBabyOrBeautyAction() {
        // True for the four baby and beauty actions; the result is passed to
        // PhotoSelectActivity.launch.
        if (TextUtils.equals(actionType, "ACTION_PREDICT_BABY_PARTNER")
                || TextUtils.equals(actionType, "ACTION_PREDICT_BABY_YOU")
                || TextUtils.equals(actionType, "ACTION_BEAUTY_CONTEST_YOU")
                || TextUtils.equals(actionType, "ACTION_BEAUTY_CONTEST_RIVAL")) {
            return true;
        }
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_take_photo;
    }

    @Override
    public void onStateReset() {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Maps progress to beauty intensity as progress / 100 * 0.8, so 50 gives 0.4; with a
        // maximum of 100 the range is 0 to 0.8. Ignored until initView creates the config.
        if (faceScanConfig != null) {
            faceScanConfig.beautyParam.beautyIntensity = ((float) progress) / 100 * 0.8f;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}

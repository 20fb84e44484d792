/*
 * Base screen for showing a face-processing result: it reads the result, scan info and analytics
 * context from the launching Intent, sends tracking events, and offers back navigation, saving and
 * sharing of the result bitmap that subclasses supply. Saving runs as an RxJava chain that fetches
 * the bitmap on the main thread, writes it on the io scheduler and caches the resulting Uri per
 * image key in savedImageUris. processImagePath sends a photo either to ScanPresenter or to a
 * local BitmapPresenter; both report back through the listener callbacks, which funnel failures
 * into handleDetectResult. Error dialogs are deferred through pendingShowError until the activity
 * is resumed. The static skipResultFlag is shared by all instances and is cleared in onDestroy
 * unless this screen has already navigated to a new photo flow.
 */
package com.components;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.OnClick;

import com.evvemex.camera.R;
import com.evvemex.camera.bean.face.BaseFaceResultBean;
import com.evvemex.camera.bean.face.BaseFaceScanBean;
import com.evvemex.camera.bean.face.CommonFaceBean;
import com.evvemex.camera.bean.face.ScanInfo;
import com.evvemex.camera.bean.face.ScanInfoBean;
import com.evvemex.camera.mvp.view.dialog.FaceDetectErrorDialog;
import com.evvemex.camera.mvp.view.dialog.FaceErrorDialog;
import com.evvemex.camera.mvp.view.dialog.ShareDialog;
import com.evvemex.camera.mvp.view.fragment.ResultPageRetainFragment;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.money.common.utils.thread.ThreadPool;

import defaultpackage.AccessChecker;
import defaultpackage.FaceInfo;
import defaultpackage.AppContext;
import defaultpackage.Logger;
import defaultpackage.Analytics;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import defaultpackage.Presenter;
import defaultpackage.SchedulerProvider;
import defaultpackage.PathProvider;
import defaultpackage.ToastUtils;
import defaultpackage.NetworkUtils;
import defaultpackage.ImageEncoder;
import defaultpackage.RandomPhotoLoader;
import defaultpackage.ResourceManager;
import defaultpackage.PrefsSettings;
import defaultpackage.BitmapPresenter;
import defaultpackage.FaceScanCallback;
import defaultpackage.ScanResultBuilder;
import defaultpackage.ContextPresenter;
import defaultpackage.ScanPresenter;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseReportActivity<T extends BaseFaceResultBean> extends BaseMvpActivity
        implements BitmapPresenter.PresenterListener, FaceScanCallback.Listener {
    public static int defaultCount = 3;
    /**
     * Static, so it is shared by every instance; retakePhoto and retryAfterError set it, and
     * onDestroy clears it only when this instance did not navigate on.
     */
    public static boolean skipResultFlag;

    protected T resultBean;
    private ScanPresenter scannerHelper;
    private BitmapPresenter faceDetector;

    protected ScanInfo scanInfo;

    /**
     * Cache of saved-image Uris keyed by getImageKey(), filled by saveBitmapToFile, so a result
     * that is already saved is not written again.
     */
    protected Map<String, Uri> savedImageUris;
    protected boolean adDisabled;
    protected boolean saveDisabled;
    protected boolean lockFunction;
    protected View guideView;
    private boolean adShowing;
    protected String fromSource;
    private String statisticPrefix;
    private String functionItem;
    private String entryFunction;
    private boolean resumed;

    @Override
    protected void addPresenters(List<Presenter> presenters) {
        // getActionKey() is called here, during presenter setup, so subclasses must be able to
        // answer it before initView has read the Intent extras.
        scannerHelper = new ScanPresenter(this, getActionKey());
        presenters.add(scannerHelper);
        resultAdHelper = new ContextPresenter(getApplicationContext());
        presenters.add(resultAdHelper);
    }

    protected ContextPresenter resultAdHelper;
    FrameLayout adContainer;
    private String resultKey;
    protected ScanInfoBean specialScanBean;
    private boolean finishedNavigating;
    private String actionName;

    @Override
    public void initView() {
        // Must come first: the fields it fills (fromSource, statisticPrefix, resultBean) are read
        // by the rest of this method.
        readIntentExtras();
        adDisabled = AccessChecker.hasAccess();
        guideView = findViewById(R.id.iv_guide);
        adContainer = findViewById(R.id.fl_ad_container);
        entryFunction = fromSource;
        actionName = getActionName();
        functionItem = getPageEntrance();
        resultKey = getStatisticKey();
        retainTag = getRetainTag();
        // Switching on a String throws NullPointerException if getActionName() returns null, so
        // subclasses must return a non-null name. Only these three names get a resultPageName, and
        // they are the same three for which onBackClick shows the retain dialog.
        switch (actionName) {
            case "FilterResultShow":
                resultPageName = "FilterResult";
                break;
            case "CommonResultShow":
                resultPageName = "CommonResult";
                break;
            case "HairstyleResultshow":
                resultPageName = "HairstyleResult";
                break;
            default:
                break;
        }
        // In this class both branches end in showResultPage, because onAdClosed only forwards to
        // it; the split matters only when a subclass overrides onAdClosed.
        if (adDisabled || getPredictMode() != 1) {
            showResultPage();
        } else {
            onAdClosed();
        }
        // Created after showResultPage runs, so saving must not be triggered from inside that
        // call.
        savedImageUris = new HashMap<>();
        if (!TextUtils.equals(getActionKey(), "ACTION_PREDICT_BABY_YOU")) {
            Analytics.track(statisticPrefix + "Result",
                    new String[]{"FunctionEntrance", fromSource});
        }
    }

    /**
     * Reads every extra the screen depends on; missing extras leave the fields null, and
     * lockFunction defaults to false.
     */
    protected void readIntentExtras() {
        Intent intent = getIntent();
        //noinspection unchecked
        resultBean = (T) intent.getParcelableExtra("EXTRA_KEY_RESULT");
        scanInfo = (ScanInfo) intent.getSerializableExtra("EXTRA_KEY_SCAN_INFO");
        specialScanBean = intent.getParcelableExtra("EXTRA_KEY_SPECIAL_SCAN_BEAN");
        fromSource = intent.getStringExtra("EXTRA_FROM");
        lockFunction = intent.getBooleanExtra("EXTRA_LOCK_FUN", false);
        statisticPrefix = intent.getStringExtra("EXTRA_STATISTIC_PREFIX");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!NetworkUtils.isConnected()) {
            ToastUtils.show(getString(R.string.net_connect_error), Toast.LENGTH_SHORT);
        }
        resumed = true;
        // A detection error that arrived while paused or while an ad was up is shown now, and the
        // pending value is cleared so it appears only once.
        if (pendingShowError != null) {
            showErrorDialog(pendingShowError);
            pendingShowError = null;
            adShowing = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    private int backPressCount;

    @OnClick(R.id.rl_back)
    public void onBackClick() {
        // When the retain check says to skip, the dialog logic is bypassed and the screen returns
        // to the main screen at once.
        if (AccessChecker.shouldSkipRetain()) {
            returnToMain();
            return;
        }
        switch (actionName) {
            case "FilterResultShow":
            case "CommonResultShow":
            case "HairstyleResultshow":
                // The retain dialog appears at most once per activity instance, because
                // retainDialogShown is set before showing it, and only while the stored retain
                // count is at most 1. Returning here keeps the screen open until the dialog
                // listener decides.
                if (backPressCount < 2 && !retainDialogShown && PrefsSettings.getFilterResultRetainTimes() <= 1) {
                    retainDialogShown = true;
                    ResultPageRetainFragment dialog = ResultPageRetainFragment.newInstance(getSupportFragmentManager(), getRetainTag(), resultPageName);
                    dialog.setListener(new ResultPageRetainFragment.ResultActionListener() {
                        @Override
                        public void onQuit() {
                            returnToMain();
                        }

                        @Override
                        public void onContinue() {
                            // Continuing keeps the user on this screen and hands control to the
                            // subclass hook.
                            onResultReady();
                        }
                    });
                    return;
                }
                break;
            default:
                break;
        }
        returnToMain();
    }

    private void returnToMain() {
        // MainActivity is started only while this activity is still alive, but finish() is always
        // called.
        if (!isFinishing() && !isDestroyed()) {
            MainActivity.start(BaseReportActivity.this);
        }
        finish();
    }

    private Disposable saveDisposable;

    protected void saveResultImage() {
        if (saveDisabled) {
            return;
        }
        Analytics.track(statisticPrefix + "Save",
                new String[]{"FunctionEntrance", fromSource});
        // If this image key already has a Uri, nothing is written again; only the subclass view is
        // refreshed.
        if (savedImageUris.containsKey(getImageKey())) {
            setupSubclassView();
        } else {
            saveImageToGallery();
        }
    }

    /**
     * Runs on the io scheduler inside saveImageToGallery. It returns null if the bitmap is null,
     * recycled or fails to encode. The file name is the title text followed by the current millis,
     * for example "Age1700000000000.jpg", under the photo save path.
     */
    private Uri saveBitmapToFile(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        boolean saveState = false;
        // save pictures to SD card
        File file = null;
        String imageName = "default";
        try {
            // save bitmap
            File fileDir = new File(ResourceManager.getInstance().getPhotoSavePath());
            // Creates the save directory if it is missing, so the encoder has somewhere to write.
            if (!fileDir.exists() || !fileDir.isDirectory()) {
                fileDir.mkdirs();
            }
            imageName = getTitleText() + System.currentTimeMillis();
            String filePath = ResourceManager.getInstance().getPhotoSavePath() + File.separator + imageName + ".jpg";
            file = new File(filePath);
            if (!bitmap.isRecycled()) {
                saveState = ImageEncoder.save(filePath, bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Uri uri = null;
        if (saveState && file != null) {
            try {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(this, AppContext.getApplicationId() + ".fileprovider", file);
                } else {
                    uri = Uri.fromFile(file);
                }
                // Also registers the image with the media store. An exception here is swallowed
                // after the Uri has been assigned, so the Uri is still returned and cached.
                MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, imageName, "");
            } catch (Exception e) {
            }
        }
        // Only a successful save is cached, so a failed attempt can be retried on the next save
        // click.
        if (uri != null) {
            savedImageUris.put(getImageKey(), uri);
            Log.e("test", "====> save: " + getImageKey() + ", " + uri);
        }
        return uri;
    }

    private Disposable shareDisposable;
    private String retainTag;

    public void shareResult() {
        if (saveDisabled) {
            return;
        }
        Analytics.track(statisticPrefix + "Share",
                new String[]{"FunctionEntrance", fromSource});
        // Disposing any earlier share chain keeps rapid repeated taps from opening several
        // dialogs.
        if (shareDisposable != null) {
            shareDisposable.dispose();
        }
        shareDisposable = Observable.just("")
                .observeOn(SchedulerProvider.getInstance().mainThread())
                .map(s -> {
                    Bitmap bitmap = getResultBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        return Bitmap.createBitmap(bitmap);
                    }
                    return null;
                })
                .subscribeOn(SchedulerProvider.getInstance().mainThread())
                .subscribe(bitmap -> showShareDialog(bitmap), e -> showShareError(e));
    }

    private void showShareDialog(Bitmap bitmap) throws Exception {
        ShareDialog.show(this, bitmap, retainTag);
    }

    /**
     * Any share failure, including the null-bitmap case above, produces the same generic toast;
     * the throwable itself is not used.
     */
    private static void showShareError(Throwable error) throws Exception {
        ToastUtils.showRes(R.string.share_failed_inner_error);
    }

    protected abstract Bitmap getResultBitmap();

    protected abstract String getStatisticKey();

    protected abstract String getPageEntrance();

    protected abstract String getActionKey();

    protected void saveImageToGallery() {
        if (hasStoragePermission()) {
            if (hasStoragePermission()) {
                // The bitmap is fetched on the main thread, written on the io scheduler, and the
                // result is handled back on the main thread. A null Uri from saveBitmapToFile
                // becomes an RxJava error, so it reaches the failure toast.
                saveDisposable = Observable.just("")
                        .observeOn(SchedulerProvider.getInstance().mainThread())
                        .map(s -> getResultBitmap())
                        .observeOn(SchedulerProvider.getInstance().io())
                        .map(bitmap -> saveBitmapToFile(bitmap))
                        .subscribeOn(SchedulerProvider.getInstance().mainThread())
                        .observeOn(SchedulerProvider.getInstance().mainThread())
                        .subscribe(uri -> {
                                    // Success is judged by the cache rather than by the emitted
                                    // Uri, since saveBitmapToFile caches only Uris it actually
                                    // produced.
                                    if (savedImageUris.containsKey(getImageKey())) {
                                        setupSubclassView();
                                        showToast(getString(R.string.image_edit_save_success));
                                    } else {
                                        showToast(getString(R.string.image_edit_save_fail_no_reason));
                                    }
                                },
                                throwable -> {
                                    showToast(getString(R.string.image_edit_save_fail_no_reason));
                                });
            } else {
                showToast(getString(R.string.image_edit_save_fail_no_reason));
            }
        } else {
            // Without permission, the request goes out with code 4008, the same code the result
            // handlers below check for; no save is attempted in this call.
            PathProvider.requestPermission(this,
                    4008,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }


    protected abstract String getImageKey();

    /**
     * Treats the permission as available unless PathProvider reports it as denied.
     */
    protected boolean hasStoragePermission() {
        return !PathProvider.isPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Once the storage permission prompt returns, the random photo list is refreshed off the
        // UI thread, whether or not permission was granted.
        if (requestCode == 4008) {
            ThreadPool.runOnNonUIThread(new Runnable() {
                @Override
                public void run() {
                    RandomPhotoLoader.getInstance().refreshPhotos();
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the same request code coming back through an activity result, for example from a
        // settings screen, in the same way.
        if (requestCode == 4008) {
            ThreadPool.runOnNonUIThread(new Runnable() {
                @Override
                public void run() {
                    RandomPhotoLoader.getInstance().refreshPhotos();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Pending save and share chains are disposed so their main-thread callbacks do not touch a
        // destroyed activity.
        if (saveDisposable != null) {
            saveDisposable.dispose();
        }
        if (shareDisposable != null) {
            shareDisposable.dispose();
        }
        super.onDestroy();
        // If this screen moved on to a new photo flow, the flag stays true for the next screen;
        // otherwise it is reset.
        if (!finishedNavigating) {
            skipResultFlag = false;
        }
    }

    protected abstract void setupSubclassView();

    protected void onAdClosed() {
        showResultPage();
    }

    protected void showResultPage() {
        Logger.d("test", "====> onEnterFullScreenAdClose");
        // The entry event is tracked only in predict mode 1. consumeFirstKey decides whether it is
        // logged as "firstin" or "UnFirstin" for this action name.
        if (getPredictMode() == 1) {
            Analytics.track(actionName, new String[]{
                    "functionItem", retainTag,
                    "ifFirst", PrefsSettings.consumeFirstKey(actionName) ? "firstin" : "UnFirstin",
                    "pageEntrance", entryFunction
            });
        }
        reportRetainPopups();
    }

    private boolean retainDialogShown;
    private String resultPageName;

    /**
     * Reports the results of popups that led to this screen. The stored markers are then cleared,
     * so each popup is reported once.
     */
    private void reportRetainPopups() {
        String key = PrefsSettings.getGuideSex();
        if (!TextUtils.isEmpty(key)) {
            // The popup kind is inferred by comparing the title text with localized resource
            // strings.
            if (TextUtils.equals(getTitleText(), getResources().getString(R.string.age_camera))) {
                Analytics.track("HomePageOldPopupResult", new String[]{"firstin", isFirstIn() ? "firstin" : "UnFirstin"
                        , "success", "true", "dialogStyle", key});
            } else if (TextUtils.equals(getTitleText(), getString(R.string.rejuvenation_shutter))) {
                Analytics.track("HomePageKidPopupResult", new String[]{"firstin", isFirstIn() ? "firstin" : "UnFirstin"
                        , "success", "true", "dialogStyle", key});
            }
            PrefsSettings.setGuideSex("");
        }
        String dialogInfo = PrefsSettings.getAppRetainInfo();
        if (!TextUtils.isEmpty(dialogInfo)) {
            // The stored info must have exactly two "&"-separated parts; for example "3&Aging"
            // logs PopupShowCount=3 and RetentionfunctionItem=Aging. Any other shape is dropped
            // without an event, but it is still cleared.
            String[] args = dialogInfo.split("&");
            if (args != null && args.length == 2) {
                Analytics.track("APPExitRetentionPopupResult", new String[]{"PopupShowCount"
                        , args[0], "RetentionfunctionItem", args[1], "success", "true"});
            }
            PrefsSettings.setAppRetainInfo("");
        }
    }

    protected abstract String getTitleText();

    protected abstract String getRetainTag();

    /**
     * Chooses between remote scanning and local face detection by action key. Local detection
     * answers through the onPrimary/onSecondary callbacks, and any exception while setting it up
     * falls back to the remote scan.
     */
    protected void processImagePath(String path) {
        String key = getActionKey();
        if (TextUtils.equals(key, "ACTION_AGING_SCANNER")) {
            scannerHelper.scan(path, getActionCategory());
        } else if (TextUtils.equals(key, "ACTION_AGE_CAMERA")) {
            // For the age camera, a static switch in AgeCameraReportActivity decides between the
            // remote scan and local detection.
            if (AgeCameraReportActivity.useRemoteScan()) {
                scannerHelper.scan(path, getActionCategory());
            } else {
                try {
                    faceDetector = new BitmapPresenter();
                    faceDetector.setListener(this);
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    faceDetector.process(bitmap);
                } catch (Exception e) {
                    scannerHelper.scan(path, getActionCategory());
                }
            }
        } else if (TextUtils.equals(key, "ACTION_ANIMAL_FACE")
                || TextUtils.equals(key, "ACTION_ANIMAL_PREDICT")
                || TextUtils.equals(key, "ACTION_PREDICT_BABY_YOU")) {
            try {
                faceDetector = new BitmapPresenter();
                faceDetector.setListener(this);
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                faceDetector.process(bitmap);
            } catch (Exception e) {
                scannerHelper.scan(path, getActionCategory());
            }
        } else {
            scannerHelper.scan(path, getActionCategory());
        }
    }

    /**
     * Defaults to -1; subclasses return 1 to enable the predict-mode tracking and retry behaviour.
     */
    protected int getPredictMode() {
        return -1;
    }

    /**
     * Maps the action key to the numeric category passed to the scanner; for example
     * "ACTION_DAILY_FACE" gives 2 and any unlisted key gives -1. A null action key throws inside
     * the switch.
     */
    public int getActionCategory() {
        int category = -1;
        switch (getActionKey()) {
            case "ACTION_AGE_CAMERA":
            case "ACTION_PREVIOUS_LIFE":
            case "ACTION_REJUVENATION_SHUTTER":
            case "ACTION_CHANGE_CLOTHING":
            case "ACTION_GENDER_SWITCH":
            case "ACTION_HAIR_STYLE":
            case "ACTION_EXOTIC_BLEND":
            case "ACTION_ANIMAL_PREDICT":
            case "ACTION_ANIMAL_FACE":
            case "ACTION_OLD_STYLE_CLOTHES":
                category = 3;
                break;

            case "ACTION_PREDICT_FUTURE":
            case "ACTION_DAILY_FACE":
                category = 2;
                break;
            case "ACTION_PREDICT_BABY_YOU":
            case "ACTION_PREDICT_BABY_PARTNER":
                category = 1;
                break;
            case "ACTION_ETHNIC":
                category = 4;
                break;
            case "ACTION_AGING_SCANNER":
                category = 10;
                break;
            case "ACTION_BEAUTY_CONTEST_YOU":
            case "ACTION_BEAUTY_CONTEST_RIVAL":
                category = 5;
                break;
            default:
                category = -1;
                break;
        }
        return category;
    }

    private int lastErrorCode = -9999;

    @Override
    public void onScanProgress(boolean success, int errorCode, int step, int totalSteps) {
        // errorCode is compared with string resource ids: the three face-detection ids select the
        // face-error dialog, and any other value selects the generic error dialog.
        handleDetectResult(isFaceDetectError(errorCode));
    }

    /**
     * Offline, it shows only a network toast and keeps no pending dialog. Online, the dialog is
     * shown at once if the activity is resumed and no ad is showing; otherwise the choice is
     * stored for onResume.
     */
    public void handleDetectResult(boolean faceDetectError) {
        hideLoading();
        if (!NetworkUtils.isConnected()) {
            ToastUtils.show(getString(R.string.net_connect_error), Toast.LENGTH_SHORT);
        } else if (!adShowing && resumed) {
            showErrorDialog(faceDetectError);
        } else {
            pendingShowError = faceDetectError;
        }
    }

    /**
     * A nullable Boolean, so null means nothing is pending while true or false records which
     * dialog to show.
     */
    private Boolean pendingShowError;

    private void showErrorDialog(boolean faceDetectError) {
        // The mask overlay is hidden first so the dialog is not covered by a loading mask.
        View maskLayout = findViewById(R.id.layout_mask);
        if (maskLayout != null) {
            setViewVisible(maskLayout, false);
        }
        if (faceDetectError) {
            FaceDetectErrorDialog.show(this,
                    () -> ignoreDetectRetry(),
                    () -> retakePhoto(),
                    retainTag);
        } else {
            FaceErrorDialog.show(this,
                    R.string.process_result_error,
                    R.string.cancel,
                    R.string.error_dialog_button_retry,
                    () -> ignoreErrorCancel(),
                    () -> retryAfterError());
        }
    }

    /**
     * finish() only schedules destruction, so the flags set after it are already in place when
     * onDestroy checks finishedNavigating.
     */
    private void retakePhoto() {
        TakePhotoActivity.startPhotoFlow(this, getActionKey(), fromSource);
        finish();
        skipResultFlag = true;
        finishedNavigating = true;
    }

    private void retryAfterError() {
        // Retry acts only in predict mode 1, with access granted, or when skipResultFlag is
        // already set; otherwise closing the dialog leaves the user on this screen.
        if (getPredictMode() == 1
                || AccessChecker.hasAccess()
                || skipResultFlag) {
            // The "FutureBaby" and "beautycontest" flows restart in FutureBabyActivity instead of
            // the single-photo capture flow.
            if (!TextUtils.equals(getRetainTag(), "FutureBaby")
                    && !TextUtils.equals(getRetainTag(), "beautycontest")) {
                TakePhotoActivity.startPhotoFlow(this, getActionKey(), fromSource);
            } else {
                FutureBabyActivity.start(this, getActionKey(), fromSource);
            }
            finish();
            skipResultFlag = true;
            finishedNavigating = true;
        }
    }

    private static void ignoreErrorCancel() {
        // no-op, we just close the error notification
    }

    private static void ignoreDetectRetry() {
        // no-op, we just close the error notification
    }

    /**
     * Changes visibility only when the state actually differs, and mirrors each change to
     * VdsAgent. Hiding uses GONE, so the view also gives up its layout space.
     */
    protected void setViewVisible(View view, boolean visible) {
        if (view != null) {
            if (visible && view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(view, View.VISIBLE);
            } else if (!visible && view.getVisibility() == View.VISIBLE) {
                view.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(view, View.GONE);
            }
        }
    }

    private boolean isFaceDetectError(int errorCode) {
        return errorCode == R.string.detect_face_error
                || errorCode == R.string.detect_face_error_client
                || errorCode == R.string.detect_face_error_scanner;
    }

    /**
     * Hook for subclasses; the base class treats no error code as retryable.
     */
    protected boolean isErrorRetryable(int errorCode) {
        return false;
    }

    protected abstract String getActionName();

    @Override
    public void onFaceScans(List scanInfos) {

    }

    @Override
    public void onFaceScan(BaseFaceScanBean bean) {
        // nothing to do here
    }

    @Override
    public void onScanCompleted() {
        // Completion of a scan is routed to the generic, non-face error dialog path.
        handleDetectResult(false);
    }

    @Override
    public void onStateReset() {
        // Nothing to do
    }

    /**
     * Receives the bean built from the first detected face by onSecondaryResult; subclasses
     * override it to render the result.
     */
    protected void onCommonFaceBean(CommonFaceBean commonFaceBean) {
        // No-op
    }

    protected void onResultReady() {
        // No-op
    }

    @Override
    public void onPrimaryError(@NonNull Exception ex) {
        // A failure in either local detection stage is treated as a face-detection error and leads
        // to the retake dialog.
        handleDetectResult(true);
    }

    @Override
    public void onPrimaryResult(@NonNull List<FaceInfo> faceInfos) {
        // Nothing to do
    }

    /**
     * Final, so the empty-list handling cannot be bypassed. Only the first face is used; an empty
     * or null list leads to the face-error dialog.
     */
    @Override
    public final void onSecondaryResult(@NonNull List<FaceInfo> faceInfos) {
        if (faceInfos == null || faceInfos.isEmpty()) {
            handleDetectResult(true);
        } else {
            onCommonFaceBean(ScanResultBuilder.build(faceInfos.get(0)));
        }
    }

    @Override
    public void onSecondaryError(@NonNull Exception ex) {
        handleDetectResult(true);
    }
}

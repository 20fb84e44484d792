/*
 * Reads the photo and context from the intent and shows the photo under a looping scan-line
 * animation. initView then takes one of three paths: a face bean passed in, the on-device
 * BitmapPresenter, or ScanPresenter with a category from getScanCategory. Every path ends in
 * openReport or one of the two error dialogs, and the done flag keeps only the first outcome.
 * Remote results arrive through onFaceScans, onScanProgress and onScanCompleted; local ones arrive
 * through the primary and secondary callbacks. openReport picks the report activity by actionType
 * and closes this page.
 */
package com.components;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.evvemex.camera.R;
import com.evvemex.camera.bean.face.AgeCameraFaceBean;
import com.evvemex.camera.bean.face.BaseFaceScanBean;
import com.evvemex.camera.bean.face.FaceDetectBeanV4;
import com.evvemex.camera.bean.face.FaceDetectRectBean;
import com.evvemex.camera.bean.face.ScanInfo;
import com.evvemex.camera.bean.face.ScanInfoBean;
import com.evvemex.camera.mvp.view.dialog.FaceDetectErrorDialog;
import com.evvemex.camera.mvp.view.dialog.FaceErrorDialog;

import defaultpackage.BitmapPresenter;
import defaultpackage.FaceImageStore;
import defaultpackage.FaceInfo;
import defaultpackage.FaceScanCallback;
import defaultpackage.FaceScanPresenter;
import defaultpackage.ImageEncoder;
import defaultpackage.Presenter;
import defaultpackage.ScanPresenter;
import defaultpackage.ScanResultBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Scans the photo for a face, on the face server or, for the features whose reports work on
 * local landmarks, with the on-device detector, and opens the feature's report with the result.
 * No face or a failed scan shows an error dialog whose retry goes back to the camera. A
 * successful scan is kept for the camera page's last-photo shortcut.
 */
public class ScanningActivity extends BaseMvpActivity
        implements FaceScanCallback.Listener, BitmapPresenter.PresenterListener {

    private String actionType;
    private String imagePath;
    private String imagePath2;
    private String fromSource;
    private String statisticPrefix;
    private boolean lockFun;
    /**
     * Only startWithFaceData sets this flag, and only the baby and beauty report receives it.
     */
    private boolean groupMode;
    private int index;
    private ScanPresenter scanPresenter;
    private BitmapPresenter localDetector;
    /**
     * The ratio of the decoded bitmap's width to the file's full width, passed to the animal-face
     * report; it stays 1 unless local detection runs.
     */
    private float localScale = 1f;
    private ObjectAnimator scanAnimator;
    /**
     * Set by the first result or error, so later callbacks are ignored.
     */
    private boolean done;

    public static void start(Activity activity, String actionType, String path, String path2, String from,
                             String statisticPrefix, boolean lockFun, int index) {
        // Sends the same extras as startWithFaceData, without group mode or a cached result.
        activity.startActivity(intent(activity, actionType, lockFun, path, path2, from, statisticPrefix, index));
    }

    /**
     * Starts with a scan result the camera page already has for this photo (face beans, or face
     * boxes for the age scanner); without one the photo is scanned as usual.
     */
    public static void startWithFaceData(Activity activity, String actionType, boolean lockFun,
                                         BaseFaceScanBean faceScanBean, String path, boolean groupMode,
                                         String path2, String from, String statisticPrefix,
                                         FaceDetectRectBean faceDetectRectBean, ScanInfoBean specialScanBean,
                                         int index) {
        // The face bean, face boxes and special scan bean travel as extras, but initView reads
        // back only the face bean.
        Intent intent = intent(activity, actionType, lockFun, path, path2, from, statisticPrefix, index);
        intent.putExtra("EXTRA_GROUP_MODE", groupMode);
        intent.putExtra("EXTRA_KEY_FACE_SCAN", faceScanBean);
        intent.putExtra("EXTRA_KEY_FACE_RECTS", faceDetectRectBean);
        intent.putExtra("EXTRA_KEY_SPECIAL_SCAN_BEAN", specialScanBean);
        activity.startActivity(intent);
    }

    private static Intent intent(Activity activity, String actionType, boolean lockFun, String path,
                                 String path2, String from, String statisticPrefix, int index) {
        Intent intent = new Intent(activity, ScanningActivity.class);
        intent.putExtra("EXTRA_ACTION", actionType);
        intent.putExtra("EXTRA_LOCK_FUN", lockFun);
        intent.putExtra("EXTRA_IMG_PATH", path);
        intent.putExtra("EXTRA_IMG_PATH_2", path2);
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_STATISTIC_PREFIX", statisticPrefix);
        intent.putExtra("extra_index", index);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.camera_activity_scanning;
    }

    @Override
    protected void addPresenters(List<Presenter> presenters) {
        // Reads the action straight from the intent rather than from the actionType field.
        scanPresenter = new ScanPresenter(this, getIntent().getStringExtra("EXTRA_ACTION"));
        presenters.add(scanPresenter);
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        actionType = intent.getStringExtra("EXTRA_ACTION");
        imagePath = intent.getStringExtra("EXTRA_IMG_PATH");
        imagePath2 = intent.getStringExtra("EXTRA_IMG_PATH_2");
        fromSource = intent.getStringExtra("EXTRA_FROM");
        statisticPrefix = intent.getStringExtra("EXTRA_STATISTIC_PREFIX");
        lockFun = intent.getBooleanExtra("EXTRA_LOCK_FUN", false);
        groupMode = intent.getBooleanExtra("EXTRA_GROUP_MODE", false);
        index = intent.getIntExtra("extra_index", 0);

        // A null bitmap clears the photo view and, unless a face bean was passed in, leads to the
        // no-face dialog.
        Bitmap bitmap = ImageEncoder.decodeBitmap(imagePath, 400, 1500);
        ((ImageView) findViewById(R.id.camera_iv_photo)).setImageBitmap(bitmap);
        View line = findViewById(R.id.camera_scan_line);
        // The line sweeps down 60% of the screen height and back, 1.5 seconds each way, until
        // stopAnimation cancels it.
        scanAnimator = ObjectAnimator.ofFloat(line, "translationY", 0, getResources().getDisplayMetrics().heightPixels * 0.6f);
        scanAnimator.setDuration(1500);
        scanAnimator.setRepeatMode(ValueAnimator.REVERSE);
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanAnimator.start();

        BaseFaceScanBean cached = intent.getParcelableExtra("EXTRA_KEY_FACE_SCAN");
        // A passed-in bean is used only when it is an AgeCameraFaceBean and the action doesn't
        // need local landmarks; otherwise the photo is scanned again.
        if (cached instanceof AgeCameraFaceBean && !usesLocalDetection(actionType)) {
            onFaceScans(Collections.singletonList(cached));
        } else if (bitmap == null) {
            showNoFace();
        } else if (usesLocalDetection(actionType)) {
            // Decoding bounds only reads the file's full size without loading pixels. For example,
            // a 3000-wide file decoded to 1500 wide gives a localScale of 0.5. The max(1, ...)
            // avoids dividing by zero when the size can't be read.
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, bounds);
            localScale = (float) bitmap.getWidth() / Math.max(1, bounds.outWidth);
            localDetector = new BitmapPresenter();
            localDetector.setListener(this);
            // The detector reports back through the onPrimary and onSecondary callbacks below.
            localDetector.process(bitmap);
        } else {
            scanPresenter.scan(imagePath, getScanCategory(actionType));
        }
    }

    /** The features whose reports place their effect on on-device face landmarks. */
    static boolean usesLocalDetection(String action) {
        return TextUtils.equals(action, "ACTION_ANIMAL_FACE")
                || TextUtils.equals(action, "ACTION_PREDICT_BABY_YOU");
    }

    /** The scan type the face server is asked for, as the report pages map it. */
    static int getScanCategory(String action) {
        // A switch on a String throws NullPointerException for a null action, so callers must pass
        // one. Any action not listed, such as ACTION_ANIMAL_FACE, falls back to 3.
        switch (action) {
            case "ACTION_PREDICT_FUTURE":
            case "ACTION_DAILY_FACE":
                return 2;
            case "ACTION_PREDICT_BABY_YOU":
            case "ACTION_PREDICT_BABY_PARTNER":
                return 1;
            case "ACTION_ETHNIC":
                return 4;
            case "ACTION_AGING_SCANNER":
                return 10;
            case "ACTION_BEAUTY_CONTEST_YOU":
            case "ACTION_BEAUTY_CONTEST_RIVAL":
                return 5;
            default:
                return 3;
        }
    }

    // ---------------------------------------------------------------- scan results

    @Override
    public void onFaceScan(BaseFaceScanBean faceScanBean) {
        // the whole list comes next through onFaceScans
    }

    @Override
    public void onFaceScans(List results) {
        // Ignores results that arrive after the first outcome or once the page is finishing.
        if (done || isFinishing()) {
            return;
        }
        done = true;
        // Only the first face opens the report, but the whole list is kept for the last-photo
        // shortcut.
        AgeCameraFaceBean face = (AgeCameraFaceBean) results.get(0);
        keepForLastPhoto(new ArrayList<Object>(results));
        openReport(face, null);
    }

    @Override
    public void onScanProgress(boolean result, int errorCode, int total, int percent) {
        // The three face-not-found messages, compared as string resource ids, lead to the no-face
        // dialog; any other error code is shown as a network failure.
        if (errorCode == R.string.detect_face_error || errorCode == R.string.detect_face_error_client
                || errorCode == R.string.detect_face_error_scanner) {
            showNoFace();
        } else {
            showScanFailed();
        }
    }

    @Override
    public void onScanCompleted() {
        // If a report has already opened, the page is finishing and this call does nothing.
        showScanFailed();
    }

    @Override
    public void onSecondaryResult(@NonNull List<FaceInfo> faceInfos) {
        if (done || isFinishing()) {
            return;
        }
        // An empty detector result means no face. Otherwise, the first face goes to the report
        // with no remote bean.
        if (faceInfos == null || faceInfos.isEmpty()) {
            showNoFace();
            return;
        }
        done = true;
        openReport(null, faceInfos.get(0));
    }

    @Override
    public void onSecondaryError(@NonNull Exception exception) {
        showNoFace();
    }

    @Override
    public void onPrimaryResult(@NonNull List<FaceInfo> faceInfos) {
        // Primary and secondary detector results are handled the same way.
        onSecondaryResult(faceInfos);
    }

    @Override
    public void onPrimaryError(@NonNull Exception exception) {
        showNoFace();
    }

    /** Keeps the scanned photo (outside the camera's face folder, which it empties) and its result. */
    private void keepForLastPhoto(List<Object> result) {
        // The kept file name is fixed, so each successful scan replaces the previous one.
        File kept = new File(FaceImageStore.PHOTO_DIR, "last_face.jpg");
        // The photo is decoded and encoded again rather than copied. The result is cached under
        // the action's scan category only if the save succeeded.
        Bitmap bitmap = ImageEncoder.decodeBitmap(imagePath, 400, 1500);
        if (bitmap != null && ImageEncoder.saveBitmap(kept.getAbsolutePath(), bitmap)) {
            FaceScanPresenter.cacheResult(getScanCategory(actionType), kept.getAbsolutePath(), result);
        }
    }

    private ScanInfo scanInfo() {
        // Report pages get a ScanInfo that holds only the scanned path.
        return new ScanInfo(Collections.singletonList(imagePath));
    }

    /**
     * Builds the report bean from the remote face's gender, ethnicity and contour, with the
     * scanned image as its only image.
     */
    private FaceDetectBeanV4 detectBean(AgeCameraFaceBean face) {
        FaceDetectBeanV4 bean = new FaceDetectBeanV4();
        bean.gender = face.getGender();
        bean.ethnicity = face.getEthnicity();
        bean.setLandMark(face.getFaceContour());
        ArrayList<String> images = new ArrayList<>();
        images.add(imagePath);
        bean.setImgList(images);
        return bean;
    }

    /** Opens the report the action belongs to, with the remote face or the local one. */
    private void openReport(AgeCameraFaceBean face, FaceInfo localFace) {
        // Local-detection actions arrive with localFace set and face null, and remote ones the
        // other way round, so each action must be routed to a report that uses the matching data.
        // The baby and beauty report gets only the paths and flags.
        switch (actionType) {
            case "ACTION_PREDICT_BABY_YOU":
            case "ACTION_PREDICT_BABY_PARTNER":
            case "ACTION_BEAUTY_CONTEST_YOU":
            case "ACTION_BEAUTY_CONTEST_RIVAL":
                FutureBabyActivity.start(this, actionType, imagePath, imagePath2, fromSource, groupMode, lockFun);
                break;
            case "ACTION_ANIMAL_FACE":
                AnimalFaceReportActivity.start(this, ScanResultBuilder.build(localFace), scanInfo(), localScale,
                        fromSource, statisticPrefix, lockFun);
                break;
            case "ACTION_HAIR_STYLE":
                HairStyleReportActivity.launch(this, detectBean(face), scanInfo(), fromSource, statisticPrefix, lockFun);
                break;
            case "ACTION_PREVIOUS_LIFE":
                PastAndPresentActivity.start(this, detectBean(face), scanInfo(), fromSource, statisticPrefix, lockFun);
                break;
            case "ACTION_OLD_STYLE_CLOTHES":
                OldStyleResultActivity.start(this, detectBean(face), scanInfo(), fromSource, statisticPrefix, lockFun, index);
                break;
            case "ACTION_AGING_SCANNER":
                AgingScannerReportActivity.start(this, detectBean(face), scanInfo(), fromSource, statisticPrefix, lockFun);
                break;
            case "ACTION_CHANGE_CLOTHING":
                ClothingReportActivity.launch(this, ScanResultBuilder.build(face, scanInfo()), scanInfo(), fromSource, statisticPrefix, lockFun);
                break;
            case "ACTION_EXOTIC_BLEND":
                ExoticBlendReportActivity.start(this, ScanResultBuilder.build(face, scanInfo()), scanInfo(), fromSource, statisticPrefix, lockFun);
                break;
            case "ACTION_REJUVENATION_SHUTTER":
                RejuvenationReportActivity.start(this, ScanResultBuilder.build(face, scanInfo()), scanInfo(), fromSource, statisticPrefix, lockFun);
                break;
            case "ACTION_AGE_CAMERA":
                AgeCameraReportActivity.start(this, ScanResultBuilder.build(face, scanInfo()), scanInfo(), fromSource, statisticPrefix, lockFun);
                break;
            case "ACTION_GENDER_SWITCH":
                GenderSwitchReportActivity.start(this, ScanResultBuilder.build(face, scanInfo()), scanInfo(), fromSource, statisticPrefix, lockFun);
                break;
            case "ACTION_ANIMAL_PREDICT":
                AnimalPredictReportActivity.start(this, ScanResultBuilder.build(face, scanInfo()), scanInfo(), fromSource, statisticPrefix, lockFun);
                break;
            // An action with no report here shows the failure dialog, and the page stays open.
            default:
                showScanFailed();
                return;
        }
        // Finishing after the report starts means leaving the report skips this page.
        finish();
    }

    // ---------------------------------------------------------------- errors

    private void showNoFace() {
        // Checking done means a second no-face signal, or one that arrives after a result, opens
        // no second dialog.
        if (done || isFinishing()) {
            return;
        }
        done = true;
        stopAnimation();
        // The dialog's close finishes the page; its retry restarts the camera flow for the same
        // action.
        FaceDetectErrorDialog.show(this, this::finish, this::backToCamera, actionType);
    }

    private void showScanFailed() {
        if (isFinishing()) {
            return;
        }
        // Setting done drops any later result once the failure dialog is up.
        done = true;
        stopAnimation();
        FaceErrorDialog.show(this, R.string.camera_scan_network_error, R.string.camera_close, R.string.camera_retry,
                this::finish, this::backToCamera);
    }

    private void backToCamera() {
        // Returns to the camera with the same action, source and lock state, then closes this
        // page.
        TakePhotoActivity.startPhotoFlow(this, actionType, fromSource, lockFun);
        finish();
    }

    private void stopAnimation() {
        if (scanAnimator != null) {
            scanAnimator.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        stopAnimation();
        // Detaching the listener keeps a late detector result from reaching a destroyed page.
        if (localDetector != null) {
            localDetector.setListener(null);
        }
        super.onDestroy();
    }
}

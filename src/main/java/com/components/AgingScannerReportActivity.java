/*
 * Sends the first scanned photo to the face server and draws each returned face on
 * AgingScannerView, with the save and share buttons wired to saveResultImage and shareResult.
 * initView encodes the image on the io scheduler and chains the getAgeAndCoordinate request. The
 * reply is handled on the main thread in showFaces, while a failed request is reported and passed
 * to handleDetectResult(false). showLoading and hideLoading are overridden to toggle this layout's
 * own iv_loading view, and onDestroy disposes the request.
 */
package com.components;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.evvemex.camera.R;
import com.evvemex.camera.bean.face.FaceDetectBeanV4;
import com.evvemex.camera.bean.face.FaceRectBean;
import com.evvemex.camera.bean.face.ScanInfo;
import com.evvemex.camera.bean.request.DetectAgeCoordinateRequest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import defaultpackage.ApiHelper;
import defaultpackage.BitmapDecoder;
import defaultpackage.FaceImageCodec;
import defaultpackage.SchedulerProvider;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

/**
 * Report of the aging scanner: the photo with each face's sex and age as the face server tells
 * them (/facesecret/getAgeAndCoordinate), drawn by AgingScannerView.
 */
public class AgingScannerReportActivity extends BaseReportActivity<FaceDetectBeanV4> {
    private AgingScannerView scannerView;
    private View loadingView;
    /**
     * The one request started in initView, kept so onDestroy can cancel it.
     */
    private Disposable requestDisposable;

    public static void start(Context context, FaceDetectBeanV4 resultBean, ScanInfo scanInfo, String from, String statisticPrefix, boolean lockFun) {
        Intent intent = new Intent(context, AgingScannerReportActivity.class);
        intent.putExtra("EXTRA_KEY_RESULT", resultBean);
        intent.putExtra("EXTRA_KEY_SCAN_INFO", scanInfo);
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_STATISTIC_PREFIX", statisticPrefix);
        intent.putExtra("EXTRA_LOCK_FUN", lockFun);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.reports_activity_aging_scanner;
    }

    @Override
    public void initView() {
        super.initView();
        ((TextView) findViewById(R.id.tv_title)).setText(getTitleText());
        scannerView = findViewById(R.id.reports_aging_view);
        // loadingView must be found before the showLoading call below, which uses it.
        loadingView = findViewById(R.id.iv_loading);
        findViewById(R.id.tv_save).setOnClickListener(v -> saveResultImage());
        findViewById(R.id.tv_share).setOnClickListener(v -> shareResult());
        // Precondition: scanInfo holds at least one image path; only the first is sent.
        String path = scanInfo.getImgList().get(0);
        showLoading();
        // The reply is delivered on the main thread because showFaces touches views.
        requestDisposable = Observable.fromCallable(() -> FaceImageCodec.encode(path))
                .subscribeOn(SchedulerProvider.getInstance().io())
                .flatMap(image -> ApiHelper.getApiService().getAgeAndCoordinate(new DetectAgeCoordinateRequest(image)))
                .observeOn(SchedulerProvider.getInstance().mainThread())
                .subscribe(response -> showFaces(path, response.getData()), e -> {
                    ApiHelper.reportApiError("getAgeAndCoordinate", e);
                    handleDetectResult(false);
                });
    }

    /** No face in the reply is a face detection error. */
    private void showFaces(String path, List<JsonObject> faces) {
        // Loading is hidden before either branch, so an empty reply also clears the spinner.
        hideLoading();
        // A null or empty face list ends as handleDetectResult(true), not as the request error
        // path.
        if (faces == null || faces.isEmpty()) {
            handleDetectResult(true);
            return;
        }
        List<FaceRectBean> beans = new ArrayList<>();
        Gson gson = new Gson();
        for (JsonObject face : faces) {
            // Gson maps each face object field by field onto FaceRectBean.
            beans.add(gson.fromJson(face, FaceRectBean.class));
        }
        scannerView.setFaceBeans(beans);
        // The photo is decoded again here on the main thread, from the same path that was sent.
        scannerView.setBitmap(BitmapDecoder.decodeFile(path));
        // Asks for a redraw once both the faces and the bitmap are in place.
        scannerView.invalidate();
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    protected Bitmap getResultBitmap() {
        return scannerView.getResultBitmap();
    }

    @Override
    protected void setupSubclassView() {
        ((TextView) findViewById(R.id.tv_save)).setText(R.string.saved);
    }

    @Override
    protected String getImageKey() {
        return "default";
    }

    @Override
    protected int getPredictMode() {
        return 2;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.aging_scanner);
    }

    @Override
    protected String getRetainTag() {
        return "AgingScanner";
    }

    @Override
    protected String getStatisticKey() {
        return "FilterResultShare";
    }

    @Override
    protected String getPageEntrance() {
        return "FilterResultSave";
    }

    @Override
    protected String getActionKey() {
        return "ACTION_AGING_SCANNER";
    }

    @Override
    protected String getActionName() {
        return "FilterResultShow";
    }

    @Override
    public void onDestroy() {
        // Cancelling before super.onDestroy keeps a late reply from reaching the views of a
        // destroyed screen.
        if (requestDisposable != null) {
            requestDisposable.dispose();
        }
        super.onDestroy();
    }
}

/*
 * Shows a gender-swapped version of the scanned photo next to the original, as two effect items.
 * Selecting an effect triggers loadEffectData. If no scan result exists yet, loadEffectData starts
 * a face scan, and onFaceScan builds the result and calls it again. The swap request encodes the
 * photo on the io scheduler, decodes the returned image to a file and hands that path to
 * loadEffectFromPath on the main thread.
 */
package com.components;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evvemex.camera.R;
import com.evvemex.camera.bean.face.AgeCameraFaceBean;
import com.evvemex.camera.bean.face.AgeCameraResultBean;
import com.evvemex.camera.bean.face.BaseFaceScanBean;
import com.evvemex.camera.bean.face.ScanInfo;
import com.evvemex.camera.bean.request.GenderSwapReportRequest;

import defaultpackage.ApiHelper;
import defaultpackage.EffectType;
import defaultpackage.EffectTypeData;
import defaultpackage.FaceImageCodec;
import defaultpackage.ScanResultBuilder;
import defaultpackage.SchedulerProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

/**
 * Report of the gender switch: the photo and the face server's picture of the other sex
 * (/facesecret/changeSex).
 */
public class GenderSwitchReportActivity extends CommonUIReportActivity<AgeCameraResultBean> {
    /**
     * Held so onDestroy can dispose the running request.
     */
    private Disposable requestDisposable;

    public static void start(Context context, AgeCameraResultBean resultBean, ScanInfo scanInfo, String from, String statisticPrefix, boolean lockFun) {
        Intent intent = new Intent(context, GenderSwitchReportActivity.class);
        intent.putExtra("EXTRA_KEY_RESULT", resultBean);
        intent.putExtra("EXTRA_KEY_SCAN_INFO", scanInfo);
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_STATISTIC_PREFIX", statisticPrefix);
        intent.putExtra("EXTRA_LOCK_FUN", lockFun);
        context.startActivity(intent);
    }

    @Override
    protected List<EffectType> getEffectTypes() {
        List<EffectType> types = new ArrayList<>();
        // Only one effect type is offered.
        types.add(new EffectType(getString(R.string.gender_swap), 0, 2));
        return types;
    }

    @Override
    protected List<EffectTypeData> getEffectDataList() {
        List<EffectTypeData> items = new ArrayList<>();
        // Item 0 shows the original photo through its file URI. Item 1 is the swap, with a fixed
        // drawable as its icon.
        items.add(new EffectTypeData(0, Uri.fromFile(new File(imagePath)).toString(), getString(R.string.original), true));
        items.add(new EffectTypeData(1, R.drawable.reports_gender_switch, getString(R.string.gender_swap)));
        return items;
    }

    @Override
    protected int getDefaultTypeIndex() {
        // Index 1 opens on the swap item rather than the original.
        return 1;
    }

    /** Tells the server the scanned sex, whose other it draws; a photo without a scan result is scanned first. */
    @Override
    protected void loadEffectData(EffectTypeData data) {
        // Without a scan result there is no sex to send. processImagePath scans first, and the
        // result comes back through onFaceScan.
        if (resultBean == null) {
            processImagePath(imagePath);
            return;
        }
        // A sex of 0 sends "Male", and any other value sends "Female".
        String gender = resultBean.sex == 0 ? "Male" : "Female";
        // Copied to a local so the background lambda encodes the path read now.
        String path = imagePath;
        // Encoding inside fromCallable runs on io, so file or encoding errors reach the error
        // handler like network ones.
        requestDisposable = Observable.fromCallable(() -> FaceImageCodec.encode(path))
                .subscribeOn(SchedulerProvider.getInstance().io())
                .flatMap(image -> ApiHelper.getApiService().changeSex(new GenderSwapReportRequest(image, gender)))
                .observeOn(SchedulerProvider.getInstance().io())
                .map(response -> FaceImageCodec.decodeToFile(response.getData(), "gender_"))
                .observeOn(SchedulerProvider.getInstance().mainThread())
                .subscribe(this::loadEffectFromPath, e -> {
                    // Reports the error under "changeSex" and passes false to handleDetectResult.
                    ApiHelper.reportApiError("changeSex", e);
                    handleDetectResult(false);
                });
    }

    @Override
    public void onFaceScan(BaseFaceScanBean bean) {
        // Casts to AgeCameraFaceBean, so this activity expects that scan type.
        resultBean = ScanResultBuilder.build((AgeCameraFaceBean) bean, scanInfo);
        // loadEffectData never reads its argument, so null is enough once resultBean is set.
        loadEffectData(null);
    }

    @Override
    protected boolean shouldAnimateProgress() {
        return true;
    }

    @Override
    protected int getPredictMode() {
        return 2;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.gender_swap);
    }

    @Override
    protected String getRetainTag() {
        return "GenderSwitch";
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
        return "ACTION_GENDER_SWITCH";
    }

    @Override
    protected String getActionName() {
        return "FilterResultShow";
    }

    @Override
    public void onDestroy() {
        if (requestDisposable != null) {
            requestDisposable.dispose();
        }
        super.onDestroy();
    }
}

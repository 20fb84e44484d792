/*
 * Result screen that shows a face photo alongside era-themed transformations, built on
 * CommonUIReportActivity. start packs the scan result and launch options into intent extras.
 * getEffectDataList builds the item list (the original photo plus three era items) and keeps it in
 * stageItems so icons can be swapped to male versions later in initView or onFaceScan. Choosing an
 * item, or a finished face scan, sends the image path, gender and an era label to ResultPresenter;
 * the reply arrives in onPastAndPresent, which saves the returned picture and loads it.
 */
package com.components;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.evvemex.camera.R;
import com.evvemex.camera.bean.face.AgeCameraFaceBean;
import com.evvemex.camera.bean.face.BaseFaceScanBean;
import com.evvemex.camera.bean.face.FaceDetectBeanV4;
import com.evvemex.camera.bean.face.ScanInfo;
import com.evvemex.camera.bean.response.PastAndPresentResponse;

import defaultpackage.EffectType;
import defaultpackage.EffectTypeData;
import defaultpackage.PastAndPresentCallback;
import defaultpackage.Presenter;
import defaultpackage.ResultPresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PastAndPresentActivity extends CommonUIReportActivity<FaceDetectBeanV4> implements PastAndPresentCallback.Listener {

    /**
     * Created in addPresenters, which has to run before loadEffectData or onFaceScan calls
     * requestEffect on it.
     */
    private ResultPresenter resultPresenter;
    /**
     * Caches the random era picked for item 1, so reselecting that item keeps asking for the same
     * era.
     */
    private String savedDynasty;
    /**
     * Era label last sent; onFaceScan reuses it, so this initial value is what a scan sends if no
     * item has set another label yet.
     */
    private String dynastyLabel = "民国";
    /**
     * Kept after getEffectDataList builds it, so the gender check can change icons on the same
     * objects the adapter shows.
     */
    private List<EffectTypeData> stageItems;

    public static void start(Context context,
                             FaceDetectBeanV4 beanV4,
                             ScanInfo scanInfo,
                             String from,
                             String statisticPrefix,
                             boolean lockFun) {
        Intent intent = new Intent(context, PastAndPresentActivity.class);
        intent.putExtra("EXTRA_KEY_RESULT", beanV4);
        intent.putExtra("EXTRA_KEY_SCAN_INFO", scanInfo);

        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_STATISTIC_PREFIX", statisticPrefix);
        intent.putExtra("EXTRA_LOCK_FUN", lockFun);

        context.startActivity(intent);
    }

    @Override
    protected List<EffectType> getEffectTypes() {
        List<EffectType> data = new ArrayList<>();
        data.add(new EffectType("前世身份", 0, 1));
        return data;
    }

    @Override
    public void initView() {
        super.initView();

        // For a male result, item types 1 to 3 get male icons while type 0 (the original photo)
        // keeps its thumbnail; nothing changes if the list has not been built yet, and
        // refreshAdapter makes the new icons visible.
        if (resultBean != null && TextUtils.equals("Male", resultBean.getGender())) {
            if (stageItems != null) {
                for (EffectTypeData child : stageItems) {
                    if (child.getType() == 1) {
                        child.setIconRes(R.drawable.ic_past_pre_man);
                    } else if (child.getType() == 2) {
                        child.setIconRes(R.drawable.ic_tang_pre_man);
                    } else if (child.getType() == 3) {
                        child.setIconRes(R.drawable.ic_han_logo_man);
                    }
                }
                refreshAdapter();
            }

        }
    }

    @Override
    protected List<EffectTypeData> getEffectDataList() {
        stageItems = new ArrayList<>();
        // Type 0 shows the photo itself, passed as a file Uri string built from imagePath.
        stageItems.add(new EffectTypeData(0, Uri.fromFile(new File(imagePath)).toString(), "原图", true));
        stageItems.add(new EffectTypeData(1, R.drawable.ic_past_pre, "前世的我"));
        stageItems.add(new EffectTypeData(2, R.drawable.ic_tang_pre, "唐朝的我"));
        stageItems.add(new EffectTypeData(3, R.drawable.ic_han_logo, "汉朝的我"));
        return stageItems;
    }

    @Override
    protected void loadEffectData(EffectTypeData data) {

        // Without a face result no effect request is made; the image path goes to processImagePath
        // instead.
        if (resultBean == null) {
            processImagePath(imagePath);
            return;
        }
        switch (getCurrentEffectId()) {
            case 1:
                // pick one era at random once, then reuse it
                if (TextUtils.isEmpty(savedDynasty)) {
                    // The parity of the current millisecond serves as a coin flip: an even value
                    // picks 清朝, an odd one 民国.
                    if (System.currentTimeMillis() % 2 == 0) {
                        dynastyLabel = "清朝";
                    } else {
                        dynastyLabel = "民国";
                    }
                    savedDynasty = dynastyLabel;
                } else {
                    dynastyLabel = savedDynasty;
                }
                break;
            case 2:
                dynastyLabel = "唐朝";
                break;
            case 3:
                dynastyLabel = "汉朝";
                break;
            // Other ids, such as 0 for the original, leave dynastyLabel as it was, and the request
            // below still goes out with that earlier label.
            default:
                break;
        }
        resultPresenter.requestEffect(imagePath, resultBean.gender, dynastyLabel);
    }

    @Override
    protected void addPresenters(List<Presenter> presenters) {
        super.addPresenters(presenters);
        resultPresenter = new ResultPresenter(this);
        presenters.add(resultPresenter);
    }

    @Override
    protected boolean shouldAnimateProgress() {
        return false;
    }

    /**
     * These overrides return fixed settings whose meaning is set by the superclass that reads
     * them.
     */
    @Override
    protected int getPredictMode() {
        return 2;
    }

    @Override
    protected String getRetainTag() {
        return "previousLife";
    }

    @Override
    protected String getActionName() {
        return "FilterResultShow";
    }

    @Override
    protected String getActionKey() {
        return "ACTION_PREVIOUS_LIFE";
    }

    @Override
    protected int getDefaultTypeIndex() {
        return 1;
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
    public void onFaceScan(BaseFaceScanBean baseFaceScanBean) {
        super.onFaceScan(baseFaceScanBean);
        // The scan bean is cast without a check, so any other BaseFaceScanBean subtype throws
        // ClassCastException here.
        AgeCameraFaceBean bean = (AgeCameraFaceBean) baseFaceScanBean;
        // A fresh result bean is built from the scan, carrying over gender, ethnicity and the face
        // contour as landmarks, and it replaces any earlier result.
        resultBean = new FaceDetectBeanV4();
        resultBean.gender = bean.getGender();
        resultBean.ethnicity = bean.getEthnicity();
        resultBean.setLandMark(bean.getFaceContour());

        if (TextUtils.equals("Male", bean.getGender())) {
            if (stageItems != null) {
                for (EffectTypeData child : stageItems) {
                    if (child.getType() == 1) {
                        child.setIconRes(R.drawable.ic_past_pre_man);
                    } else if (child.getType() == 2) {
                        child.setIconRes(R.drawable.ic_tang_pre_man);
                    } else if (child.getType() == 3) {
                        child.setIconRes(R.drawable.ic_han_logo_man);
                    }
                }
                refreshAdapter();
            }

        }
        // The request uses the current dynastyLabel whichever item is selected, so after a scan it
        // repeats the last era asked for.
        resultPresenter.requestEffect(imagePath, resultBean.gender, dynastyLabel);
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.past_life_status);
    }

    @Override
    public void onPastAndPresent(PastAndPresentResponse response) {
        showResultPic(response.getPic());
    }

    private void showResultPic(String pic) {
        // savePicture gives back a local path for the returned picture, or null, in which case the
        // loading indicator is hidden.
        String path = ResultPresenter.savePicture(pic);
        if (path == null) {
            hideLoading();
        }
        loadEffectFromPath(path);
    }
}

/*
 * Result screen for the style templates. It lists the original image plus six preset templates,
 * each marked usable unless UnlockManager reports its key locked, and applies the chosen one
 * through an OldStylePresenter. A selection goes through loadEffectData. If no face result exists
 * yet, the image is processed instead, and onFaceScan later builds resultBean and applies the
 * template remembered in selectedPreview. Entry id 0 is the original, so choosing it only hides
 * the loading state.
 */
package com.components;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evvemex.camera.R;
import com.evvemex.camera.bean.face.AgeCameraFaceBean;
import com.evvemex.camera.bean.face.BaseFaceScanBean;
import com.evvemex.camera.bean.face.FaceDetectBeanV4;
import com.evvemex.camera.bean.face.ScanInfo;

import defaultpackage.EffectType;
import defaultpackage.EffectTypeData;
import defaultpackage.OldStylePresenter;
import defaultpackage.Presenter;
import defaultpackage.StyleItem;
import defaultpackage.TemplateCallback;
import defaultpackage.UnlockManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OldStyleResultActivity extends CommonUIReportActivity<FaceDetectBeanV4> implements TemplateCallback.TemplateListener {

    private OldStylePresenter resultPresenter;
    private EffectTypeData selectedPreview;

    /**
     * Position tapped on the list screen plus one, returned as the default selection. For example,
     * list position 2 becomes 3.
     */
    private int index;

    public static void start(Context context, FaceDetectBeanV4 resultBean, ScanInfo info, String from, String
            statisticPrefix, boolean lockFunEnabled, int index) {
        Intent intent = new Intent(context, OldStyleResultActivity.class);
        intent.putExtra("EXTRA_KEY_RESULT", resultBean);
        intent.putExtra("EXTRA_KEY_SCAN_INFO", info);
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_STATISTIC_PREFIX", statisticPrefix);
        intent.putExtra("EXTRA_LOCK_FUN", lockFunEnabled);
        intent.putExtra("extra_index", index);
        context.startActivity(intent);
    }

    @Override
    protected void addPresenters(List<Presenter> presenterList) {
        // The base class's presenters are kept, and this activity's template presenter is added
        // after them.
        super.addPresenters(presenterList);
        resultPresenter = new OldStylePresenter(this);
        presenterList.add(resultPresenter);
    }

    @Override
    protected List<EffectType> getEffectTypes() {
        List<EffectType> effectTypes = new ArrayList<>();
        effectTypes.add(new EffectType(getString(R.string.one_click_travel), 0, 1));
        return effectTypes;
    }

    @Override
    protected List<EffectTypeData> getEffectDataList() {
        List<EffectTypeData> effectTypeDataList = new ArrayList<>();
        // Ids match positions in this list, with 0 as the untouched image read from imagePath as a
        // file URI. For each template, the last argument is true when UnlockManager does not
        // report its key locked.
        effectTypeDataList.add(new EffectTypeData(0, Uri.fromFile(new File(imagePath)).toString(), "原图", true, true));
        effectTypeDataList.add(new EffectTypeData(1, R.drawable.ic_old_style_preview_1, "至尊贵妃", "至尊贵妃-1", !UnlockManager.getInstance().isKeyLocked("至尊贵妃-1")));
        effectTypeDataList.add(new EffectTypeData(2, R.drawable.ic_old_style_preview_2, "灵渺知己", "灵渺知己-3", !UnlockManager.getInstance().isKeyLocked("灵渺知己-3")));
        effectTypeDataList.add(new EffectTypeData(3, R.drawable.ic_old_style_preview_3, "美丽新娘", "美丽新娘-2", !UnlockManager.getInstance().isKeyLocked("美丽新娘-2")));
        effectTypeDataList.add(new EffectTypeData(4, R.drawable.ic_old_style_preview_4, "皇子手绘", "皇子手绘-4", !UnlockManager.getInstance().isKeyLocked("皇子手绘-4")));
        effectTypeDataList.add(new EffectTypeData(5, R.drawable.ic_old_style_preview_5, "邪神", "邪神-6", !UnlockManager.getInstance().isKeyLocked("邪神-6")));
        effectTypeDataList.add(new EffectTypeData(6, R.drawable.ic_old_style_preview_6, "彼时江湖", "彼时江湖-5", !UnlockManager.getInstance().isKeyLocked("彼时江湖-5")));
        return effectTypeDataList;
    }

    @Override
    protected void loadEffectData(EffectTypeData effectTypeData) {
        // Kept so that onFaceScan can apply this entry once a scan result arrives.
        this.selectedPreview = effectTypeData;
        // A template cannot be applied yet without a face result, so the image is processed and
        // onFaceScan picks up selectedPreview afterwards.
        if (resultBean == null) {
            processImagePath(imagePath);
            return;
        }
        // For example, id 3 sends its template key to the presenter, while id 0 shows the original
        // and only hides loading.
        if (effectTypeData.getId() != 0) {
            resultPresenter.applyTemplate(imagePath, effectTypeData.getTemplateKey());
        } else {
            hideLoading();
        }
    }

    @Override
    public void onFaceScan(BaseFaceScanBean response) {
        super.onFaceScan(response);
        // The cast assumes the scan response is an AgeCameraFaceBean; any other subtype throws
        // ClassCastException here.
        AgeCameraFaceBean scanBean = (AgeCameraFaceBean) response;
        resultBean = new FaceDetectBeanV4();
        resultBean.gender = scanBean.getGender();
        resultBean.ethnicity = scanBean.getEthnicity();
        resultBean.setLandMark(scanBean.getFaceContour());
        // selectedPreview is null when no entry has been chosen yet. Both that case and id 0 end
        // with the original image shown.
        if(selectedPreview == null || selectedPreview.getId() == 0) {
            hideLoading();
            return;
        }
        resultPresenter.applyTemplate(imagePath, selectedPreview.getTemplateKey());
    }

    @Override
    protected int getDefaultTypeIndex() {
        return index;
    }

    @Override
    public void initView() {
        index = getIntent().getIntExtra("extra_index", 0);
        index += 1;
        // index is set before super.initView runs.
        super.initView();
    }

    @Override
    public void onTemplates(List<StyleItem> list) {
    }

    @Override
    protected String getActionKey() {
        return "ACTION_OLD_STYLE_CLOTHES";
    }

    @Override
    protected String getActionName() {
        return "CommonResultShow";
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.one_click_travel);
    }

    @Override
    protected String getRetainTag() {
        return "previousLife";
    }

    @Override
    protected String getPageEntrance() {
        return "CommonResultSave";
    }

    @Override
    protected String getStatisticKey() {
        return "CommonResultShare";
    }

    @Override
    protected boolean shouldAnimateProgress() {
        return false;
    }

    @Override
    protected int getPredictMode() {
        return 2;
    }

    /**
     * Hides loading first, then hands the reported string to loadEffectFromPath as a path to load.
     */
    @Override
    public void onError(String error) {
        hideLoading();
        loadEffectFromPath(error);
    }
}

/*
 * Shows the result screen for a childhood-photo effect, offering the original photo plus three age
 * choices (3, 10 and 20). start packs the scan result and options into an Intent, and the base
 * report activity drives the page through the overridden hooks. The base class builds the effect
 * list, initView then swaps in male icons, and loadEffectData or onFaceScan send a request to
 * agePresenter. The generated image comes back through onResult. When the screen closes, finish
 * logs popup results that are still stored in preferences and clears them.
 */
package com.components;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.evvemex.camera.R;
import com.evvemex.camera.bean.face.AgeCameraFaceBean;
import com.evvemex.camera.bean.face.AgeCameraResultBean;
import com.evvemex.camera.bean.face.BaseFaceScanBean;
import com.evvemex.camera.bean.face.ScanInfo;

import defaultpackage.Analytics;
import defaultpackage.EffectType;
import defaultpackage.EffectTypeData;
import defaultpackage.Presenter;
import defaultpackage.PrefsSettings;
import defaultpackage.ScanResultBuilder;
import defaultpackage.StringResultCallback;
import defaultpackage.AgeEffectPresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RejuvenationReportActivity extends CommonUIReportActivity<AgeCameraResultBean> implements StringResultCallback.Listener {

    private List<EffectTypeData> ageItems;
    private AgeEffectPresenter agePresenter;
    private String gender;


    /**
     * Starts this screen with extras under the key names shown. backShutter is stored as
     * "EXTRA_LOCK_FUN". resultBean may be null, and loadEffectData then falls back to
     * processImagePath.
     */
    public static void start(Context context, AgeCameraResultBean resultBean, ScanInfo scanInfo, String from, String statisticPrefix, boolean backShutter) {
        Intent intent = new Intent(context, RejuvenationReportActivity.class);
        intent.putExtra("EXTRA_KEY_RESULT", resultBean);
        intent.putExtra("EXTRA_KEY_SCAN_INFO", scanInfo);
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_STATISTIC_PREFIX", statisticPrefix);
        intent.putExtra("EXTRA_LOCK_FUN", backShutter);
        context.startActivity(intent);
    }


    @Override
    protected List<EffectType> getEffectTypes() {
        // Only one effect type is offered. Its items are the four entries from getEffectDataList.
        List<EffectType> types = new ArrayList<>();
        types.add(new EffectType("回到小时候", 0, 1));
        return types;
    }

    @Override
    protected List<EffectTypeData> getEffectDataList() {
        // Rebuilds ageItems on each call and keeps it in the field, so later icon swaps edit the
        // same objects the adapter shows. Id 0 is the unmodified photo loaded from imagePath as a
        // file URI. Ids 1 to 3 start with the default icons.
        ageItems = new ArrayList<>();
        ageItems.add(new EffectTypeData(0, Uri.fromFile(new File(imagePath)).toString(), "原图", true));
        ageItems.add(new EffectTypeData(1, R.drawable.ic_kid_3, "3岁的我"));
        ageItems.add(new EffectTypeData(2, R.drawable.ic_kid_10, "10岁的我"));
        ageItems.add(new EffectTypeData(3, R.drawable.ic_kid_20, "20岁的我"));
        return ageItems;
    }

    @Override
    public void initView() {
        super.initView();
        // sex 0 is treated as male here and in loadEffectData. The loop reads ageItems, which only
        // getEffectDataList assigns, and refreshAdapter redraws the list after the swap.
        if (resultBean != null && resultBean.sex == 0) {
            for (EffectTypeData ageItem : ageItems) {
                if (ageItem.getId() == 1) {
                    ageItem.setIconRes(R.drawable.ic_kid_3_man);
                } else if (ageItem.getId() == 2) {
                    ageItem.setIconRes(R.drawable.ic_kid_10_man);
                } else if (ageItem.getId() == 3) {
                    ageItem.setIconRes(R.drawable.ic_kid_20_man);
                }
            }
            refreshAdapter();
        }
    }


    @Override
    protected void loadEffectData(EffectTypeData data) {
        if (resultBean != null) {
            // Any sex value other than 0 ends up as "female". For example, sex 2 keeps the
            // default.
            String keySex = "female";

            if (0 == resultBean.sex) {
                keySex = "male";
            } else if (1 == resultBean.sex) {
                keySex = "female";
            }

            String key = resultBean.ethnicity;
            // Maps the effect id to a target age. Id 3 gives 20 and id 1 gives 3, while id 2 and
            // any other id keep the default 10.
            int age = 10;
            switch (data.getId()) {
                case 3:
                    age = 20;
                    break;
                case 1:
                    age = 3;
                    break;
            }
            agePresenter.requestAgeEffect(imagePath, keySex, key, age);
        } else {
            processImagePath(imagePath);
        }
    }

    @Override
    protected void addPresenters(List<Presenter> presenters) {
        super.addPresenters(presenters);
        // agePresenter is assigned only here. loadEffectData and onFaceScan dereference it, so
        // presenters must be added before either runs.
        agePresenter = new AgeEffectPresenter(this);
        presenters.add(agePresenter);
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
    protected boolean shouldAnimateProgress() {
        return true;
    }


    @Override
    protected String getActionKey() {
        return "ACTION_REJUVENATION_SHUTTER";
    }

    @Override
    protected int getPredictMode() {
        return 2;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.rejuvenation_shutter);
    }

    @Override
    protected String getActionName() {
        return "FilterResultShow";
    }

    @Override
    protected int getDefaultTypeIndex() {
        return 1;
    }

    @Override
    public void onFaceScan(BaseFaceScanBean baseFaceScanBean) {
        super.onFaceScan(baseFaceScanBean);
        // Replaces resultBean with a new one built from this scan. The cast means the scan must be
        // an AgeCameraFaceBean.
        resultBean = (AgeCameraResultBean) ScanResultBuilder.build((AgeCameraFaceBean) baseFaceScanBean, null);
        resultBean.setType(9);
        // gender is assigned only here. It uses the same rule as loadEffectData: 0 gives "male",
        // anything else "female".
        gender = "female";
        if (resultBean.sex == 0) {
            gender = "male";
            for (EffectTypeData ageItem : ageItems) {
                if (ageItem.getId() == 1) {
                    ageItem.setIconRes(R.drawable.ic_kid_3_man);
                } else if (ageItem.getId() == 2) {
                    ageItem.setIconRes(R.drawable.ic_kid_10_man);
                } else if (ageItem.getId() == 3) {
                    ageItem.setIconRes(R.drawable.ic_kid_20_man);
                }
            }
            refreshAdapter();
        }
        String key = resultBean.ethnicity;
        int keyAge = 10;
        // Uses the same id-to-age mapping as loadEffectData, but reads the effect that is
        // currently selected instead of a passed item.
        switch (getCurrentEffectId()) {
            case 3:
                keyAge = 20;
                break;
            case 1:
                keyAge = 3;
                break;
        }
        agePresenter.requestAgeEffect(imagePath, gender, key, keyAge);
    }

    @Override
    public void onResult(boolean success, String path) {
        // Loads the path whether or not success is true.
        loadEffectFromPath(path);
    }


    @Override
    public void finish() {
        // Logs popups before super.finish so that pending values are recorded before the screen
        // goes away.
        logPopupResults();
        super.finish();
    }

    // Reports still pending popup results as unsuccessful and clears them.
    private void logPopupResults() {
        String dialogStyle = PrefsSettings.getGuideSex();
        // An empty value means nothing is pending. It is reset to "" after logging so the same
        // result is not reported twice.
        if (!TextUtils.isEmpty(dialogStyle)) {
            Analytics.logEvent("HomePageKidPopupResult", new String[]{
                    "firstin", isFirstIn() ? "firstin" : "UnFirstin"
                    , "success", "false"
                    , "dialogStyle", dialogStyle});
            PrefsSettings.setGuideSex("");
        }
        String retainedInfo = PrefsSettings.getAppRetainInfo();
        if (!TextUtils.isEmpty(retainedInfo)) {
            String[] parts = retainedInfo.split("&");
            // The stored text is expected to be "count&item". For example, "2&Rejuvenation" logs
            // count 2 and item Rejuvenation. Any other shape is not logged but is still cleared
            // below.
            if (parts != null && parts.length == 2) {
                Analytics.logEvent("APPExitRetentionPopupResult", new String[]{
                        "PopupShowCount", parts[0]
                        , "RetentionfunctionItem", parts[1]
                        , "success", "false"});
            }
            PrefsSettings.setAppRetainInfo("");
        }
    }

    @Override
    protected String getRetainTag() {
        return "Rejuvenation";
    }

}

/*
 * Non-cancelable retention dialog with quit and continue buttons. It comes in two variants chosen
 * by an integer type: 1 for capture and 2 for adjust. newInstance stores the type, action and
 * entry in the arguments and shows the dialog immediately. initData then reads them, bumps a
 * per-variant show counter kept in PrefsSettings and logs a show event. Each button click
 * dismisses the dialog, logs the matching event with the same three parameters, and notifies the
 * RetainDialogListener if one was set.
 */
package com.evvemex.camera.mvp.view.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import butterknife.OnClick;

import com.evvemex.base.framework.BaseDialogFragment;
import com.evvemex.camera.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

import defaultpackage.Analytics;
import defaultpackage.PrefsSettings;

public class TakePhotoRetainDialogFragment extends BaseDialogFragment {

    /**
     * The listener is held only in memory, not in the arguments, so a recreated instance has none
     * until setRetainListener is called again.
     */
    private RetainDialogListener retainListener;
    private int popupType;      //1-抓拍弹窗  2-调整弹窗
    private String action, from; //当前页面action  入口
    /**
     * This is the count after this display's increment, and it stays 0 for types other than 1 and
     * 2.
     */
    private int showCount;      //弹窗显示次数
    private String showCountText;
    private String functionItem;//能力名
    private String pageEntrance;//弹窗页面入口

    /**
     * The dialog is shown before returning, under the tag TakePhotoRetainDialogFragment, so
     * callers set the listener on an already-shown instance. setCancelable(false) stops back and
     * outside touches from dismissing it.
     */
    public static TakePhotoRetainDialogFragment newInstance(final FragmentManager fragmentManager, final int type, final String action, final String from) {
        TakePhotoRetainDialogFragment fragment = new TakePhotoRetainDialogFragment();
        Bundle args = new Bundle();
        args.putInt("EXTRA_TYPE", type);
        args.putString("EXTRA_ACTION", action);
        args.putString("EXTRA_FROM", from);
        fragment.setArguments(args);
        fragment.setCancelable(false);
        fragment.show(fragmentManager, "TakePhotoRetainDialogFragment");
        // Mirrors the same show, manager and tag to VdsAgent.
        VdsAgent.showDialogFragment(fragment,fragmentManager, "TakePhotoRetainDialogFragment");
        return fragment;
    }

    public TakePhotoRetainDialogFragment() {
    }

    public void setRetainListener(RetainDialogListener retainListener) {
        this.retainListener = retainListener;
    }

    @Override
    public void initView(View view) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_retain_take_photo;
    }

    @Override
    public void initListener(View view) {

    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key falls back to type 1 and to empty strings for the action and entry.
            popupType = bundle.getInt("EXTRA_TYPE", 1);
            action = bundle.getString("EXTRA_ACTION", "");
            from = bundle.getString("EXTRA_FROM", "");
        } else {
            popupType = 1; //无参数时默认是抓拍弹窗
        }

        functionItem = toFunctionName(action);

        if (popupType == 1) {       //抓拍弹窗
            // Worked example: a stored capture count of 3 becomes 4, 4 is written back, and
            // PopupShowCount is sent as "4". The counter rises on every initData call.
            showCount = PrefsSettings.getTakephotoRetainTimes();
            showCount++;
            PrefsSettings.setTakephotoRetainTimes(showCount);
            showCountText = String.valueOf(showCount);
            // ACTION_TAKE_PHOTO gives AllShoot, and any other action gives SingleShoot.
            pageEntrance = TextUtils.equals(action, "ACTION_TAKE_PHOTO") ? "AllShoot" : "SingleShoot";
        } else if (popupType == 2) {     //调整弹窗
            showCount = PrefsSettings.getAdjustRetainTimes();
            showCount++;
            PrefsSettings.setAdjustRetainTimes(showCount);
            showCountText = String.valueOf(showCount);
            // Both branches yield the value of from, so pageEntrance equals the entry passed to
            // newInstance.
            pageEntrance = TextUtils.equals(from, "CommonAlbum") ? "CommonAlbum" : from;
        }

        // Any type other than 1 takes the Adjust event name.
        Analytics.trackEvent(popupType == 1 ? "ShootRetentionPopupShow" : "AdjustShootRetentionPopupShow",
                new String[]{"PopupShowCount", showCountText,
                "functionItem", functionItem,
                "pageEntrance", pageEntrance});
    }

    @OnClick({R.id.tv_back, R.id.tv_continue})
    public void onBtnClick(View view) {
        // The dismissal is requested before the event and callback. dismissAllowingStateLoss does
        // not throw if the host state was already saved.
        dismissAllowingStateLoss();
        switch (view.getId()) {
            case R.id.tv_back:
                Analytics.trackEvent(popupType == 1 ? "ShootRetentionPopupQuit" : "AdjustShootRetentionPopupQuit",
                        new String[]{"PopupShowCount", showCountText,
                        "functionItem", functionItem,
                        "pageEntrance", pageEntrance});
                // With no listener set, the click only dismisses and logs.
                if (retainListener != null) {
                    retainListener.onQuit();
                }
                break;
            case R.id.tv_continue:
                Analytics.trackEvent(popupType == 1 ? "ShootRetentionPopupContinue" : "AdjustShootRetentionPopupContinue",
                        new String[]{"PopupShowCount", showCountText,
                        "functionItem", functionItem,
                        "pageEntrance", pageEntrance});
                if (retainListener != null) {
                    retainListener.onContinue();
                }
                break;
        }
    }

    /**
     * Maps an action constant to its analytics function name. The two baby actions share one name,
     * as do the two beauty-contest actions, and an unmatched action returns null. The action must
     * be non-null, because a switch on a null String throws NullPointerException.
     */
    public static String toFunctionName(String action) {
        String functionName = null;
        switch (action) {
            case "ACTION_TAKE_PHOTO"://AllShoot
                functionName = "AllShoot";
                break;

            case "ACTION_AI_CARTOON"://Filter
                functionName = "Filter";
                break;

            case "ACTION_HAIR_STYLE"://Hairstyle
                functionName = "Hairstyle";
                break;

            case "ACTION_GENDER_SWITCH"://GenderSwap
                functionName = "GenderSwap";
                break;

            case "ACTION_CHANGE_CLOTHING"://ClothesChanging
                functionName = "ClothesChanging";
                break;

            case "ACTION_PREDICT_BABY_YOU":
            case "ACTION_PREDICT_BABY_PARTNER"://FutureBaby
                functionName = "FutureBaby";
                break;

            case "ACTION_PREVIOUS_LIFE"://previousLife
                functionName = "previousLife";
                break;

            case "ACTION_EXOTIC_BLEND"://ExoticBlend
                functionName = "ExoticBlend";
                break;

            case "ACTION_AGE_CAMERA"://Ageing
                functionName = "Ageing";
                break;

            case "ACTION_REJUVENATION_SHUTTER"://Rejuvenation
                functionName = "Rejuvenation";
                break;

            case "ACTION_BEAUTY_CONTEST_YOU":
            case "ACTION_BEAUTY_CONTEST_RIVAL"://beautycontest
                functionName = "beautycontest";
                break;

            case "ACTION_ANIMAL_FACE"://AnimalFace
                functionName = "AnimalFace";
                break;

            case "ACTION_ANIMAL_PREDICT"://AnimalPredict
                functionName = "AnimalPredict";
                break;

            case "ACTION_AGING_SCANNER"://AgeRecognition
                functionName = "AgeRecognition";
                break;

        }
        return functionName;
    }

    /**
     * onQuit is called for tv_back and onContinue for tv_continue.
     */
    public interface RetainDialogListener {
        void onQuit();

        void onContinue();
    }
}

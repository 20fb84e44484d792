/*
 * Blocking consent dialog for the user agreement and privacy policy. Touch and back cannot cancel
 * it, and back finishes the host activity instead. Two links open the full documents, and the
 * checkbox drives the agreed flag and the agree button's look. Agree acts only while that flag is
 * set: it saves consent in PrefsSettings, posts AgreementEvent(true) on EventBus and dismisses.
 * Disagree shows a toast and posts AgreementEvent(false) without dismissing. Each action logs an
 * analytics event tagged firstin or UnFirstin.
 */
package com.evvemex.camera.mvp.view.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.components.SecurityPrivacyActivity;
import com.components.UserPrivacyActivity;
import com.evvemex.base.framework.BaseDialogFragment;
import com.evvemex.camera.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import defaultpackage.Analytics;
import defaultpackage.AgreementEvent;
import defaultpackage.EventBus;
import defaultpackage.PrefsSettings;

public class UserAgreementPrivacyFragment extends BaseDialogFragment {

    @BindView(R.id.privacy_agreement_privacy)
    TextView tvPrivacy;
    @BindView(R.id.privacy_agreement_useragreement)
    TextView tvUserAgreement;
    @BindView(R.id.cb_check)
    CheckBox mCbCheck;
    @BindView(R.id.dialog_privacy_agreement_btagree)
    TextView tvAgreement;
    @BindView(R.id.dialog_privacy_agreement_btdisaagreement)
    TextView tvDisAgreement;

    /**
     * Mirrors the checkbox and starts false, so agree is refused until the box is ticked.
     */
    private boolean agreed;

    /**
     * Returns a new fragment with no arguments Bundle.
     */
    public static UserAgreementPrivacyFragment newInstance(boolean isTaskDetailPageJump) {
        UserAgreementPrivacyFragment fragment = new UserAgreementPrivacyFragment();
        return fragment;
    }

    @Override
    public void initView(View view) {
    }

    @Override
    public void initData() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_privacy_and_agreement;
    }

    @Override
    public void initListener(View v) {
        //勾选后才可同意协议
        mCbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                // Checking the box switches to white text with the agreement_privacy background,
                // and unchecking goes back to grey text with agreement_privacy_bg2.
                agreed = isChecked;
                tvAgreement.setTextColor(Color.parseColor(agreed ? "#FFFFFF" : "#c1c1c1"));
                tvAgreement.setBackground(isChecked ? getActivity().getResources().getDrawable(R.drawable.agreement_privacy) : getActivity().getResources().getDrawable(R.drawable.agreement_privacy_bg2));
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        //按返回键时关闭所在页面
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    getActivity().finish();
                    return true;
                }
                // Other keys return false and keep their default handling.
                return false;
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Logged every time the view is created, including after recreation.
        Analytics.trackEvent("UAPPShow", new String[]{"ifFirst", isFirstLaunch() ? "firstin" : "UnFirstin"});
        // These stop outside touches and back from cancelling the dialog, so back reaches only the
        // key listener set in onResume.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @OnClick({R.id.privacy_agreement_privacy, R.id.privacy_agreement_useragreement,
            R.id.dialog_privacy_agreement_btdisaagreement, R.id.dialog_privacy_agreement_btagree})
    public void onViewClicked(View view) {
        // The two link cases open the document screens without changing consent or the agreed
        // flag.
        switch (view.getId()) {
            case R.id.privacy_agreement_privacy:
                SecurityPrivacyActivity.start(getActivity());
                Analytics.trackEvent("UAPPPrivacyPolicy", new String[]{"ifFirst", isFirstIn(R.id.privacy_agreement_privacy) ? "firstin" : "UnFirstin"});
                break;
            case R.id.privacy_agreement_useragreement:
                UserPrivacyActivity.start(getActivity());
                Analytics.trackEvent("UAPPUserAgreement", new String[]{"ifFirst", isFirstIn(R.id.privacy_agreement_useragreement) ? "firstin" : "UnFirstin"});
                break;
            case R.id.dialog_privacy_agreement_btdisaagreement: {
                Toast toast = Toast.makeText(getContext(), getResources().getString(R.string.agreement_privacy_toast_tips), Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
                // Posted without dismissing, so the dialog stays up for another choice.
                EventBus.getDefault().post(new AgreementEvent(false));
                Analytics.trackEvent("UAPPDisagree", new String[]{"ifFirst", isFirstIn(R.id.dialog_privacy_agreement_btdisaagreement) ? "firstin" : "UnFirstin"});
                break;
            }
            case R.id.dialog_privacy_agreement_btagree:
                if (agreed) {
                    // Consent is saved before the event is posted, so subscribers that read
                    // PrefsSettings already see it.
                    PrefsSettings.setAgreePrivacyAndAgreement("Agree");
                    EventBus.getDefault().post(new AgreementEvent(true));
                    Analytics.trackEvent("UAPPConfirm", new String[]{"ifFirst", isFirstIn(R.id.dialog_privacy_agreement_btagree) ? "firstin" : "UnFirstin"});
                    dismissAllowingStateLoss();
                } else {
                    // With the box unchecked, a toast asks the user to confirm reading both
                    // documents and nothing else changes.
                    Toast toast = Toast.makeText(getContext(), "请确认已阅读《用户协议》及《隐私政策》", Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                }
                break;
        }
    }
}

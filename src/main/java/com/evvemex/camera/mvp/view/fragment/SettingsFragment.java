/*
 * Settings screen: click handlers open the user-agreement and privacy-policy screens and start a
 * mail chooser for feedback, and initImmersionBar sets up the status bar. The handlers are
 * attached by SettingsFragment_ViewBinding. The lifecycle overrides here just call through to the
 * base class.
 */
package com.evvemex.camera.mvp.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.components.SecurityPrivacyActivity;
import com.components.UserPrivacyActivity;
import com.evvemex.base.framework.BaseFragment;
import com.evvemex.camera.R;
import com.gyf.immersionbar.ImmersionBar;

import defaultpackage.EmptyEvent;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class SettingsFragment extends BaseFragment {

    /**
     * An empty Bundle is attached, so getArguments() returns a non-null Bundle for this fragment.
     */
    public static SettingsFragment newInstance() {
        Bundle args = new Bundle();
        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting;
    }


    @Override
    public void initView(View view) {

    }

    @Override
    public void onViewCreated(View view) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * SettingsFragment_ViewBinding routes clicks on settings_user_contract here through a
     * debouncing listener.
     */
    @OnClick(R.id.settings_user_contract)
    public void jumpUserContractPage() {
        UserPrivacyActivity.start(getActivity());
    }

    @OnClick({R.id.settings_about})
    public void jumpAboutPage() {
    }

    @OnClick({R.id.settings_private_policy})
    public void jumpPrivatePolicyPage() {
        SecurityPrivacyActivity.start(getActivity());
    }

    @OnClick(R.id.feedback)
    public void sendMail() {
        // ACTION_SENDTO with a mailto: URI limits the candidates to apps that handle mail, and the
        // subject extra pre-fills the message subject.
        Uri uri = Uri.parse("mailto:feedback@mail.example");
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra(Intent.EXTRA_CC, new String[]{""});
        intent.putExtra(Intent.EXTRA_SUBJECT, "我要反馈");
        // createChooser shows the app picker every time instead of using a remembered default, and
        // the title string is the picker's heading.
        startActivity(Intent.createChooser(intent, "请选择邮件类应用"));
    }

    /**
     * ThreadMode.MAIN delivers EmptyEvent on the UI thread whatever thread posted it, but only
     * while this fragment is registered with EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshSettingEvent(EmptyEvent event) {
    }

    @Override
    public void initImmersionBar() {
        // statusBarView sizes the placeholder view status_bar_view to the status bar, and
        // statusBarDarkFont(true) asks for dark status-bar icons.
        ImmersionBar.with(this)
                .statusBarView(R.id.status_bar_view)
                .statusBarDarkFont(true)
                .init();
    }
}

/*
 * Splash screen that holds app start-up until the user has accepted the agreement. When no
 * acceptance is stored, onCreate shows an agreement dialog and waits for an AgreementEvent posted
 * on EventBus; otherwise it continues at once. Either path runs initApplication and then
 * startAppDelayed, which opens MainActivity after 2000 ms and closes the splash. Registering on
 * EventBus in onCreate is paired with unregistering in onDestroy, so no event reaches a destroyed
 * screen.
 */
package com.components;

import android.app.Application;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.evvemex.camera.MyApplication;
import com.evvemex.camera.R;
import com.evvemex.camera.mvp.view.fragment.UserAgreementPrivacyFragment;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.money.common.utils.thread.ThreadPool;

import defaultpackage.AgreementEvent;
import defaultpackage.EventBus;
import defaultpackage.PrefsSettings;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class SplashActivity extends AppCompatActivity {

    private boolean hasLaunched = false;
    private int launchMode = 1;
    private boolean showAgreement = true;
    /**
     * Never assigned in this class, so the dialog is always created with false.
     */
    private boolean agreed;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        EventBus.getDefault().register(this);
        String agreement = PrefsSettings.getAgreePrivacyAndAgreement();
        // A null or empty stored value means the user has not agreed yet.
        if (TextUtils.isEmpty(agreement)) {
            UserAgreementPrivacyFragment fragment = UserAgreementPrivacyFragment.newInstance(agreed);
            // Not cancelable, so back and outside taps cannot close the dialog without an answer.
            fragment.setCancelable(false);
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragment.show(fragmentManager, "userAgreementPrivacyFragment");
            VdsAgent.showDialogFragment(fragment,fragmentManager,"userAgreementPrivacyFragment");
        } else {
            initApplication();
            startAppDelayed();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 延迟启动app
     */
    private void startAppDelayed() {
        // goMain runs on the UI thread 2000 ms later and then finishes the splash screen, unless
        // this screen is finishing or gone by then.
        ThreadPool.runUITask(()->goMain(), 2000L);
    }

    private void goMain() {
        // A splash left with back or replaced by a recreated one opens nothing.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        MainActivity.start(this, "StartUp");
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserAgreeEvent(AgreementEvent event) {
        // Only acceptance starts the app; an event with isAgreed false changes nothing here.
        if(event.isAgreed()) {
            initApplication();
            startAppDelayed();
        }
    }

    private void initApplication() {
        Application application = getApplication();
        if(application instanceof MyApplication) {
            MyApplication myApplication = (MyApplication) application;
            // The isInitialized check keeps initComponents from running a second time when the
            // application is already set up.
            if(!myApplication.isInitialized()) {
                myApplication.initComponents();
            }
        }
    }
}

/*
 * Shows a full-width, heavily dimmed guide dialog with an animated image and four option images.
 * Choosing an option closes the dialog and posts a FaceScanBean with a fixed code on the shared
 * EventCenter; the close image only dismisses. initView runs the setup once the view exists: it
 * reads the arguments, starts the background animation, records in PrefsSettings that the age
 * guide should not be shown again, and logs a show event. onDestroyView stops the animation that
 * initView started.
 */
package com.evvemex.camera.mvp.view.fragment;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evvemex.base.framework.BaseDialogFragment;
import com.evvemex.camera.R;
import com.evvemex.camera.bean.FaceScanBean;

import defaultpackage.Analytics;
import defaultpackage.EventCenter;
import defaultpackage.PrefsSettings;

public class MainPageUnknownGuideFragment extends BaseDialogFragment {

    @BindView(R.id.iv_guide)
    ImageView mGuideView;

    private int guideType;

    private int funId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                // Dims the content behind the dialog to 90%. Width MATCH_PARENT plus zero decor
                // padding lets the dialog span the screen edge to edge.
                params.dimAmount = 0.90f;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.getDecorView().setPadding(0, 0, 0, 0);
                window.setAttributes(params);
            }
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView(View parent) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The defaults 1 and 6 apply when a key is absent, and match the values used when
            // there are no arguments at all.
            guideType = bundle.getInt("GUIDE_TYPE", 1);
            funId = bundle.getInt("FUN_ID", 6);
        } else {
            guideType = 1;
            funId = 6;
        }

        startGuideAnimation();

        PrefsSettings.disableShowAgeGuide();

        Analytics.logEvent("HomepageRecPopup");
    }

    @OnClick(R.id.iv_close)
    public void onCloseClick() {
        // dismissAllowingStateLoss still dismisses when the state was already saved, but then the
        // dismissal is not recorded in the saved state.
        dismissAllowingStateLoss();
    }

    @OnClick(R.id.iv_baby)
    public void onBabyClick() {
        dismissAllowingStateLoss();
        EventCenter.getDefault().post(new FaceScanBean(3));

    }
    @OnClick(R.id.iv_previous_life)
    public void onPreviousLifeClick() {
        dismissAllowingStateLoss();
        EventCenter.getDefault().post(new FaceScanBean(9));
    }
    @OnClick(R.id.iv_background)
    public void onBackgroundClick() {
        dismissAllowingStateLoss();
        EventCenter.getDefault().post(new FaceScanBean(14));
    }

    @OnClick(R.id.iv_hair)
    public void onHairClick() {
        dismissAllowingStateLoss();
        EventCenter.getDefault().post(new FaceScanBean(8));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_unknow_guide;
    }

    @Override
    public void initListener(View parent) {

    }

    protected void startGuideAnimation() {
        // The cast throws ClassCastException if iv_guide's background is some other drawable; a
        // missing background is skipped by the null check.
        AnimationDrawable animationDrawable = (AnimationDrawable) mGuideView.getBackground();
        if (animationDrawable != null) {
            animationDrawable.start();
        }
    }

    public void stopGuideAnimation() {
        AnimationDrawable animationDrawable = (AnimationDrawable) mGuideView.getBackground();
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
    }

    @Override
    public void onDestroyView() {
        stopGuideAnimation();
        super.onDestroyView();
    }
}

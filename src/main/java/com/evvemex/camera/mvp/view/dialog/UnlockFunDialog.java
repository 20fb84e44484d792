/*
 * Shows a centered, wrap-content dialog that offers to unlock a function, with an optional banner,
 * an optional mask and an animated guide image. initView looks up the views, applies the stored
 * title and banner resources through refreshViews, starts the guide animation and schedules the
 * cancel button to appear two seconds later. The cancel and sure clicks call the listener passed
 * to the matching setter, log an analytics event naming functionName, and then dismiss. The guide
 * animation is stopped again in onDestroyView.
 */
package com.evvemex.camera.mvp.view.dialog;

import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evvemex.base.framework.BaseMvpDialogFragment;
import com.evvemex.camera.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.money.common.utils.thread.ThreadPool;

import defaultpackage.Analytics;
import defaultpackage.Presenter;

import java.util.List;

public class UnlockFunDialog extends BaseMvpDialogFragment {


    /**
     * Set by UnlockFunDialog_ViewBinding rather than by initView, so refreshViews null-checks it
     * before use.
     */
    @BindView(R.id.iv_e_mask)
    ImageView mIvMask;

    private View.OnClickListener closeListener;
    private View.OnClickListener sureListener;

    private TextView titleView;
    private ImageView bannerView;
    private View cancelView;

    private int maskType;
    /**
     * Title and banner resource ids are applied only when greater than zero, so 0 keeps whatever
     * the layout already shows.
     */
    private int titleResId;
    private int bannerResId;
    /**
     * Sent as the "functionItem" value of both click analytics events.
     */
    private String functionName;

    ImageView guideView;
    @Override
    public int getLayoutId(){
        return R.layout.dialog_unlock_fun;
    }

    @Override
    public void initListener(View view){

    }

    /**
     * 刷新视图
     */
    private void refreshViews(){
        // Both the view and a positive id are required, so a missing view or an id of 0 silently
        // leaves the layout defaults.
        if (titleView != null && titleResId >0){
            titleView.setText(titleResId);
        }

        if (bannerView != null && bannerResId > 0){
            bannerView.setImageResource(bannerResId);
        }

        if (mIvMask != null){
            // GONE rather than INVISIBLE, so any maskType other than 18 also frees the mask's
            // layout space.
            mIvMask.setVisibility(maskType == 18 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void initView(View view) {
        titleView = view.findViewById(R.id.tv_title);
        bannerView = view.findViewById(R.id.iv_unlock_banner);
        cancelView = view.findViewById(R.id.tv_cancel);
        guideView = view.findViewById(R.id.iv_guide);
        refreshViews();
        //两秒之后才显示取消按钮
        ThreadPool.runUITask(this::showCancelButton, 2000);
        startAnimation();
    }

    private void showCancelButton(){
        // The dialog may have been dismissed during the two-second delay; the check stops the late
        // task from touching a view that is no longer shown.
        if (!isVisible()){
            return;
        }

        if (cancelView != null){
            cancelView.setVisibility(View.VISIBLE);
            // Reports the visibility change to the GrowingIO agent as well.
            VdsAgent.onSetViewVisibility(cancelView, View.VISIBLE);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    public void addPresenters(List<Presenter> items) {

    }

    @Override
    public void releaseResources() {

    }

    @OnClick(R.id.tv_cancel)
    public void onCloseClick(){
        if (closeListener != null){
            // The listener gets a null view, so implementations must not read their argument.
            closeListener.onClick(null);
            Analytics.logEvent("UnlockTry", new String[]{"functionItem", functionName});
        }
        // State-loss dismissal avoids an exception when the click lands after the host has saved
        // its state; it runs even if no listener is set.
        dismissAllowingStateLoss();
    }

    @OnClick(R.id.tv_sure)
    public void onSureClick(){
        if (sureListener != null){
            sureListener.onClick(null);
            Analytics.logEvent("UnlockWatched", new String[]{"functionItem", functionName});
        }
        dismissAllowingStateLoss();
    }
    protected void startAnimation() {
        // The guide view must exist and its background must be an AnimationDrawable or null; any
        // other drawable makes this cast throw.
        AnimationDrawable animationDrawable = (AnimationDrawable) guideView.getBackground();
        if(animationDrawable != null){
            animationDrawable.start();
        }

    }
    public void stopAnimation(){
        AnimationDrawable animationDrawable = (AnimationDrawable) guideView.getBackground();
        if (animationDrawable != null)
        {
            animationDrawable.stop();
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the frame animation so it does not keep running after the dialog's views are gone.
        stopAnimation();
    }
    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null){
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
        // A touch outside or the back key also closes the dialog, and in that case neither
        // listener is called.
        getDialog().setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    public void setCloseListener(View.OnClickListener listener) {
        closeListener = listener;
    }

    public void setSureListener(View.OnClickListener listener) {
        sureListener = listener;
    }
}

/*
 * Shows a full-width, text-only confirmation dialog whose title and button labels can each be
 * replaced by a stored string resource. initView looks up the three text views and calls
 * applyTexts. Each button calls its listener with a null view and then dismisses. The dialog
 * cannot be closed by an outside touch or by the back key, so one of the two buttons must be
 * pressed.
 */
package com.evvemex.camera.mvp.view.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.OnClick;

import com.evvemex.base.framework.BaseMvpDialogFragment;
import com.evvemex.camera.R;

import defaultpackage.Presenter;

import java.util.List;

public class UnlockFunTextDialog extends BaseMvpDialogFragment {

    private View.OnClickListener closeListener;
    private View.OnClickListener sureListener;


    private TextView titleText;
    private TextView sureText;
    private TextView cancelText;

    /**
     * A value of 0 or below keeps the text already in the layout for that view.
     */
    private int titleTextResId;
    private int sureTextResId;
    private int cancelTextResId;

    @Override
    public int getLayoutId(){
        return R.layout.dialog_unlock_fun_text;
    }

    @Override
    public void initListener(View view){

    }

    /**
     * 刷新文字
     */
    private void applyTexts(){
        // Each text is applied on its own, so setting only sureTextResId changes the sure button
        // and leaves the title and cancel text as laid out.
        if (titleText != null && titleTextResId >0){
            titleText.setText(titleTextResId);
        }

        if (sureText != null && sureTextResId > 0){
            sureText.setText(sureTextResId);
        }
        if (cancelText != null && cancelTextResId > 0){
            cancelText.setText(cancelTextResId);
        }
    }

    @Override
    public void initView(View view) {
        titleText = view.findViewById(R.id.tv_title);
        sureText = view.findViewById(R.id.tv_sure);
        cancelText = view.findViewById(R.id.tv_cancel);
        applyTexts();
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
            // The listener receives null instead of the clicked view.
            closeListener.onClick(null);
        }
        // Dismisses even when no listener is set; the state-loss variant does not throw after the
        // host has saved its state.
        dismissAllowingStateLoss();
    }

    @OnClick(R.id.tv_sure)
    public void onSureClick(){
        if (sureListener != null){
            sureListener.onClick(null);
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null){
            WindowManager.LayoutParams params = window.getAttributes();
            // MATCH_PARENT width stretches the dialog across the screen, unlike the wrap-content
            // width of UnlockFunDialog.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
        // With both flags off, only the two buttons can close the dialog.
        getDialog().setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public void setCloseListener(View.OnClickListener listener) {
        closeListener = listener;
    }

    public void setSureListener(View.OnClickListener listener) {
        sureListener = listener;
    }
}

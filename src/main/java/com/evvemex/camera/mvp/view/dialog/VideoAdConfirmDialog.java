/*
 * Shows a centered confirmation dialog with yes and no buttons and a transparent window
 * background, while the yes button pulses in a loop. initView sizes the window, blocks
 * outside-touch and back-key dismissal, applies any positive text ids from textResIds, and starts
 * the pulse. Each button dismisses the dialog first and then calls its OnConfirmListener.
 * onDestroyView cancels the pulse and drops the yes listener.
 */
package com.evvemex.camera.mvp.view.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evvemex.base.framework.BaseDialogFragment;
import com.evvemex.camera.R;

public class VideoAdConfirmDialog extends BaseDialogFragment {

    private OnConfirmListener yesListener;
    private OnConfirmListener noListener;

    @BindView(R.id.tv_title)
    TextView mTvTitle;

    @BindView(R.id.tv_desc)
    TextView mTvDesc;

    @BindView(R.id.btn_yes)
    TextView mTvYes;

    @BindView(R.id.btn_no)
    TextView mTvNo;

    /**
     * Index 0 holds the title, 1 the description, 2 the yes label and 3 the no label; only entries
     * greater than zero replace the layout text.
     */
    private int[] textResIds = new int[4];

    private AnimatorSet animatorSet;
    @Override
    public int getLayoutId() {
        return R.layout.ad_dialog_video_confirm;
    }

    @Override
    public void initListener(View root) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initView(View view) {
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
        // A transparent ColorDrawable lets the layout's own background and corners show instead of
        // the default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(0));
        // Keeps the dialog window from being forced to fullscreen.
        window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        if (textResIds[0] > 0){
            mTvTitle.setText(textResIds[0]);
        }
        if (textResIds[1] > 0){
            mTvDesc.setText(textResIds[1]);
        }
        if (textResIds[2] > 0){
            mTvYes.setText(textResIds[2]);
        }
        if (textResIds[3] > 0){
            mTvNo.setText(textResIds[3]);
        }
        startPulseAnimation();
    }

    private void startPulseAnimation(){
        // The set is built once and kept in animatorSet, so later calls only restart it.
        if (animatorSet == null){
            final PropertyValuesHolder pvhX1 = PropertyValuesHolder.ofFloat("scaleX", 1.f, 1.15f);
            final PropertyValuesHolder pvhY1 = PropertyValuesHolder.ofFloat("scaleY", 1.f, 1.15f);
            final ObjectAnimator animator1 = ObjectAnimator.ofPropertyValuesHolder(mTvYes, pvhX1, pvhY1);
            animator1.setDuration(300);

            PropertyValuesHolder pvhX2 = PropertyValuesHolder.ofFloat("scaleX", 1.15f, 1f);
            final PropertyValuesHolder pvhY2 = PropertyValuesHolder.ofFloat("scaleY", 1.15f, 1f);
            final ObjectAnimator animator2 = ObjectAnimator.ofPropertyValuesHolder(mTvYes, pvhX2, pvhY2);
            animator2.setDuration(300);

            animatorSet = new AnimatorSet();
            // Scale up over 300 ms and then back over 300 ms, giving one 600 ms pulse per pass.
            animatorSet.play(animator1).before(animator2);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Restarting on each end makes the pulse loop; the mTvYes check stops the loop
                    // once unbind has cleared the view.
                    if (getUserVisibleHint() && mTvYes != null){
                        animatorSet.start();
                    }
                }
            });
        }

        animatorSet.start();
    }

    @OnClick(R.id.btn_yes)
    public void onYesClick(){
        // Dismisses before calling the listener, so the callback runs while the dialog is already
        // closing.
        dismissAllowingStateLoss();
        if (yesListener != null){
            yesListener.onConfirm();
        }
    }
    @OnClick(R.id.btn_no)
    public void onNoClick(){
        dismissAllowingStateLoss();
        if (noListener != null){
            noListener.onConfirm();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (animatorSet != null){
            // Cancelling also ends the set, so the end listener runs once more and the mTvYes
            // check decides whether it restarts.
            animatorSet.cancel();
        }
        yesListener = null;
    }

    public void setYesListener(OnConfirmListener listener) {
        yesListener = listener;
    }

    public void setNoListener(OnConfirmListener listener) {
        noListener = listener;
    }

    /**
     * The same callback type serves both buttons; which button was pressed is known only from the
     * setter that registered it.
     */
    public interface OnConfirmListener{
        void onConfirm();
    }
}

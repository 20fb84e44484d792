/*
 * Full-screen dialog that previews a locked feature and offers close and unlock buttons. The
 * preview comes either from a URL decoded as a GIF or from a drawable resource. newInstance packs
 * the resource id, URL and GIF flag into the arguments. initView reads them, picks the image
 * source by the flag and wires the buttons. Unlock calls the listener set through
 * setUnlockListener and then dismisses, while close only dismisses.
 */
package com.evvemex.camera.mvp.view.fragment;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;

import com.evvemex.base.framework.BaseDialogFragment;
import com.evvemex.camera.R;
import com.evvemex.camera.template.widget.RoundSketchImageView;
import com.growingio.android.sdk.autoburry.VdsAgent;

import defaultpackage.DensityUtils;
import defaultpackage.DisplayInfo;
import defaultpackage.DisplayListener;
import defaultpackage.DrawableUtils;
import defaultpackage.MaskDrawable;

import me.panpf.sketch.request.CancelCause;
import me.panpf.sketch.request.ErrorCause;
import me.panpf.sketch.request.ImageFrom;

public class UnlockFuncPreviewDialogFragment extends BaseDialogFragment {
    /**
     * Held only in memory, so after recreation unlock just dismisses.
     */
    private UnlockListener listener;

    public static UnlockFuncPreviewDialogFragment newInstance(int res,
                                                              String preUrl,
                                                              boolean fromGif) {
        UnlockFuncPreviewDialogFragment fragment = new UnlockFuncPreviewDialogFragment();
        Bundle args = new Bundle();
        args.putInt("PREVIEW_RES", res);
        args.putString("PREVIEW_URL", preUrl);
        args.putBoolean("PREVIEW_IS_FROM_GIF", fromGif);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // requestFeature must run before super.onActivityCreated, which installs the dialog's
        // content. Requesting a window feature after the content is set throws.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        // Runs after the content exists, so the window fills the screen in both directions.
        getDialog().getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void initView(View view) {
        Bundle args = getArguments();
        // Without arguments no image is loaded, but both buttons below are still wired.
        if (args != null) {
            RoundSketchImageView ivPreview = view.findViewById(R.id.iv_preview);
            // A 14dp corner radius is converted to pixels for the current density.
            ivPreview.setRadius(DensityUtils.dpToPx(14.0F));
            boolean fromGif = args.getBoolean("PREVIEW_IS_FROM_GIF");
            if (fromGif) {
                String preUrl = args.getString("PREVIEW_URL");
                // The listener is attached before displayImage so it receives this request's
                // completion.
                ivPreview.setDisplayListener(new DisplayListener() {
                    @Override
                    public void onStarted() {

                    }

                    @Override
                    public void onCompleted(Drawable drawable, ImageFrom from, DisplayInfo displayInfo) {
                        // Inspects the drawable the view now shows, after unwrapping, rather than
                        // the callback argument. Only a MaskDrawable gets its mask color changed.
                        Drawable shownDrawable = DrawableUtils.unwrapDrawable(ivPreview.getDrawable());
                        if (shownDrawable instanceof MaskDrawable) {
                            MaskDrawable maskDrawable = (MaskDrawable) shownDrawable;
                            maskDrawable.setMaskColor(65535);
                        }
                    }

                    @Override
                    public void onCanceled(CancelCause cause) {

                    }

                    @Override
                    public void onFailed(ErrorCause cause) {

                    }
                });
                // GIF decoding is switched on in the view's options before the request starts, so
                // the URL is decoded as animated.
                ivPreview.getOptions().setDecodeGif(true);
                ivPreview.displayImage(preUrl);
            } else {
                // getInt yields 0 if PREVIEW_RES was never stored.
                ivPreview.setImageResource(args.getInt("PREVIEW_RES"));
            }
        }
        // The lambdas forward to private handlers, which report the click to VdsAgent first.
        view.findViewById(R.id.iv_close_preview).setOnClickListener(v -> onCloseClick(v));
        view.findViewById(R.id.tv_unlock).setOnClickListener(v -> onUnlockClick(v));
    }

    @Override
    public void initData() {

    }

    private void onCloseClick(View v) {
        VdsAgent.lambdaOnClick(v);
        dismissAllowingStateLoss();
    }

    private void onUnlockClick(View v) {
        VdsAgent.lambdaOnClick(v);
        // The listener runs before the dismissal, while the dialog is still showing.
        if (listener != null) {
            listener.click();
        }
        dismissAllowingStateLoss();
    }

    public void setUnlockListener(UnlockListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.unlock_preview_layout;
    }

    @Override
    public void initListener(View view) {

    }

    public interface UnlockListener {
        void click();
    }


}

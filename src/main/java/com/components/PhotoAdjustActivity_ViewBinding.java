/*
 * Binds PhotoAdjustActivity's view fields to views in an inflated layout, looked up by id, in
 * ButterKnife's generated-binding style, and routes clicks on the back, done and rotate buttons to
 * the activity's onViewClick. The constructor fills every field at once, and ButterKnife's Utils
 * throws if a required id is absent or has the wrong type, naming the field in the message. unbind
 * reverses all of it: it nulls the activity's fields and detaches the three listeners, and it may
 * run only once.
 */
package com.components;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvemex.camera.R;

public class PhotoAdjustActivity_ViewBinding implements Unbinder {
    /**
     * Cleared in unbind; a null here marks the bindings as already released.
     */
    private PhotoAdjustActivity target;

    /**
     * The clickable views are kept so unbind can detach their listeners after the activity's own
     * fields are nulled.
     */
    private View btnBackView;
    private View btnDoneView;
    private View btnRotateView;

    @UiThread
    public PhotoAdjustActivity_ViewBinding(PhotoAdjustActivity target, View source) {
        this.target = target;

        // The quoted text only feeds the error message when the id is missing or the view cannot
        // be cast to the given class.
        target.mLayoutAdjust = Utils.findRequiredViewAsType(source, R.id.layout_face_adjust, "field 'mLayoutAdjust'", RelativeLayout.class);
        target.mLayoutAdjustTop = Utils.findRequiredViewAsType(source, R.id.layout_face_adjust_top, "field 'mLayoutAdjustTop'", RelativeLayout.class);
        target.mLayoutAdjustLeft = Utils.findRequiredViewAsType(source, R.id.layout_face_adjust_left, "field 'mLayoutAdjustLeft'", RelativeLayout.class);
        target.mLayoutAdjustRight = Utils.findRequiredViewAsType(source, R.id.layout_face_adjust_right, "field 'mLayoutAdjustRight'", RelativeLayout.class);
        target.mLayoutAdjustBottom = Utils.findRequiredViewAsType(source, R.id.layout_face_adjust_bottom, "field 'mLayoutAdjustBottom'", RelativeLayout.class);
        target.mLayoutAdjustBtnPanel = Utils.findRequiredViewAsType(source, R.id.layout_face_adjust_btns, "field 'mLayoutAdjustBtnPanel'", RelativeLayout.class);
        target.mAdjustView = Utils.findRequiredViewAsType(source, R.id.adjust_view, "field 'mAdjustView'", TransformableImageView.class);
        target.mFaceMaskView = Utils.findRequiredViewAsType(source, R.id.face_mask_view, "field 'mFaceMaskView'", ImageView.class);
        target.mDashedCross = Utils.findRequiredViewAsType(source, R.id.face_adjust_dashed_cross, "field 'mDashedCross'", ImageView.class);

        // Found and cast in two steps, because the uncast view is also needed for the listener and
        // for unbind.
        View view = Utils.findRequiredView(source, R.id.btn_back, "field 'mBtnBack' and method 'onViewClick'");
        target.mBtnBack = Utils.castView(view, R.id.btn_back, "field 'mBtnBack'", ImageView.class);
        btnBackView = view;
        // The debouncing listener drops further clicks until the accepted one has been handled, so
        // a quick double tap calls onViewClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The listener holds the constructor's target, not the field, so it keeps calling
                // into the activity until unbind removes it.
                target.onViewClick(v);
            }
        });

        target.mTvUserTxt = Utils.findRequiredViewAsType(source, R.id.tv_user_txt, "field 'mTvUserTxt'", TextView.class);

        view = Utils.findRequiredView(source, R.id.btn_adjust_done, "field 'mBtnDone' and method 'onViewClick'");
        target.mBtnDone = Utils.castView(view, R.id.btn_adjust_done, "field 'mBtnDone'", ImageView.class);
        btnDoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_adjust_rotate, "field 'mBtnRotate' and method 'onViewClick'");
        target.mBtnRotate = Utils.castView(view, R.id.btn_adjust_rotate, "field 'mBtnRotate'", ImageView.class);
        btnRotateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });

        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.img_progress, "field 'mLoadingView'", ImageView.class);
        target.mRvFunList = Utils.findRequiredViewAsType(source, R.id.rv_fun_list, "field 'mRvFunList'", RecyclerView.class);
        // Bound as a plain View with no type check, since only a View is required.
        target.mTipView = Utils.findRequiredView(source, R.id.iv_tip, "field 'mTipView'");
        target.mLayoutMask = Utils.findRequiredViewAsType(source, R.id.laytout_mask, "field 'mLayoutMask'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // A local copy is taken so the field can be cleared first; a second call finds null and
        // throws.
        PhotoAdjustActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            target.mLayoutAdjust = null;
            target.mLayoutAdjustTop = null;
            target.mLayoutAdjustLeft = null;
            target.mLayoutAdjustRight = null;
            target.mLayoutAdjustBottom = null;
            target.mLayoutAdjustBtnPanel = null;
            target.mAdjustView = null;
            target.mFaceMaskView = null;
            target.mDashedCross = null;
            target.mBtnBack = null;
            target.mTvUserTxt = null;
            target.mBtnDone = null;
            target.mBtnRotate = null;
            target.mLoadingView = null;
            target.mRvFunList = null;
            target.mTipView = null;
            target.mLayoutMask = null;

            // Removing the listeners drops their hold on the activity through the captured target.
            btnBackView.setOnClickListener(null);
            btnBackView = null;

            btnDoneView.setOnClickListener(null);
            btnDoneView = null;

            btnRotateView.setOnClickListener(null);
            btnRotateView = null;
        }
    }
}

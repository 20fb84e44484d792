/*
 * Wires a MattingEditActivity to its layout. The constructor looks up each required view in the
 * source hierarchy, stores it in the activity's field and attaches debounced click listeners. It
 * keeps its own reference to each clickable view so unbind can detach that listener later. unbind
 * clears the target first, then nulls every field it set and removes every listener; a second call
 * throws because the target is already null. Construction must run on the UI thread before the
 * activity touches any bound field.
 */
package com.components;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvemex.camera.R;

/**
 * Binds the cut-out editor's views; the three type tabs go to selectTab, apply to onApplyClick
 * and back to onBackClick. unbind() undoes this.
 */
public class MattingEditActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses it to detect a repeated call.
   */
  private MattingEditActivity target;

  /**
   * Kept only so unbind can remove the listener; the activity's own field is nulled separately.
   */
  private View ivApplyView;

  private View tvCarView;

  private View tvLandscapeView;

  private View tvNatureView;

  private View ivBackView;

  @UiThread
  public MattingEditActivity_ViewBinding(final MattingEditActivity target, View source) {
    this.target = target;

    View view;
    // A view missing from the source makes the lookup throw, and the quoted text names the field
    // in that error.
    target.mIvCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'mIvCover'", ImageView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_models, "field 'mRecyclerView'", RecyclerView.class);
    // The loading view's id comes from the base module's R class, not the camera module's.
    target.mLoadingView = Utils.findRequiredView(source, com.evvemex.base.R.id.loading_view, "field 'mLoadingView'");
    target.mIvPreview = Utils.findRequiredViewAsType(source, R.id.iv_preview, "field 'mIvPreview'", ImageView.class);
    // The apply button is both a bound field and a click target, so it is looked up once as a
    // plain View, cast for the field, and kept in ivApplyView for unbind.
    view = Utils.findRequiredView(source, R.id.iv_apply, "field 'mIvApply' and method 'onApplyClick'");
    target.mIvApply = Utils.castView(view, R.id.iv_apply, "field 'mIvApply'", ImageView.class);
    ivApplyView = view;
    // The debouncing listener drops a second tap that lands before the first has been handled, so
    // a fast double tap calls onApplyClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onApplyClick(v);
      }
    });
    // The car, landscape and nature tabs all call the same selectTab with the tapped view, so the
    // activity tells the tabs apart by the view it receives.
    view = Utils.findRequiredView(source, R.id.tv_car, "field 'mTvCar' and method 'selectTab'");
    target.mTvCar = Utils.castView(view, R.id.tv_car, "field 'mTvCar'", TextView.class);
    tvCarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectTab(v);
      }
    });
    target.mIndicatorCar = Utils.findRequiredView(source, R.id.view_indicator_car, "field 'mIndicatorCar'");
    target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'mContentLayout'", FrameLayout.class);
    target.mLlBgType = Utils.findRequiredView(source, R.id.ll_bg_type, "field 'mLlBgType'");
    view = Utils.findRequiredView(source, R.id.tv_landscape, "field 'mTvLandscape' and method 'selectTab'");
    target.mTvLandscape = Utils.castView(view, R.id.tv_landscape, "field 'mTvLandscape'", TextView.class);
    tvLandscapeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectTab(v);
      }
    });
    target.mIndicatorLandscape = Utils.findRequiredView(source, R.id.view_indicator_landscape, "field 'mIndicatorLandscape'");
    view = Utils.findRequiredView(source, R.id.tv_nature, "field 'mTvNature' and method 'selectTab'");
    target.mTvNature = Utils.castView(view, R.id.tv_nature, "field 'mTvNature'", TextView.class);
    tvNatureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectTab(v);
      }
    });
    target.mIndicatorNature = Utils.findRequiredView(source, R.id.view_indicator_nature, "field 'mIndicatorNature'");
    target.mElementContainerView = Utils.findRequiredViewAsType(source, R.id.container_view, "field 'mElementContainerView'", RuleLineElementContainerView.class);
    // The back button has no field on the activity; only its listener is bound, and it calls
    // onBackClick without the view.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackClick'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MattingEditActivity target = this.target;
    // The target is cleared before any field is nulled, so a second call throws here instead of
    // working on an activity that is already unbound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvCover = null;
    target.mRecyclerView = null;
    target.mLoadingView = null;
    target.mIvPreview = null;
    target.mIvApply = null;
    target.mTvCar = null;
    target.mIndicatorCar = null;
    target.mContentLayout = null;
    target.mLlBgType = null;
    target.mTvLandscape = null;
    target.mIndicatorLandscape = null;
    target.mTvNature = null;
    target.mIndicatorNature = null;
    target.mElementContainerView = null;

    // Removing each listener drops the anonymous listener's hold on the activity, which a view
    // that outlives the activity would otherwise keep.
    ivApplyView.setOnClickListener(null);
    ivApplyView = null;
    tvCarView.setOnClickListener(null);
    tvCarView = null;
    tvLandscapeView.setOnClickListener(null);
    tvLandscapeView = null;
    tvNatureView.setOnClickListener(null);
    tvNatureView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}

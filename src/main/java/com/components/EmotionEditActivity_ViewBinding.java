/*
 * Fills the meme maker's view fields from the layout and keeps the four clickable views so
 * unbind() can detach their listeners and null every field. A missing view, or one of the wrong
 * type, makes the constructor throw, so the layout must hold all of these ids.
 */
package com.components;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvemex.camera.R;
import com.evvemex.camera.freestyle.FreeStyleContainerView;

/**
 * Binds the meme maker's views; the two tabs go to onTabClick, apply to onApplyImg and back to
 * onBackClick. unbind() undoes this.
 */
public class EmotionEditActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind(), which uses a null here to refuse a second
   * call.
   */
  private EmotionEditActivity target;

  private View tvTab1View;

  private View tvTab2View;

  private View ivApplyView;

  private View tvBackView;

  @UiThread
  public EmotionEditActivity_ViewBinding(final EmotionEditActivity target, View source) {
    this.target = target;

    View view;
    target.mAdContainerView = Utils.findRequiredViewAsType(source, R.id.fl_ad_container, "field 'mAdContainerView'", CardView.class);
    target.mFreeStyleLayout = Utils.findRequiredViewAsType(source, R.id.free_style_layout, "field 'mFreeStyleLayout'", FreeStyleContainerView.class);
    target.mLayoutMask = Utils.findRequiredViewAsType(source, R.id.layout_mask, "field 'mLayoutMask'", ReportMaskLayout.class);
    // One lookup fills mTvTab1 and becomes the click target.
    view = Utils.findRequiredView(source, R.id.tv_tab_1, "field 'mTvTab1' and method 'onTabClick'");
    // castView throws if tv_tab_1 is not a TextView.
    target.mTvTab1 = Utils.castView(view, R.id.tv_tab_1, "field 'mTvTab1'", TextView.class);
    tvTab1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both tabs call onTabClick with the tapped view, so the handler tells the tabs apart by
        // that view.
        target.onTabClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tab_2, "field 'mTvTab2' and method 'onTabClick'");
    target.mTvTab2 = Utils.castView(view, R.id.tv_tab_2, "field 'mTvTab2'", TextView.class);
    tvTab2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTabClick(p0);
      }
    });
    // mRvModels has no click handler, so only its field is set.
    target.mRvModels = Utils.findRequiredViewAsType(source, R.id.rv_models, "field 'mRvModels'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_apply, "field 'mIvApply' and method 'onApplyImg'");
    target.mIvApply = Utils.castView(view, R.id.iv_apply, "field 'mIvApply'", ImageView.class);
    ivApplyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onApplyImg();
      }
    });
    // loading_view comes from the base module's resources, not from this app's.
    target.mLoadingView = Utils.findRequiredViewAsType(source, com.evvemex.base.R.id.loading_view, "field 'mLoadingView'", LoadingLayout.class);
    // The back view is only a click target, and no field keeps it.
    view = Utils.findRequiredView(source, R.id.tv_back, "method 'onBackClick'");
    tvBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy lets the fields be nulled after this.target is cleared.
    EmotionEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields leaves no view referenced from the activity through them.
    target.mAdContainerView = null;
    target.mFreeStyleLayout = null;
    target.mLayoutMask = null;
    target.mTvTab1 = null;
    target.mTvTab2 = null;
    target.mRvModels = null;
    target.mIvApply = null;
    target.mLoadingView = null;

    // Each kept view loses its listener, which holds target, and is then forgotten.
    tvTab1View.setOnClickListener(null);
    tvTab1View = null;
    tvTab2View.setOnClickListener(null);
    tvTab2View = null;
    ivApplyView.setOnClickListener(null);
    ivApplyView = null;
    tvBackView.setOnClickListener(null);
    tvBackView = null;
  }
}

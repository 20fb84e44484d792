/*
 * Binds the views of a hair-style report screen to fields of HairStyleReportActivity and wires
 * four tap handlers: save, plus the hot, male and female tabs. The constructor finds each required
 * view by id, casts it to its field type and assigns it. For the four tappable views it attaches a
 * listener that forwards the tap to the activity and keeps the view so the listener can be
 * detached later. unbind reverses this, and the base class binds first and unbinds last.
 */
package com.components;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvemex.camera.R;

public class HairStyleReportActivity_ViewBinding extends BaseReportActivity_ViewBinding {
  /**
   * Set in the constructor and nulled in unbind; a null value is how unbind detects a second call.
   */
  private HairStyleReportActivity target;

  /**
   * These four views are kept only so unbind can remove their listeners after the activity's
   * fields are cleared.
   */
  private View saveButtonView;

  private View hotTabView;

  private View maleTabView;

  private View femaleTabView;

  @UiThread
  public HairStyleReportActivity_ViewBinding(final HairStyleReportActivity target, View source) {
    // The base binding runs first, so its fields are set before this class binds its own.
    super(target, source);

    this.target = target;

    View view;
    target.mTrashElementContainerView = Utils.findRequiredViewAsType(source, R.id.element_container_view, "field 'mTrashElementContainerView'", TrashElementContainerView.class);
    target.mIvUser = Utils.findRequiredViewAsType(source, R.id.iv_user, "field 'mIvUser'", ImageView.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv_template, "field 'mRv'", RecyclerView.class);
    target.mLoadingView = Utils.findRequiredView(source, com.evvemex.base.R.id.loading_animation_view, "field 'mLoadingView'");
    target.mReportMaskLayout = Utils.findRequiredViewAsType(source, R.id.layout_mask, "field 'mReportMaskLayout'", ReportMaskLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", LockScrollView.class);
    // One lookup serves both the field and the click method, and the message names both so a
    // missing id reports every binding it breaks.
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'mSaveBtn' and method 'onSaveClick'");
    target.mSaveBtn = Utils.castView(view, R.id.btn_save, "field 'mSaveBtn'", ImageView.class);
    saveButtonView = view;
    // The debouncing listener from ButterKnife drops repeated taps that arrive in quick
    // succession, so onSaveClick is not fired twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_hot, "field 'mTvHot' and method 'onHotClick'");
    target.mTvHot = Utils.castView(view, R.id.tab_hot, "field 'mTvHot'", TextView.class);
    hotTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHotClick();
      }
    });
    target.mIndicatorHot = Utils.findRequiredView(source, R.id.view_indicator_hot, "field 'mIndicatorHot'");
    view = Utils.findRequiredView(source, R.id.tab_male, "field 'mTvMale' and method 'onMaleClick'");
    target.mTvMale = Utils.castView(view, R.id.tab_male, "field 'mTvMale'", TextView.class);
    maleTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMaleClick();
      }
    });
    target.mIndicatorMale = Utils.findRequiredView(source, R.id.view_indicator_male, "field 'mIndicatorMale'");
    view = Utils.findRequiredView(source, R.id.tab_female, "field 'mTvFemale' and method 'onFemaleClick'");
    target.mTvFemale = Utils.castView(view, R.id.tab_female, "field 'mTvFemale'", TextView.class);
    femaleTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFemaleClick();
      }
    });
    target.mIndicatorFemale = Utils.findRequiredView(source, R.id.view_indicator_female, "field 'mIndicatorFemale'");
  }

  @Override
  public void unbind() {
    HairStyleReportActivity target = this.target;
    // Calling unbind twice fails here instead of touching views that are already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTrashElementContainerView = null;
    target.mIvUser = null;
    target.mRv = null;
    target.mLoadingView = null;
    target.mReportMaskLayout = null;
    target.mScrollView = null;
    target.mSaveBtn = null;
    target.mTvHot = null;
    target.mIndicatorHot = null;
    target.mTvMale = null;
    target.mIndicatorMale = null;
    target.mTvFemale = null;
    target.mIndicatorFemale = null;

    // Removing each listener stops the views from holding the anonymous listeners, which reference
    // the activity.
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
    hotTabView.setOnClickListener(null);
    hotTabView = null;
    maleTabView.setOnClickListener(null);
    maleTabView = null;
    femaleTabView.setOnClickListener(null);
    femaleTabView = null;

    // The base class is cleared last, mirroring the constructor's order.
    super.unbind();
  }
}

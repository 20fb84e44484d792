/*
 * Extends the shared report binding with the exotic blend screen's views. The root, title, effect
 * image, template list, loading view, mask and tabs become fields, and save and share are both
 * fields and click targets. unbind() nulls those fields and detaches the two listeners before
 * handing over to the base unbind.
 */
package com.components;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvemex.camera.R;

/**
 * Binds the views and click handlers of ExoticBlendReportActivity on top of the base report bindings.
 * unbind() may run only once; a second call throws.
 */
public class ExoticBlendReportActivity_ViewBinding extends BaseReportActivity_ViewBinding {
  /**
   * Separate from the base class's private target; each is set by its own constructor and cleared
   * by its own unbind.
   */
  private ExoticBlendReportActivity target;

  /**
   * Kept only so unbind() can detach the share listener.
   */
  private View shareView;

  private View saveView;

  @UiThread
  public ExoticBlendReportActivity_ViewBinding(final ExoticBlendReportActivity target, View source) {
    // The base bindings are set up first, so the inherited fields are filled before this class's
    // own.
    super(target, source);

    this.target = target;

    View view;
    // Every lookup here throws if its id is absent, so the layout must contain all of them.
    target.mRootView = Utils.findRequiredView(source, R.id.root_view, "field 'mRootView'");
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", FontTextView.class);
    target.mIvEffect = Utils.findRequiredViewAsType(source, R.id.effect_img, "field 'mIvEffect'", ImageView.class);
    target.mRvTemplate = Utils.findRequiredViewAsType(source, R.id.rv_template, "field 'mRvTemplate'", RecyclerView.class);
    // Bound as a plain View, so any view type under iv_loading fits.
    target.mLoadingView = Utils.findRequiredView(source, R.id.iv_loading, "field 'mLoadingView'");
    target.mReportMaskLayout = Utils.findRequiredViewAsType(source, R.id.layout_mask, "field 'mReportMaskLayout'", ReportMaskLayout.class);
    // findRequiredViewAsType throws if layout_tab is missing or is not a TabLayout.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.layout_tab, "field 'mTabLayout'", TabLayout.class);
    // One lookup fills both mSaveBtn and the click target. The view is kept so unbind() can detach
    // the listener.
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'mSaveBtn' and method 'onSaveClick'");
    target.mSaveBtn = Utils.castView(view, R.id.tv_save, "field 'mSaveBtn'", TextView.class);
    saveView = view;
    // The debouncing listener merges rapid repeated taps into a single onSaveClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveClick();
      }
    });
    // Share is wired the same way as save, with its view kept for unbind().
    view = Utils.findRequiredView(source, R.id.tv_share, "field 'mShareBtn' and method 'onShareClick'");
    target.mShareBtn = Utils.castView(view, R.id.tv_share, "field 'mShareBtn'", TextView.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Read into a local so the fields can be nulled after this.target is cleared.
    ExoticBlendReportActivity target = this.target;
    // A second unbind fails loudly instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to these views.
    target.mRootView = null;
    target.tvTitle = null;
    target.mIvEffect = null;
    target.mRvTemplate = null;
    target.mLoadingView = null;
    target.mReportMaskLayout = null;
    target.mTabLayout = null;
    target.mSaveBtn = null;
    target.mShareBtn = null;

    // Clears the listener, which holds target, so the view no longer keeps the activity reachable.
    saveView.setOnClickListener(null);
    saveView = null;
    shareView.setOnClickListener(null);
    shareView = null;

    // Base fields are cleared last, after this class's own.
    super.unbind();
  }
}

/*
 * Attaches the common report layout's views, looked up by resource id, to a
 * CommonUIReportActivity's fields and forwards save-button clicks to its onSaveClick. The parent
 * binding fills the base class's fields first, and unbind clears everything in reverse, throwing
 * if it has already run.
 */
package com.components;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvemex.camera.R;

public class CommonUIReportActivity_ViewBinding extends BaseReportActivity_ViewBinding {
  /**
   * Null after unbind, and that is how a second unbind call is detected.
   */
  private CommonUIReportActivity target;

  /**
   * Only the save view has a listener, so it is the only view kept for detaching in unbind.
   */
  private View saveView;

  @UiThread
  public CommonUIReportActivity_ViewBinding(final CommonUIReportActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup throws if the id is absent from source or has the wrong view type,
    // naming the field in the message.
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onSaveClick'");
    target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", ImageView.class);
    saveView = view;
    // The debouncing listener drops repeat clicks that arrive too soon after an accepted one, so a
    // double tap saves once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveClick();
      }
    });
    target.ivOriginal = Utils.findRequiredViewAsType(source, R.id.iv_original, "field 'ivOriginal'", ImageView.class);
    target.ivEffect = Utils.findRequiredViewAsType(source, R.id.iv_effect, "field 'ivEffect'", ImageView.class);
    target.rvType = Utils.findRequiredViewAsType(source, R.id.rv_type, "field 'rvType'", RecyclerView.class);
    target.rvTypeData = Utils.findRequiredViewAsType(source, R.id.rv_type_data, "field 'rvTypeData'", RecyclerView.class);
    target.layoutMask = Utils.findRequiredViewAsType(source, R.id.layout_mask, "field 'layoutMask'", ReportMaskLayout.class);
    target.seekBarProgress = Utils.findRequiredViewAsType(source, R.id.seek_bar_progress, "field 'seekBarProgress'", SeekBar.class);
    // The view with id iv_loading must be a LoadingLayout, or the cast check throws.
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'loadingLayout'", LoadingLayout.class);
  }

  @Override
  public void unbind() {
    CommonUIReportActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBack = null;
    target.tvTitle = null;
    target.btnSave = null;
    target.ivOriginal = null;
    target.ivEffect = null;
    target.rvType = null;
    target.rvTypeData = null;
    target.layoutMask = null;
    target.seekBarProgress = null;
    target.loadingLayout = null;

    // Detaching the listener stops the button from keeping the activity reachable after unbinding.
    saveView.setOnClickListener(null);
    saveView = null;

    // The parent's fields are cleared after this class's own.
    super.unbind();
  }
}

/*
 * Binds the store activity's seven views from a root view on construction: the content view, top
 * panel, back, title, gift box and local buttons, and the tab banner. unbind nulls all seven and
 * may be called once. The activity reads these fields from initView onward, so binding has to
 * happen before initView runs.
 */
package com.evvemex.camera.template.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvemex.camera.R;
import com.evvemex.camera.template.widget.StoreContentView;
import com.evvemex.camera.template.widget.StoreSelectBanner;

public class TemplateStoreActivity_ViewBinding implements Unbinder {
  private TemplateStoreActivity activity;

  @UiThread
  public TemplateStoreActivity_ViewBinding(TemplateStoreActivity activity, View source) {
    this.activity = activity;

    // Each required lookup throws, naming the field, if the id is missing or the view has the
    // wrong type, so a layout lacking any of these ids fails here.
    activity.mStoreContentView = Utils.findRequiredViewAsType(source, R.id.content, "field 'mStoreContentView'", StoreContentView.class);
    activity.mTopPanel = Utils.findRequiredView(source, R.id.store_top_layout, "field 'mTopPanel'");
    activity.mBackBt = Utils.findRequiredViewAsType(source, R.id.filter_store_top_back, "field 'mBackBt'", ImageView.class);
    activity.mTitle = Utils.findRequiredViewAsType(source, R.id.filter_store_top_name, "field 'mTitle'", TextView.class);
    activity.mGiftBoxBt = Utils.findRequiredViewAsType(source, R.id.filter_store_top_gift_box, "field 'mGiftBoxBt'", ImageView.class);
    activity.mLocalBt = Utils.findRequiredViewAsType(source, R.id.filter_store_top_my_filter, "field 'mLocalBt'", ImageView.class);
    activity.mSelectBanner = Utils.findRequiredViewAsType(source, R.id.select_banner, "field 'mSelectBanner'", StoreSelectBanner.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    TemplateStoreActivity activity = this.activity;
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing the reference first makes any later unbind call throw instead of nulling the fields
    // again.
    this.activity = null;

    activity.mStoreContentView = null;
    activity.mTopPanel = null;
    activity.mBackBt = null;
    activity.mTitle = null;
    activity.mGiftBoxBt = null;
    activity.mLocalBt = null;
    activity.mSelectBanner = null;
  }
}

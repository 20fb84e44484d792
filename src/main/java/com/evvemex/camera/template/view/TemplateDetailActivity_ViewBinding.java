/*
 * Binds TemplateDetailActivity's pager, close view and indicator text by resource id, and makes
 * taps on the close view call onBackClick through a debouncing listener. The close view is stored
 * in the activity's mBackView and also here, so unbind can remove its listener. unbind nulls all
 * three fields and throws if called a second time.
 */
package com.evvemex.camera.template.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvemex.camera.R;

public class TemplateDetailActivity_ViewBinding implements Unbinder {
  private TemplateDetailActivity target;

  private View viewDetailsClose;

  @UiThread
  public TemplateDetailActivity_ViewBinding(final TemplateDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    // One view serves both a field and a click method, so the error label names both.
    view = Utils.findRequiredView(source, R.id.sticker_details_close, "field 'mBackView' and method 'onBackClick'");
    target.mBackView = view;
    viewDetailsClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBackClick();
      }
    });
    target.mTvIndicator = Utils.findRequiredViewAsType(source, R.id.tv_indicator, "field 'mTvIndicator'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TemplateDetailActivity target = this.target;
    // A null target means the bindings were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mBackView = null;
    target.mTvIndicator = null;

    // Detaching the listener releases its reference to the activity.
    viewDetailsClose.setOnClickListener(null);
    viewDetailsClose = null;
  }
}

/*
 * Subclass bindings call this constructor first and this unbind last, so the back button is wired
 * before their own views and released after them.
 */
package com.components;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvemex.camera.R;

/**
 * Binds the back button shared by every report layout to onBackClick. unbind() may run only once.
 */
public class BaseReportActivity_ViewBinding implements Unbinder {
  private BaseReportActivity target;

  private View backView;

  @UiThread
  public BaseReportActivity_ViewBinding(final BaseReportActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout has no rl_back, so every report layout must include
    // it.
    view = Utils.findRequiredView(source, R.id.rl_back, "method 'onBackClick'");
    backView = view;
    // The debouncing listener drops taps that follow right after another, so a quick burst
    // triggers onBackClick once.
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Detaching the listener stops the view from keeping the activity reachable after unbind.
    backView.setOnClickListener(null);
    backView = null;
  }
}

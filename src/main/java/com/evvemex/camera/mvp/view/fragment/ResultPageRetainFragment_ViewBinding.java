/*
 * Wires ResultPageRetainFragment to its layout. It fills tvHint and routes clicks on tv_back and
 * tv_continue to the single onBtnClick handler, passing the clicked view so the handler can tell
 * them apart by id. unbind clears the field and both listeners, and throws if called twice.
 */
package com.evvemex.camera.mvp.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvemex.camera.R;

public class ResultPageRetainFragment_ViewBinding implements Unbinder {
  private ResultPageRetainFragment target;

  private View viewBack;

  private View viewContinue;

  @UiThread
  public ResultPageRetainFragment_ViewBinding(final ResultPageRetainFragment target, View source) {
    this.target = target;

    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_back, "method 'onBtnClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view, which onBtnClick compares against R.id.tv_back and
        // R.id.tv_continue.
        target.onBtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_continue, "method 'onBtnClick'");
    viewContinue = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ResultPageRetainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHint = null;

    // Removing the listeners stops clicks from reaching a fragment whose bindings are gone.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewContinue.setOnClickListener(null);
    viewContinue = null;
  }
}

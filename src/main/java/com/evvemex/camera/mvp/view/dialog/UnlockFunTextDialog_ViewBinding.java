/*
 * Wires the cancel and sure views of UnlockFunTextDialog to onCloseClick and onSureClick, and
 * clears those click listeners again in unbind. No dialog fields are bound, so nothing on the
 * dialog itself is reset.
 */
package com.evvemex.camera.mvp.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvemex.camera.R;

public class UnlockFunTextDialog_ViewBinding implements Unbinder {
  private UnlockFunTextDialog target;

  private View cancelView;

  private View sureView;

  @UiThread
  public UnlockFunTextDialog_ViewBinding(final UnlockFunTextDialog target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no tv_cancel view, naming the handler method in the message.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onCloseClick'");
    cancelView = view;
    // Repeated taps are debounced, so onCloseClick runs once for a quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sure, "method 'onSureClick'");
    sureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSureClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    sureView.setOnClickListener(null);
    sureView = null;
  }
}

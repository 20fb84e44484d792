/*
 * Connects UnlockFunDialog to its layout: it fills mIvMask and wires the cancel and sure views to
 * onCloseClick and onSureClick, then undoes this in unbind.
 */
package com.evvemex.camera.mvp.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvemex.camera.R;

public class UnlockFunDialog_ViewBinding implements Unbinder {
  private UnlockFunDialog target;

  private View cancelView;

  private View sureView;

  @UiThread
  public UnlockFunDialog_ViewBinding(final UnlockFunDialog target, View source) {
    this.target = target;

    View view;
    // A missing view or one of the wrong type throws at once, and the message names the field it
    // was meant for.
    target.mIvMask = Utils.findRequiredViewAsType(source, R.id.iv_e_mask, "field 'mIvMask'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onCloseClick'");
    cancelView = view;
    // The debouncing listener drops a click that arrives before the previous one has been reset,
    // so a quick double tap calls the handler once.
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
    UnlockFunDialog target = this.target;
    // unbind may run only once; a second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvMask = null;

    // Clearing the listeners stops the views from keeping the dialog reachable after unbinding.
    cancelView.setOnClickListener(null);
    cancelView = null;
    sureView.setOnClickListener(null);
    sureView = null;
  }
}

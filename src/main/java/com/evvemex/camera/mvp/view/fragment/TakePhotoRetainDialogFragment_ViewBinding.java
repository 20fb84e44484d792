/*
 * Binds both dialog buttons to TakePhotoRetainDialogFragment.onBtnClick through debouncing
 * listeners. The clicked view is passed along so the fragment can tell the buttons apart by id.
 * unbind detaches both listeners.
 */
package com.evvemex.camera.mvp.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvemex.camera.R;

public class TakePhotoRetainDialogFragment_ViewBinding implements Unbinder {
  private TakePhotoRetainDialogFragment target;

  private View tvBackView;

  private View tvContinueView;

  @UiThread
  public TakePhotoRetainDialogFragment_ViewBinding(final TakePhotoRetainDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if tv_back is missing from the layout, naming onBtnClick in the
    // message.
    view = Utils.findRequiredView(source, R.id.tv_back, "method 'onBtnClick'");
    tvBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_continue, "method 'onBtnClick'");
    tvContinueView = view;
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
    // Clearing twice fails fast, and the listeners are removed because they capture the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    tvBackView.setOnClickListener(null);
    tvBackView = null;
    tvContinueView.setOnClickListener(null);
    tvContinueView = null;
  }
}

/*
 * Binds the title, description, yes and no views of VideoAdConfirmDialog into its fields and
 * routes the yes and no clicks to onYesClick and onNoClick. unbind later nulls all four fields and
 * both click listeners. Because unbind clears mTvYes, the dialog's pulse loop can tell that its
 * view is gone.
 */
package com.evvemex.camera.mvp.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvemex.camera.R;

public class VideoAdConfirmDialog_ViewBinding implements Unbinder {
  private VideoAdConfirmDialog target;

  private View yesView;

  private View noView;

  @UiThread
  public VideoAdConfirmDialog_ViewBinding(final VideoAdConfirmDialog target, View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvDesc'", TextView.class);
    // The yes view is both stored in a field and given a click listener, so one lookup serves
    // both, and the message names both uses.
    view = Utils.findRequiredView(source, R.id.btn_yes, "field 'mTvYes' and method 'onYesClick'");
    // castView throws if the bound view is not a TextView, naming the field.
    target.mTvYes = Utils.castView(view, R.id.btn_yes, "field 'mTvYes'", TextView.class);
    yesView = view;
    // Debounced, so a rapid double tap calls onYesClick once and does not dismiss the dialog and
    // notify the listener twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onYesClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_no, "field 'mTvNo' and method 'onNoClick'");
    target.mTvNo = Utils.castView(view, R.id.btn_no, "field 'mTvNo'", TextView.class);
    noView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNoClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoAdConfirmDialog target = this.target;
    // Calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mTvDesc = null;
    // With mTvYes null, the pulse end listener in the dialog no longer restarts the animation.
    target.mTvYes = null;
    target.mTvNo = null;

    // Removing the listeners leaves the views with no reference back to the dialog.
    yesView.setOnClickListener(null);
    yesView = null;
    noView.setOnClickListener(null);
    noView = null;
  }
}

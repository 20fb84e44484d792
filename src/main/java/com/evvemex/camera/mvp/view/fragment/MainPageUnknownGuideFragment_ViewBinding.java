/*
 * Wires MainPageUnknownGuideFragment to its layout. The constructor fills mGuideView and attaches
 * a click listener to each of the five clickable images, and each listener forwards to the
 * matching handler on the fragment. The views are kept in fields so that unbind can detach those
 * listeners later. unbind clears the guide field, removes every listener and drops all references.
 */
package com.evvemex.camera.mvp.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvemex.camera.R;

public class MainPageUnknownGuideFragment_ViewBinding implements Unbinder {
  private MainPageUnknownGuideFragment target;

  private View viewClose;

  private View viewBaby;

  private View viewPreviousLife;

  private View viewBackground;

  private View viewHair;

  @UiThread
  public MainPageUnknownGuideFragment_ViewBinding(final MainPageUnknownGuideFragment target,
      View source) {
    this.target = target;

    // Every lookup here throws IllegalStateException when the layout lacks the id, so a layout
    // missing any of these views fails at bind time rather than on the first click.
    target.mGuideView = Utils.findRequiredViewAsType(source, R.id.iv_guide, "field 'mGuideView'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onCloseClick'");
    viewClose = view;
    // DebouncingOnClickListener drops a click that arrives before its debounce is reset, so a
    // rapid double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_baby, "method 'onBabyClick'");
    viewBaby = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBabyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_previous_life, "method 'onPreviousLifeClick'");
    viewPreviousLife = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPreviousLifeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_background, "method 'onBackgroundClick'");
    viewBackground = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackgroundClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_hair, "method 'onHairClick'");
    viewHair = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHairClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainPageUnknownGuideFragment target = this.target;
    // Clearing target first makes a second unbind throw, instead of calling setOnClickListener on
    // view fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGuideView = null;

    viewClose.setOnClickListener(null);
    viewClose = null;
    viewBaby.setOnClickListener(null);
    viewBaby = null;
    viewPreviousLife.setOnClickListener(null);
    viewPreviousLife = null;
    viewBackground.setOnClickListener(null);
    viewBackground = null;
    viewHair.setOnClickListener(null);
    viewHair = null;
  }
}

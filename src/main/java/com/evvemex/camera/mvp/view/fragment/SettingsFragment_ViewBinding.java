/*
 * Connects four views in the SettingsFragment layout to its click handlers. Each view is looked up
 * by id, kept in a field, and given a DebouncingOnClickListener that forwards to the matching
 * fragment method. unbind undoes all of this so the views stop referring to the fragment.
 */
package com.evvemex.camera.mvp.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvemex.camera.R;

public class SettingsFragment_ViewBinding implements Unbinder {
  /**
   * A null value means unbind has already run.
   */
  private SettingsFragment target;

  private View userContractView;

  private View privatePolicyView;

  private View aboutView;

  private View feedbackView;

  @UiThread
  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException if the id is not in the layout, and the
    // description string names the method in that message.
    view = Utils.findRequiredView(source, R.id.settings_user_contract, "method 'jumpUserContractPage'");
    userContractView = view;
    // The debouncing listener ignores rapid repeat clicks, so a quick double tap opens one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jumpUserContractPage();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_private_policy, "method 'jumpPrivatePolicyPage'");
    privatePolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jumpPrivatePolicyPage();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_about, "method 'jumpAboutPage'");
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jumpAboutPage();
      }
    });
    view = Utils.findRequiredView(source, R.id.feedback, "method 'sendMail'");
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendMail();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second call fails fast instead of clearing the bindings twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Each listener is removed before its field is nulled, because the anonymous listeners capture
    // the target fragment and would otherwise keep it reachable from the views.
    userContractView.setOnClickListener(null);
    userContractView = null;
    privatePolicyView.setOnClickListener(null);
    privatePolicyView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
  }
}

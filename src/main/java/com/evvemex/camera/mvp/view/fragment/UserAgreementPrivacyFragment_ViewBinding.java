/*
 * Binds five views of a UserAgreementPrivacyFragment onto its fields and routes clicks on four of
 * them to target.onViewClicked. unbind() undoes all of it, once only. Each view kept in a field
 * here is one whose click listener must be removed later. The checkbox mCbCheck is only assigned
 * and gets no listener.
 */
package com.evvemex.camera.mvp.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvemex.camera.R;

/**
 * Binds the consent dialog's views; the two links and both buttons route to onViewClicked, which
 * tells them apart by view id.
 */
public class UserAgreementPrivacyFragment_ViewBinding implements Unbinder {
  private UserAgreementPrivacyFragment target;

  private View viewPrivacy;

  private View viewUserAgreement;

  private View viewDisagree;

  private View viewAgree;

  @UiThread
  public UserAgreementPrivacyFragment_ViewBinding(final UserAgreementPrivacyFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from source, and the message string names the
    // field and method for that error. The same View is kept in viewPrivacy so unbind can clear
    // its listener.
    view = Utils.findRequiredView(source, R.id.privacy_agreement_privacy, "field 'tvPrivacy' and method 'onViewClicked'");
    target.tvPrivacy = Utils.castView(view, R.id.privacy_agreement_privacy, "field 'tvPrivacy'", TextView.class);
    viewPrivacy = view;
    // The debouncing listener drops further clicks until the first has been handled, so one quick
    // double tap does not fire onViewClicked twice. All four handlers pass the clicked view, so
    // the target can tell them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy_agreement_useragreement, "field 'tvUserAgreement' and method 'onViewClicked'");
    target.tvUserAgreement = Utils.castView(view, R.id.privacy_agreement_useragreement, "field 'tvUserAgreement'", TextView.class);
    viewUserAgreement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mCbCheck = Utils.findRequiredViewAsType(source, R.id.cb_check, "field 'mCbCheck'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.dialog_privacy_agreement_btagree, "field 'tvAgreement' and method 'onViewClicked'");
    target.tvAgreement = Utils.castView(view, R.id.dialog_privacy_agreement_btagree, "field 'tvAgreement'", TextView.class);
    viewAgree = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_privacy_agreement_btdisaagreement, "field 'tvDisAgreement' and method 'onViewClicked'");
    target.tvDisAgreement = Utils.castView(view, R.id.dialog_privacy_agreement_btdisaagreement, "field 'tvDisAgreement'", TextView.class);
    viewDisagree = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserAgreementPrivacyFragment target = this.target;
    // A second unbind throws, because target is nulled here first. Nulling it also means this
    // object holds no reference to the fragment afterwards.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPrivacy = null;
    target.tvUserAgreement = null;
    target.mCbCheck = null;
    target.tvAgreement = null;
    target.tvDisAgreement = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the fragment.
    viewPrivacy.setOnClickListener(null);
    viewPrivacy = null;
    viewUserAgreement.setOnClickListener(null);
    viewUserAgreement = null;
    viewAgree.setOnClickListener(null);
    viewAgree = null;
    viewDisagree.setOnClickListener(null);
    viewDisagree = null;
  }
}

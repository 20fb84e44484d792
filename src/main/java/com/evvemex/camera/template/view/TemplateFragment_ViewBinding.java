/*
 * Binds a TemplateFragment's recycler view and loading view from a root view on construction, and
 * clears both fields once on unbind.
 */
package com.evvemex.camera.template.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvemex.camera.R;

public class TemplateFragment_ViewBinding implements Unbinder {
  private TemplateFragment fragment;

  @UiThread
  public TemplateFragment_ViewBinding(TemplateFragment fragment, View source) {
    this.fragment = fragment;

    // ButterKnife's required lookup throws if the id is missing or the view is not a RecyclerView,
    // and names this field in the message.
    fragment.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    fragment.mLoadingView = Utils.findRequiredView(source, R.id.loading_view, "field 'mLoadingView'");
  }

  @CallSuper
  @Override
  public void unbind() {
    TemplateFragment fragment = this.fragment;
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The stored reference is nulled before the fields, so a second unbind call fails at the null
    // check above.
    this.fragment = null;

    fragment.mRecyclerView = null;
    fragment.mLoadingView = null;
  }
}

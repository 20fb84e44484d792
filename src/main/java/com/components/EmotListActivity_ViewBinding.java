/*
 * Binds EmotListActivity's view fields from a root view and routes clicks on the two tab buttons
 * and the back button to target.click. The constructor looks up each required view through
 * Butterknife's Utils, which throws if the id is missing or the type does not match, keeps the
 * clickable views and attaches debouncing listeners. unbind reverses this by nulling the
 * activity's fields and detaching the listeners, and it may run only once.
 */
package com.components;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvemex.camera.R;

public class EmotListActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses it to detect a second call.
   */
  private EmotListActivity target;

  /**
   * The clickable views are kept only so unbind can detach their listeners.
   */
  private View tvDynamicView;

  private View tvStaticView;

  private View ivBackView;

  @UiThread
  public EmotListActivity_ViewBinding(final EmotListActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_dynamic, "field 'mRbDynamic' and method 'click'");
    target.mRbDynamic = Utils.castView(view, R.id.tv_dynamic, "field 'mRbDynamic'", RadioButton.class);
    tvDynamicView = view;
    // DebouncingOnClickListener ignores a click that arrives right after another debounced click,
    // so quick repeated taps reach click once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_static, "field 'mRbStatic' and method 'click'");
    target.mRbStatic = Utils.castView(view, R.id.tv_static, "field 'mRbStatic'", RadioButton.class);
    tvStaticView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // loading_view is resolved from the base module's R, unlike the other ids.
    target.mLoadingView = Utils.findRequiredViewAsType(source, com.evvemex.base.R.id.loading_view, "field 'mLoadingView'", LoadingLayout.class);
    // The back button has no field, only the click handler.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'click'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EmotListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest so a repeated call hits the exception above.
    this.target = null;

    target.mRecyclerView = null;
    target.mRbDynamic = null;
    target.mRbStatic = null;
    target.mLoadingView = null;

    tvDynamicView.setOnClickListener(null);
    tvDynamicView = null;
    tvStaticView.setOnClickListener(null);
    tvStaticView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}

/*
 * A Butterknife binder that assigns the home activity's view fields from the given root view.
 * unbind nulls them. Each lookup is required, so a layout missing any of these ids fails at bind
 * time rather than later.
 */
package com.components;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewStub;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the home shell: tab bar, pager, loading view and the stub of the placeholder background.
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // The description string appears in the exception Butterknife throws when the view is missing
    // or of the wrong type.
    target.mTabLayout = Utils.findRequiredViewAsType(source, com.evvemex.camera.R.id.tab_layout, "field 'mTabLayout'", MainTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, com.evvemex.camera.R.id.view_pager, "field 'mViewPager'", ViewPagerSlideForbid.class);
    // The loading view's id comes from the base module's R, while the others come from the camera
    // module.
    target.mLoadingView = Utils.findRequiredView(source, com.evvemex.base.R.id.loading_view, "field 'mLoadingView'");
    target.mViewStubFakeBg = Utils.findRequiredViewAsType(source, com.evvemex.camera.R.id.fake_bg, "field 'mViewStubFakeBg'", ViewStub.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the views so the activity holds no references after unbinding.
    target.mTabLayout = null;
    target.mViewPager = null;
    target.mLoadingView = null;
    target.mViewStubFakeBg = null;
  }
}

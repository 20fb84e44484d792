/*
 * Binds a TemplateActivity's views and click handlers by resource id when constructed, and undoes
 * it in unbind. The constructor puts the tab layout and view pager into the activity's fields, and
 * wires the back and download-manager icons to onBackClick and onLocalClick through debouncing
 * listeners. Both clicked views are kept here so unbind can detach their listeners. unbind works
 * once; a second call throws.
 */
package com.evvemex.camera.template.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvemex.camera.R;

public class TemplateActivity_ViewBinding implements Unbinder {
  private TemplateActivity target;

  private View viewBack;

  private View viewDownloadManager;

  @UiThread
  public TemplateActivity_ViewBinding(final TemplateActivity target, View source) {
    this.target = target;

    View view;
    target.tabWallPaper = Utils.findRequiredViewAsType(source, R.id.tab_wallpaper, "field 'tabWallPaper'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    // findRequiredView fails if the id is absent, and the string names the binding in that error.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackClick'");
    viewBack = view;
    // The debouncing listener collapses rapid repeated taps into one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_download_manager, "method 'onLocalClick'");
    viewDownloadManager = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onLocalClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TemplateActivity target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabWallPaper = null;
    target.viewPager = null;

    // Removing the listeners drops the anonymous classes' references to the activity.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewDownloadManager.setOnClickListener(null);
    viewDownloadManager = null;
  }
}

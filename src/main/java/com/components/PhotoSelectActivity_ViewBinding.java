/*
 * Connects PhotoSelectActivity's annotated fields and click methods to the inflated layout, and
 * releases them again. The constructor looks up each required view, assigns it to the field, and
 * wraps each click in a DebouncingOnClickListener that calls the matching activity method. unbind
 * reverses all of this and may run only once.
 */
package com.components;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvemex.camera.R;

public class PhotoSelectActivity_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind; a null value means the bindings are already cleared.
   */
  private PhotoSelectActivity target;

  /**
   * Clickable views are kept so that unbind can detach their listeners.
   */
  private View viewAutoSelect;

  private View viewBack;

  private View viewTakePhoto;

  private View viewNext;

  @UiThread
  public PhotoSelectActivity_ViewBinding(final PhotoSelectActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field in the error raised if the id is missing or has the
    // wrong type.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.layout_tab, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    // One view backs both a field and a click handler, so it is looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.tv_auto_select, "field 'mTvAutoSelect' and method 'onAutoSelect'");
    target.mTvAutoSelect = Utils.castView(view, R.id.tv_auto_select, "field 'mTvAutoSelect'", TextView.class);
    viewAutoSelect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAutoSelect();
      }
    });
    viewBack = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackClick'");
    viewBack.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
    // tv_take_photo and iv_next both call onTakePhoto with the clicked view, which tells them
    // apart by id.
    viewTakePhoto = Utils.findRequiredView(source, R.id.tv_take_photo, "method 'onTakePhoto'");
    viewTakePhoto.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTakePhoto(v);
      }
    });
    viewNext = Utils.findRequiredView(source, R.id.iv_next, "method 'onTakePhoto'");
    viewNext.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTakePhoto(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoSelectActivity target = this.target;
    // A second call throws instead of detaching again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the activity holding views; onPhotoSelectEvent checks
    // mTvAutoSelect for null because of this.
    target.mTvTitle = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.mTvAutoSelect = null;

    viewAutoSelect.setOnClickListener(null);
    viewAutoSelect = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewTakePhoto.setOnClickListener(null);
    viewTakePhoto = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
  }
}

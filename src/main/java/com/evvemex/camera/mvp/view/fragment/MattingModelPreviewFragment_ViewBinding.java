/*
 * Wires MattingModelPreviewFragment to its layout. It fills the preview, button, ad container and
 * guide view fields, and attaches click listeners for the use button, the back image and the root
 * container. tv_button is looked up once and serves both as the mTvBtn field and as the onUseClick
 * target. unbind nulls the four fields, removes the three listeners and drops the fragment, so
 * calling it twice throws.
 */
package com.evvemex.camera.mvp.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvemex.camera.R;
import com.money.common.ui.widget.image.RoundImageView;

public class MattingModelPreviewFragment_ViewBinding implements Unbinder {
  private MattingModelPreviewFragment target;

  private View viewButton;

  private View viewBack;

  private View viewRootParent;

  @UiThread
  public MattingModelPreviewFragment_ViewBinding(final MattingModelPreviewFragment target,
      View source) {
    this.target = target;

    target.mIvPreview = Utils.findRequiredViewAsType(source, R.id.iv_preview, "field 'mIvPreview'", RoundImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_button, "field 'mTvBtn' and method 'onUseClick'");
    // castView throws if the view found for tv_button is not a TextView, naming the field in the
    // message.
    target.mTvBtn = Utils.castView(view, R.id.tv_button, "field 'mTvBtn'", TextView.class);
    viewButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUseClick();
      }
    });
    target.mAdParent = Utils.findRequiredViewAsType(source, R.id.fl_ad_parent, "field 'mAdParent'", FrameLayout.class);
    target.mIvGuide = Utils.findRequiredViewAsType(source, R.id.iv_guide, "field 'mIvGuide'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    // Each lookup throws IllegalStateException when the id is absent from the layout, so a missing
    // root_parent fails at bind time.
    view = Utils.findRequiredView(source, R.id.root_parent, "method 'onParentClick'");
    viewRootParent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onParentClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MattingModelPreviewFragment target = this.target;
    // target doubles as the bound flag: once it is null, unbind refuses to run again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvPreview = null;
    target.mTvBtn = null;
    target.mAdParent = null;
    target.mIvGuide = null;

    viewButton.setOnClickListener(null);
    viewButton = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewRootParent.setOnClickListener(null);
    viewRootParent = null;
  }
}

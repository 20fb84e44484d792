/*
 * Butter Knife binding for TakePhotoActivity: the constructor looks up each view in source by id,
 * stores it in the activity's fields and attaches click listeners, and unbind undoes all of it.
 * Nine clickable views share one handler, onViewClick, so that method has to tell clicks apart by
 * the view it receives. The private view fields keep those nine views so that unbind can still
 * remove their listeners after the activity's fields are cleared. unbind may be called only once
 * per binding.
 */
package com.components;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvemex.camera.R;
import com.evvemex.camera.template.widget.RoundSketchImageView;

/**
 * Description: 拍照
 */

public class TakePhotoActivity_ViewBinding implements Unbinder {
  private TakePhotoActivity target;

  /**
   * Kept for unbind, which clears this view's listener; the eight view fields below serve the same
   * purpose for the other clickable views.
   */
  private View viewCameraPreview;

  private View viewGallery;

  private View viewFlash;

  private View viewBack;

  private View viewReverseCamera;

  private View viewTakePhoto;

  private View viewGroup;

  private View viewSingle;

  private View viewLastPhoto;

  /**
   * Runs on the UI thread, since it touches views and sets their listeners.
   */
  @UiThread
  public TakePhotoActivity_ViewBinding(final TakePhotoActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: it is looked up, cast into the activity field, saved in its
    // own view field and given a listener before the next lookup overwrites it.
    View view;
    // findRequiredViewAsType throws, naming the field, when the id is missing from the layout or
    // the view has another type, so a layout mismatch shows up at bind time.
    target.mLayoutFaceScan = Utils.findRequiredViewAsType(source, R.id.layout_face_scan, "field 'mLayoutFaceScan'", RelativeLayout.class);
    // The description names both the field and onViewClick, so a missing view is reported for both
    // of its uses.
    view = Utils.findRequiredView(source, R.id.camera_preview, "field 'mCameraPreview' and method 'onViewClick'");
    target.mCameraPreview = Utils.castView(view, R.id.camera_preview, "field 'mCameraPreview'", TextureView.class);
    viewCameraPreview = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so a fast double
    // tap does not reach onViewClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.mTvUserTxt = Utils.findRequiredViewAsType(source, R.id.user_txt, "field 'mTvUserTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.icon_back, "field 'mBtnBack' and method 'onViewClick'");
    target.mBtnBack = Utils.castView(view, R.id.icon_back, "field 'mBtnBack'", ImageView.class);
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.icon_take_photo, "field 'mBtnTakePhoto' and method 'onViewClick'");
    target.mBtnTakePhoto = Utils.castView(view, R.id.icon_take_photo, "field 'mBtnTakePhoto'", ImageView.class);
    viewTakePhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.icon_reverse_camera, "field 'mBtnReverseCamera' and method 'onViewClick'");
    target.mBtnReverseCamera = Utils.castView(view, R.id.icon_reverse_camera, "field 'mBtnReverseCamera'", ImageView.class);
    viewReverseCamera = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.icon_flash, "field 'mBtnFlash' and method 'onViewClick'");
    target.mBtnFlash = Utils.castView(view, R.id.icon_flash, "field 'mBtnFlash'", ImageView.class);
    viewFlash = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.icon_gallery, "field 'mBtnGallery' and method 'onViewClick'");
    target.mBtnGallery = Utils.castView(view, R.id.icon_gallery, "field 'mBtnGallery'", ImageView.class);
    viewGallery = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // These face-scan views only need a lookup; they get no listener and no saved view field.
    target.mMaskView = Utils.findRequiredViewAsType(source, R.id.face_mask_view, "field 'mMaskView'", ImageView.class);
    target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
    target.mDashedCross = Utils.findRequiredViewAsType(source, R.id.face_dashed_cross, "field 'mDashedCross'", ImageView.class);
    target.mLayoutFaceScanTop = Utils.findRequiredViewAsType(source, R.id.layout_face_scan_top, "field 'mLayoutFaceScanTop'", RelativeLayout.class);
    target.mLayoutFaceScanLeft = Utils.findRequiredViewAsType(source, R.id.layout_face_scan_left, "field 'mLayoutFaceScanLeft'", RelativeLayout.class);
    target.mLayoutFaceScanRight = Utils.findRequiredViewAsType(source, R.id.layout_face_scan_right, "field 'mLayoutFaceScanRight'", RelativeLayout.class);
    target.mFrameLightTip = Utils.findRequiredViewAsType(source, R.id.light_tip, "field 'mFrameLightTip'", TextView.class);
    // Bound with findRequiredView alone, so these fields receive a plain View with no cast to a
    // subtype.
    target.mPureMask = Utils.findRequiredView(source, R.id.pure_mask, "field 'mPureMask'");
    target.mLoadingView = Utils.findRequiredView(source, R.id.iv_loading, "field 'mLoadingView'");
    target.topPannel = Utils.findRequiredView(source, R.id.layout_top_panel, "field 'topPannel'");
    target.containerGroup = Utils.findRequiredView(source, R.id.container_group, "field 'containerGroup'");
    target.containerLine = Utils.findRequiredView(source, R.id.container_line, "field 'containerLine'");
    view = Utils.findRequiredView(source, R.id.tv_single, "field 'tvSigle' and method 'onViewClick'");
    target.tvSigle = Utils.castView(view, R.id.tv_single, "field 'tvSigle'", TextView.class);
    viewSingle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.singleLine = Utils.findRequiredView(source, R.id.view_single_line, "field 'singleLine'");
    view = Utils.findRequiredView(source, R.id.tv_group, "field 'tvGroup' and method 'onViewClick'");
    target.tvGroup = Utils.castView(view, R.id.tv_group, "field 'tvGroup'", TextView.class);
    viewGroup = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.groupLine = Utils.findRequiredView(source, R.id.view_group_line, "field 'groupLine'");
    target.mCameraBg = Utils.findRequiredView(source, R.id.camera_bg, "field 'mCameraBg'");
    // The beauty SeekBar is bound here but gets no listener from this binding.
    target.seekBarBeauty = Utils.findRequiredViewAsType(source, R.id.seekbar_beauty, "field 'seekBarBeauty'", SeekBar.class);
    // The last-photo thumbnail is cast to RoundSketchImageView, so a plain ImageView at this id
    // would fail the cast at bind time.
    view = Utils.findRequiredView(source, R.id.iv_last_photo, "field 'ivLstPhoto' and method 'onViewClick'");
    target.ivLstPhoto = Utils.castView(view, R.id.iv_last_photo, "field 'ivLstPhoto'", RoundSketchImageView.class);
    viewLastPhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.mIvLastTips = Utils.findRequiredViewAsType(source, R.id.iv_last_tips, "field 'mIvLastTips'", ImageView.class);
    target.mIvTakeGuide = Utils.findRequiredViewAsType(source, R.id.iv_take_guide, "field 'mIvTakeGuide'", ImageView.class);
  }

  /**
   * CallSuper obliges a subclass that overrides unbind to call this version, or the fields and
   * listeners stay bound.
   */
  @Override
  @CallSuper
  public void unbind() {
    TakePhotoActivity target = this.target;
    // A second unbind throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every activity field drops the activity's references to the views.
    target.mLayoutFaceScan = null;
    target.mCameraPreview = null;
    target.mTvUserTxt = null;
    target.mBtnBack = null;
    target.mBtnTakePhoto = null;
    target.mBtnReverseCamera = null;
    target.mBtnFlash = null;
    target.mBtnGallery = null;
    target.mMaskView = null;
    target.mTvTip = null;
    target.mDashedCross = null;
    target.mLayoutFaceScanTop = null;
    target.mLayoutFaceScanLeft = null;
    target.mLayoutFaceScanRight = null;
    target.mFrameLightTip = null;
    target.mPureMask = null;
    target.mLoadingView = null;
    target.topPannel = null;
    target.containerGroup = null;
    target.containerLine = null;
    target.tvSigle = null;
    target.singleLine = null;
    target.tvGroup = null;
    target.groupLine = null;
    target.mCameraBg = null;
    target.seekBarBeauty = null;
    target.ivLstPhoto = null;
    target.mIvLastTips = null;
    target.mIvTakeGuide = null;

    // Listeners are removed through the saved view fields, not the activity fields, because those
    // fields are already null at this point.
    viewCameraPreview.setOnClickListener(null);
    viewCameraPreview = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewTakePhoto.setOnClickListener(null);
    viewTakePhoto = null;
    viewReverseCamera.setOnClickListener(null);
    viewReverseCamera = null;
    viewFlash.setOnClickListener(null);
    viewFlash = null;
    viewGallery.setOnClickListener(null);
    viewGallery = null;
    viewSingle.setOnClickListener(null);
    viewSingle = null;
    viewGroup.setOnClickListener(null);
    viewGroup = null;
    viewLastPhoto.setOnClickListener(null);
    viewLastPhoto = null;
  }
}

/*
 * Shows a report screen where the user picks a template for their photo from a horizontal list
 * with two tabs, and sees the result. Each tab has its own template list and its own selected
 * index. The adapter swaps between the lists, and the selected index decides which row is
 * highlighted. Picking an unlocked template shows a loading state and calls the presenter's
 * compare with the image path and template id. The presenter answers through onCompared, which
 * appends the loaded templates, and onCompareResult, which shows the produced image or the mask.
 * Locked templates show a mask with a watch-ad button and hide save and share.
 */
package com.components;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.evvemex.camera.R;
import com.evvemex.camera.bean.face.AgeCameraFaceBean;
import com.evvemex.camera.bean.face.AgeCameraResultBean;
import com.evvemex.camera.bean.face.BaseFaceScanBean;
import com.evvemex.camera.bean.face.FaceTemplateBean;
import com.evvemex.camera.bean.face.ScanInfo;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.gyf.immersionbar.ImmersionBar;
import com.ui.RoundCornerImageView;

import defaultpackage.AccessChecker;
import defaultpackage.BaseRecyclerAdapter;
import defaultpackage.BaseViewHolder;
import defaultpackage.Analytics;
import defaultpackage.BitmapDecoder;
import defaultpackage.DensityUtils;
import defaultpackage.FaceCompareHolder;
import defaultpackage.GlideImageLoader;
import defaultpackage.NetworkUtils;
import defaultpackage.Presenter;
import defaultpackage.ScanResultBuilder;
import defaultpackage.TemplatePresenter;
import defaultpackage.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ExoticBlendReportActivity extends BaseReportActivity<AgeCameraResultBean> implements
    FaceCompareHolder.CompareListener {
  /**
   * Used by the item decoration below. The first item gets this gap on both sides and every other
   * item only on its right, so every gap between items is one spacing wide.
   */
  private static final int ITEM_SPACING = DensityUtils.dp(10.0F);
  private static final int ITEM_RADIUS = DensityUtils.dp(8.0F);

  @BindView(R.id.root_view)
  View mRootView;

  @BindView(R.id.tv_title)
  FontTextView tvTitle;
  @BindView(R.id.tv_save)
  TextView mSaveBtn;
  @BindView(R.id.tv_share)
  TextView mShareBtn;

  @BindView(R.id.effect_img)
  ImageView mIvEffect;

  @BindView(R.id.iv_loading)
  View mLoadingView;
  @BindView(R.id.rv_template)
  RecyclerView mRvTemplate;
  @BindView(R.id.layout_tab)
  TabLayout mTabLayout;
  @BindView(R.id.layout_mask)
  ReportMaskLayout mReportMaskLayout;


  /**
   * One adapter serves both tabs. Switching tabs swaps its data with setData instead of building a
   * second adapter.
   */
  private BaseRecyclerAdapter<FaceTemplateBean, BaseViewHolder> mTemplateAdapter;
  private String mImagePath;
  /**
   * Both lists start with an "original" entry at index 0, added by addOriginalTemplates.
   * onCompared only appends after it, so position 0 means the unmodified photo in each tab.
   */
  private List<FaceTemplateBean> mMaleTemplates = new ArrayList<>();
  private List<FaceTemplateBean> mFemaleTemplates = new ArrayList<>();
  private TemplatePresenter mTemplatePresenter;

  /**
   * Previously selected position in the male template list
   */
  private int mMalePrevIndex;
  /**
   * Template id of the current selection, null when the original image is shown
   */
  private String mCurrentTemplateId;

  /**
   * Set to false in onFaceScan. While it is true, the watch-ad button runs detection again with
   * processImagePath instead of calling compare directly.
   */
  private boolean mNeedRedetect;

  /**
   * 0 for the male tab, 1 for the female tab
   */
  private int mCurrentTab;
  private Bitmap mOriginBitmap;
  /**
   * Each tab keeps its own selection, so switching tabs restores that tab's pick. The adapter's
   * convert reads the index for the current tab to mark the selected row.
   */
  private int mMaleIndex;
  private int mFemaleIndex;
  /**
   * Previously selected position in the female template list
   */
  private int mFemalePrevIndex;

  /**
   * Launches this screen, carrying the scan result, scan info, entrance source, statistics prefix
   * and lock flag as intent extras.
   */
  public static void start(Context context, AgeCameraResultBean result, ScanInfo scanInfo, String from, String statisticPrefix, boolean needLock) {
    Intent intent = new Intent(context, ExoticBlendReportActivity.class);
    intent.putExtra("EXTRA_KEY_RESULT", result);
    intent.putExtra("EXTRA_KEY_SCAN_INFO", scanInfo);
    intent.putExtra("EXTRA_FROM", from);
    intent.putExtra("EXTRA_STATISTIC_PREFIX", statisticPrefix);
    intent.putExtra("EXTRA_LOCK_FUN", needLock);
    context.startActivity(intent);
  }


  @Override
  protected void addPresenters(List<Presenter> presenters) {
    super.addPresenters(presenters);
    // setupTemplates calls loadTemplates on this presenter and both listeners call compare on it,
    // so it must exist before the views are set up.
    mTemplatePresenter = new TemplatePresenter(this);
    presenters.add(mTemplatePresenter);
  }

  @Override
  public void initView() {
    super.initView();
    ImmersionBar.with(this).statusBarView(R.id.status_bar_view).init();

    tvTitle.setText("异国风情");
    setupTemplates();
  }

  public void setupTemplates() {
    // The first image of the result is the source photo. It must be read before showOriginalImage
    // and addOriginalTemplates, because both use mImagePath.
    mImagePath = resultBean.getImgList().get(0);
    showOriginalImage();
    mReportMaskLayout.setWatchAdBtnOnClickListener(this::onWatchAdClick);
    mReportMaskLayout.setTrackInfo(fromSource, getRetainTag());
    // The mask blurs mOriginBitmap, so showOriginalImage has to run first to decode it.
    mReportMaskLayout.setBlurBitmap(mOriginBitmap);
    addOriginalTemplates();
    mCurrentTab = 0;

    mTabLayout.addTab(mTabLayout.newTab().setText("男性"));
    mTabLayout.addTab(mTabLayout.newTab().setText("女性"));
    mTabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        // The original entries are built without a template id, so index 0 gives an empty id and
        // the branch below shows the plain photo.
        String templateId = null;

        if (TextUtils.equals(String.valueOf(tab.getText()), "男性")) {
          mCurrentTab = 0;
          templateId = mMaleTemplates.get(mMaleIndex).getTemplateId();
          mTemplateAdapter.setData(mMaleTemplates);

          mRvTemplate.scrollToPosition(mMaleIndex);
        } else {
          mCurrentTab = 1;
          mTemplateAdapter.setData(mFemaleTemplates);
          templateId = mFemaleTemplates.get(mFemaleIndex).getTemplateId();

          mRvTemplate.scrollToPosition(mFemaleIndex);
        }

        if (TextUtils.isEmpty(templateId)) {
          saveDisabled = false;

          setViewVisible(mReportMaskLayout, false);
          setViewVisible(mShareBtn, true);
          setViewVisible(mSaveBtn, true);
          showOriginalImage();
          mCurrentTemplateId = null;
        } else {
          mCurrentTemplateId = templateId;
          // A template that is still locked and passes the retry check gets the mask and no
          // compare call. Otherwise the result is requested and the loading view covers the effect
          // image until onCompareResult.
          if (!mTemplatePresenter.isUnlocked(templateId) && isErrorRetryable(BaseReportActivity.defaultCount)) {
            saveDisabled = true;
            setViewVisible(mReportMaskLayout, true);
            setViewVisible(mShareBtn, false);
            setViewVisible(mSaveBtn, false);
          } else {
            saveDisabled = false;
            setViewVisible(mReportMaskLayout, false);
            setViewVisible(mShareBtn, true);
            setViewVisible(mSaveBtn, true);
            showLoading();
            mTemplatePresenter.compare(mImagePath, templateId, AccessChecker.isCheckOpen() ? "CheckOpen" : "ResultPreview");
          }
        }
        Analytics.track("HairstyleResultGenderChoose",
                "pageEntrance", fromSource,
                "functionItem", getRetainTag());
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {

      }

      @Override
      public void onTabReselected(TabLayout.Tab tab) {

      }
    });
    TabLayout.Tab firstTab = mTabLayout.getTabAt(0);
    // The tab listener is registered before this call, so selection changes go through
    // onTabSelected above.
    firstTab.select();
    // The adapter is created after the listener is set up, and it starts on the male list to match
    // mCurrentTab = 0.
    mTemplateAdapter = new BaseRecyclerAdapter<FaceTemplateBean, BaseViewHolder>(R.layout.item_face_template, mMaleTemplates) {
      @Override
      protected void convert(@NonNull BaseViewHolder holder, FaceTemplateBean item) {
        RoundCornerImageView imageView = holder.getView(R.id.iv_image);
        imageView.setRadius(ITEM_RADIUS);
        if (item.getDrawableId() > 0) {
          imageView.setImageResource(item.getDrawableId());
        } else {
          GlideImageLoader.with(ExoticBlendReportActivity.this)
                  .load(item.getUrl()).build().into(imageView);
        }
        holder.setText(R.id.tv_desc, item.getName());
        int index;
        // Highlight color and check mark depend on the current tab's index matching the holder
        // position. Changing an index therefore needs notifyDataSetChanged to redraw both the old
        // and the new mark.
        if (mCurrentTab == 0) {
          index = mMaleIndex;
        } else {
          index = mFemaleIndex;
        }
        holder.setTextColor(R.id.tv_desc, (index == holder.getAdapterPosition()) ? getResources().
                getColor(R.color.exotic_select_color) : getResources().getColor(R.color.exotic_normal_color));
        holder.setVisible(R.id.iv_select, index == holder.getAdapterPosition());
      }
    };
    mTemplateAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
        // Tapping the row that is already selected does nothing. Without a network the toast
        // returns before any index changes, so the previous selection stays marked.
        if (mCurrentTab == 0 && position == mMaleIndex) return;
        if (mCurrentTab == 1 && position == mFemaleIndex) return;
        if (!NetworkUtils.isConnected()) {
          ToastUtils.show(getString(R.string.net_connect_error), Toast.LENGTH_SHORT);
          return;
        }
        if (mCurrentTab == 0) {
          // The previous index is kept so getResultBitmap can fall back to it when the new
          // template has no resolved image yet.
          mMalePrevIndex = mMaleIndex;
          mMaleIndex = position;
        } else {
          mFemalePrevIndex = mFemaleIndex;
          mFemaleIndex = position;
        }
        String templateId;
        if (position == 0) {
          saveDisabled = false;
          setViewVisible(mReportMaskLayout, false);
          setViewVisible(mShareBtn, true);
          setViewVisible(mSaveBtn, true);
          mTemplateAdapter.notifyDataSetChanged();
          showOriginalImage();
          mCurrentTemplateId = null;
        } else {
          if (mCurrentTab == 0) {
            templateId = mMaleTemplates.get(position).getTemplateId();
          } else {
            templateId = mFemaleTemplates.get(position).getTemplateId();
          }
          mTemplateAdapter.notifyDataSetChanged();
          mCurrentTemplateId = templateId;
          if (!mTemplatePresenter.isUnlocked(templateId) && isErrorRetryable(position)) {
            saveDisabled = true;
            setViewVisible(mReportMaskLayout, true);
            setViewVisible(mShareBtn, false);
            setViewVisible(mSaveBtn, false);
          } else {
            saveDisabled = false;
            setViewVisible(mReportMaskLayout, false);
            setViewVisible(mShareBtn, true);
            setViewVisible(mSaveBtn, true);
            showLoading();
            mTemplatePresenter.compare(mImagePath, templateId, AccessChecker.isCheckOpen() ? "CheckOpen" : "ResultPreview");
          }
        }
        // The save label follows savedImageUris for the current template id, which is null after
        // choosing the original. For example, reselecting a template saved earlier shows the saved
        // label again.
        if (savedImageUris.containsKey(mCurrentTemplateId)) {
          mSaveBtn.setText(R.string.saved);
        } else {
          mSaveBtn.setText(R.string.save);
        }
        Analytics.track("FilterResultChoose",
                "pageEntrance", fromSource ,
                "functionItem", getRetainTag());
      }
    });

    mRvTemplate.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    mRvTemplate.addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override
      public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Position 0 also gets a left inset, so the list does not start flush with the screen
        // edge.
        if (parent.getLayoutManager().getPosition(view) == 0) {
          outRect.left = ITEM_SPACING;
          outRect.right = ITEM_SPACING;
        } else {
          outRect.right = ITEM_SPACING;
        }
      }
    });
    mRvTemplate.setAdapter(mTemplateAdapter);
  }

  private void onWatchAdClick(View view) {
    VdsAgent.lambdaOnClick(view);
    // Both paths show loading first. The redetect path ends in onFaceScan, which calls compare
    // itself with the same "ADWatched" tag.
    if (mNeedRedetect) {
      showLoading();
      processImagePath(mImagePath);
    } else {
      showLoading();
      mTemplatePresenter.compare(mImagePath, getCurrentTemplateId(), "ADWatched");
    }
  }

  /**
   * Called once templates arrive. If the retry check passes and at least one male template has
   * arrived, index 1 (the first real template) is preselected in both lists under the mask.
   */
  private void selectDefaultTemplate() {
    // With a male list of [original, A, B], index 1 selects A and mCurrentTemplateId becomes A's
    // id. compare is not called here, so the effect view keeps showing the original photo behind
    // the mask.
    if (isErrorRetryable(0) && mMaleTemplates.size() > 1) {
      saveDisabled = true;
      setViewVisible(mReportMaskLayout, true);
      setViewVisible(mShareBtn, false);
      setViewVisible(mSaveBtn, false);
      mMalePrevIndex = mMaleIndex;
      mMaleIndex = 1;
      mFemalePrevIndex = mFemaleIndex;
      mFemaleIndex = 1;
      mTemplateAdapter.notifyDataSetChanged();
      mCurrentTemplateId = mMaleTemplates.get(1).getTemplateId();
    }
  }

  private void addOriginalTemplates() {
    FaceTemplateBean maleOriginal = new FaceTemplateBean();
    maleOriginal.setUrl(mImagePath);
    maleOriginal.setName(getResources().getString(R.string.original));
    mMaleIndex = 0;
    mMaleTemplates.add(maleOriginal);

    FaceTemplateBean femaleOriginal = new FaceTemplateBean();
    femaleOriginal.setUrl(mImagePath);
    femaleOriginal.setName(getResources().getString(R.string.original));
    mFemaleTemplates.add(femaleOriginal);

    // Loading is started only after both original entries exist, so appended templates always land
    // at index 1 or later.
    mTemplatePresenter.loadTemplates();
  }

  private void showOriginalImage() {
    // The photo is decoded once and reused. It is decoded again only if the bitmap is missing or
    // has been recycled.
    if (mOriginBitmap == null || mOriginBitmap.isRecycled()) {
      mOriginBitmap = BitmapFactory.decodeFile(mImagePath);
    }
    mIvEffect.setImageBitmap(mOriginBitmap);
  }

  @Override
  public void onFaceScan(BaseFaceScanBean result) {
    super.onFaceScan(result);
    mNeedRedetect = false;
    // The face scan result is rebuilt into a new resultBean with type 7 before the current
    // template is compared again.
    resultBean = ScanResultBuilder.build((AgeCameraFaceBean) result, null);
    resultBean.setType(7);
    mTemplatePresenter.compare(mImagePath, getCurrentTemplateId(), "ADWatched");
  }

  /**
   * Returns null at index 0 because the original entries carry no template id.
   */
  private String getCurrentTemplateId() {
    if (mCurrentTab == 0) {
      return mMaleTemplates.get(mMaleIndex).getTemplateId();
    }
    return mFemaleTemplates.get(mFemaleIndex).getTemplateId();
  }

  @Override
  public void onCompared(List<FaceTemplateBean> maleTemplates, List<FaceTemplateBean> femaleTemplates) {
    mMaleTemplates.addAll(maleTemplates);
    mFemaleTemplates.addAll(femaleTemplates);
    // The first load comes before the adapter is built; a later one is shown by notifying it.
    if (mTemplateAdapter != null) {
      mTemplateAdapter.notifyDataSetChanged();
    }
    selectDefaultTemplate();
  }

  @Override
  public void onCompareResult(boolean success, String path) {
    // hideLoading also sets saveDisabled back to false through setLoading, before either branch
    // runs.
    hideLoading();
    // When success is false, the mask is shown again through handleDetectResult.
    if (success) {
      setViewVisible(mReportMaskLayout, false);
      setViewVisible(mShareBtn, true);
      setViewVisible(mSaveBtn, true);
      if (mIvEffect != null) {
        mIvEffect.setImageBitmap(BitmapDecoder.decode(path));
      }
    }else {
      handleDetectResult(false);
    }
  }

  @Override
  public void showLoading() {
    super.showLoading();
    setLoading(true);
  }

  @Override
  public void hideLoading() {
    super.hideLoading();
    setLoading(false);
  }

  private void setLoading(boolean loading) {
    // Saving is blocked while loading and unblocked when loading ends. handleDetectResult sets it
    // to true again after hideLoading on a failed compare.
    saveDisabled = loading;
    if (loading && mLoadingView != null) {
      mLoadingView.setVisibility(View.VISIBLE);
      VdsAgent.onSetViewVisibility(mLoadingView, View.VISIBLE);
    } else if (mLoadingView != null) {
      mLoadingView.setVisibility(View.GONE);
      VdsAgent.onSetViewVisibility(mLoadingView, View.GONE);
    }
  }

  @OnClick(R.id.tv_save)
  public void onSaveClick() {
    if (saveDisabled) return;
    saveResultImage();
  }

  @OnClick(R.id.tv_share)
  public void onShareClick() {
    shareResult();
  }

  @Override
  protected Bitmap getResultBitmap() {
    if (mCurrentTab == 0) {
      // Index 0 decodes the source photo. Otherwise the template's resolved image is used, falling
      // back to the previous selection's image when the path is empty, and to the source photo if
      // anything throws. Example: male index 2 with an empty path and previous index 1 returns the
      // image for index 1.
      if (mMaleIndex == 0) {
        return BitmapFactory.decodeFile(mImagePath);
      } else {
        try {
          String imgPath = mTemplatePresenter.resolveTemplateImage(mMaleTemplates.get(mMaleIndex).getTemplateId());
          if (TextUtils.isEmpty(imgPath)) {
            imgPath = mTemplatePresenter.resolveTemplateImage(mMaleTemplates.get(mMalePrevIndex).getTemplateId());
          }
          return BitmapDecoder.decode(imgPath);
        }catch (Exception e) {
          return BitmapFactory.decodeFile(mImagePath);
        }
      }
    } else {
      if (mFemaleIndex == 0) {
        return BitmapFactory.decodeFile(mImagePath);
      } else {
        try {
          String imgPath = mTemplatePresenter.resolveTemplateImage(mFemaleTemplates.get(mFemaleIndex).getTemplateId());
          if (TextUtils.isEmpty(imgPath)) {
            imgPath = mTemplatePresenter.resolveTemplateImage(mFemaleTemplates.get(mFemalePrevIndex).getTemplateId());
          }
          return BitmapDecoder.decode(imgPath);
        }catch (Exception e) {
          return BitmapFactory.decodeFile(mImagePath);
        }
      }
    }
  }

  @Override
  protected String getTitleText() {
    return getString(R.string.exotic_blend);
  }

  @Override
  protected String getImageKey() {
    // The original photo is keyed as "default", so its saved state is tracked apart from any
    // template.
    if (TextUtils.isEmpty(mCurrentTemplateId)) {
      return "default";
    }
    return mCurrentTemplateId;
  }

  @Override
  protected void setupSubclassView() {
    // Used after a save to switch the button label to the saved text.
    if (mSaveBtn != null) {
      mSaveBtn.setText("已保存");
    }
  }

  @Override
  public void handleDetectResult(boolean faceDetectError) {
    super.handleDetectResult(faceDetectError);
    // Saving stays disabled after every detect or compare failure. The mask and the hidden buttons
    // depend on the retry check.
    saveDisabled = true;
    if (isErrorRetryable(0)) {
      setViewVisible(mReportMaskLayout, true);
      setViewVisible(mShareBtn, false);
      setViewVisible(mSaveBtn, false);
    }
  }

  @Override
  protected int getPredictMode() {
    return 2;
  }

  @Override
  protected String getActionKey() {
    return "ACTION_EXOTIC_BLEND";
  }

  @Override
  protected String getStatisticKey() {
    return "FilterResultShare";
  }

  @Override
  protected String getActionName() {
    return "FilterResultShow";
  }

  @Override
  protected String getPageEntrance() {
    return "FilterResultSave";
  }

  @Override
  protected String getRetainTag() {
    // This tag is also passed to the mask layout and to both analytics events in this class.
    return "ExoticBlend";
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_report_exotic_blend;
  }

}

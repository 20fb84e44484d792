/*
 * Shows a clothing-change result screen for one scanned photo, where the user picks a template
 * under a male or a female tab and sees either the original photo or a generated result. Each
 * gender keeps its own template list, headed by an original-photo placeholder, plus a selected
 * index and a previous index that the tab listener, item clicks and getResultBitmap all share.
 * Choosing a real template either covers the preview with the mask layout or asks templateHelper
 * to start a watch, and the outcome comes back through onCompareResult. Server templates arrive
 * through onCompared and are appended after the placeholders, while saveDisabled gates saving and
 * is toggled by loading, masking and detection failures.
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
import com.gyf.immersionbar.ImmersionBar;
import com.ui.RoundCornerImageView;

import defaultpackage.AccessChecker;
import defaultpackage.DensityUtils;
import defaultpackage.Analytics;
import defaultpackage.GlideImageLoader;
import defaultpackage.BaseRecyclerAdapter;
import defaultpackage.BaseViewHolder;
import defaultpackage.Presenter;
import defaultpackage.BitmapDecoder;
import defaultpackage.ToastUtils;
import defaultpackage.NetworkUtils;
import defaultpackage.FaceCompareProcessor;
import defaultpackage.ScanResultBuilder;
import defaultpackage.TemplateWatchPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 换装
 */
public class ClothingReportActivity extends BaseReportActivity<AgeCameraResultBean> implements FaceCompareProcessor.CompareListener {

    /**
     * Both sizes are converted from dp once, when the class loads. The same spacing is reused for
     * every item offset in the template list.
     */
    private static final int itemSpacing = DensityUtils.dpToPx(10);
    private static final int cornerRadius = DensityUtils.dpToPx(8);
    private TemplateWatchPresenter templateHelper;
    /**
     * This is the first image of the scan. It is the source for each watch request, the
     * placeholder thumbnails and every fallback bitmap.
     */
    private String imagePath;
    private String selectedTemplateId;
    /**
     * This is cleared on each face scan. It decides whether onWatchAdClick reprocesses the image
     * or starts an ad-watched request.
     */
    private boolean adUnlocked;
    /**
     * This holds the decoded original photo. It is cached so that showOriginalImage decodes the
     * file only when it is missing or recycled, and the mask layout is given the same bitmap as
     * its blurred background.
     */
    private Bitmap blurBitmap;

    @BindView(R.id.tv_title)
    FontTextView tvTitle;
    @BindView(R.id.effect_img)
    ImageView mIvEffect;
    @BindView(R.id.tv_save)
    TextView mSaveBtn;
    @BindView(R.id.tv_share)
    TextView mShareBtn;
    @BindView(R.id.layout_mask)
    ReportMaskLayout mReportMaskLayout;
    @BindView(R.id.layout_tab)
    TabLayout mTabLayout;
    @BindView(R.id.rv_template)
    RecyclerView mRvTemplate;
    @BindView(R.id.root_view)
    View mRootView;
    @BindView(R.id.iv_loading)
    View mLoadingView;

    /**
     * Each list starts with an "original" placeholder at index 0 that has no template id (see
     * addOriginalTemplates). Server templates are appended after it, so position 0 always means the
     * original photo.
     */
    private List<FaceTemplateBean> maleTemplates = new ArrayList<>();
    private List<FaceTemplateBean> femaleTemplates = new ArrayList<>();
    private BaseRecyclerAdapter<FaceTemplateBean, BaseViewHolder> templateAdapter;
    //0为男，1为女
    private int selectedTab;
    private int maleIndex;
    private int femaleIndex;
    //当前模板没有结果的时候, 以前一个选中的模板为准
    private int previousMaleIndex;
    private int previousFemaleIndex;

    /**
     * Packs the scan result, the scan info, the entry source, the statistic prefix and the unlock
     * flag as extras under fixed string keys. The flag travels under EXTRA_LOCK_FUN, and then the
     * activity is started from the given context.
     */
    public static void launch(Context context, AgeCameraResultBean resultBean, ScanInfo scanInfo, String fromSource,
                              String statisticPrefix, boolean adUnlocked) {
        Intent intent = new Intent(context, ClothingReportActivity.class);
        intent.putExtra("EXTRA_KEY_RESULT", resultBean);
        intent.putExtra("EXTRA_KEY_SCAN_INFO", scanInfo);
        intent.putExtra("EXTRA_FROM", fromSource);
        intent.putExtra("EXTRA_STATISTIC_PREFIX", statisticPrefix);
        intent.putExtra("EXTRA_LOCK_FUN", adUnlocked);
        context.startActivity(intent);
    }

    @Override
    protected void addPresenters(List<Presenter> presenters) {
        super.addPresenters(presenters);
        templateHelper = new TemplateWatchPresenter(this);
        presenters.add(templateHelper);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_report_exotic_blend;
    }

    @Override
    public void initView() {
        super.initView();
        ImmersionBar.with(this)
                .statusBarView(R.id.status_bar_view)
                .init();
        tvTitle.setText(R.string.change_cloth);

        setupTemplates();
    }

    /**
     * The order of steps matters here. The image path must be set before the original photo is
     * shown and the placeholders are built, and the tabs and their listener exist before the
     * adapter is created.
     */
    public void setupTemplates() {
        imagePath = scanInfo.getImgList().get(0);
        // Decoding the original photo here fills blurBitmap before it is handed to the mask layout
        // two lines below.
        showOriginalImage();

        mReportMaskLayout.setWatchAdBtnOnClickListener(ClothingReportActivity.this::onWatchAdClick);
        mReportMaskLayout.setTrackInfo(fromSource, getRetainTag());
        mReportMaskLayout.setBlurBitmap(blurBitmap);

        addOriginalTemplates();

        mTabLayout.addTab(mTabLayout.newTab().setText("男性"));
        mTabLayout.addTab(mTabLayout.newTab().setText("女性"));
        mTabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                String templateId;
                if (TextUtils.equals(String.valueOf(tab.getText()), "男性")) {
                    selectedTab = 0;
                    templateId = maleTemplates.get(maleIndex).getTemplateId();
                    templateAdapter.setData(maleTemplates);
                } else {
                    selectedTab = 1;
                    templateAdapter.setData(femaleTemplates);
                    templateId = femaleTemplates.get(femaleIndex).getTemplateId();
                    mRvTemplate.scrollToPosition(femaleIndex);
                }
                // An empty id means the stored index points at the placeholder, so the original
                // photo is shown with save and share enabled and no request is made.
                if (TextUtils.isEmpty(templateId)) {
                    //原图不用显示
                    saveDisabled = false;
                    setViewVisible(mReportMaskLayout, false);
                    setViewVisible(mShareBtn, true);
                    setViewVisible(mSaveBtn, true);
                    showOriginalImage();
                    selectedTemplateId = null;
                    mRvTemplate.scrollToPosition(selectedTab == 0 ? maleIndex : femaleIndex);
                } else {
                    selectedTemplateId = templateId;
                    // A template that the helper reports as locked, and that isErrorRetryable
                    // accepts, gets the mask and hidden buttons instead of a request. Otherwise a
                    // watch starts, tagged CheckOpen or ResultPreview depending on AccessChecker.
                    if (!templateHelper.isUnlocked(templateId) && isErrorRetryable(defaultCount)) {
                        saveDisabled = true;
                        //显示遮罩层
                        setViewVisible(mReportMaskLayout, true);
                        setViewVisible(mShareBtn, false);
                        setViewVisible(mSaveBtn, false);
                    } else {
                        saveDisabled = false;
                        setViewVisible(mReportMaskLayout, false);
                        setViewVisible(mShareBtn, true);
                        setViewVisible(mSaveBtn, true);
                        showLoading();
                        templateHelper.startWatch(imagePath, templateId, AccessChecker.hasAccess() ? "CheckOpen" : "ResultPreview");
                    }
                }
                Analytics.track("HairstyleResultGenderChoose",
                        "pageEntrance", fromSource, "functionItem", getRetainTag());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // TabLayout selects the first added tab by itself, before the listener was attached. This
        // select() call therefore reports a reselection, which the listener ignores, so
        // templateAdapter is not used before it is created below.
        TabLayout.Tab tab = mTabLayout.getTabAt(0);
        tab.select();
        templateAdapter = new BaseRecyclerAdapter<FaceTemplateBean, BaseViewHolder>(R.layout.item_face_template, maleTemplates) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, final FaceTemplateBean template) {
                RoundCornerImageView imageView = holder.getView(R.id.iv_image);
                imageView.setRadius(cornerRadius);
                if (template.getDrawableId() > 0) {
                    imageView.setImageResource(template.getDrawableId());
                } else {
                    GlideImageLoader.with(ClothingReportActivity.this)
                            .load(template.getUrl())
                            .centerCrop()
                            .into(imageView);
                }
                holder.setText(R.id.tv_desc, template.getName());
                int selectIndex = selectedTab == 0 ? maleIndex : femaleIndex;
                holder.setTextColor(R.id.tv_desc, selectIndex == holder.getAdapterPosition() ? getResources().getColor(R.color.exotic_select_color) : getResources().getColor(R.color.exotic_normal_color));
                holder.setVisible(R.id.iv_select, selectIndex == holder.getAdapterPosition());
            }
        };

        templateAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {

                // Tapping the item that is already selected on the current tab does nothing, so no
                // duplicate request starts and the previous index is not overwritten.
                if (selectedTab == 0 && position == maleIndex) {
                    //选择了同一个tab的相同的男性
                    return;
                }
                if (selectedTab == 1 && position == femaleIndex) {
                    //选择了同一个tab的相同的女
                    return;
                }
                // With no network the click is refused before any index changes, so the selection
                // stays as it was.
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtils.show(getString(R.string.net_connect_error), Toast.LENGTH_SHORT);
                    return;
                }

                String templateId;
                if (selectedTab == 0) {
                    templateId = maleTemplates.get(position).getTemplateId();
                    // The old index is kept as the fallback for getResultBitmap when the new
                    // template has no result yet. For example, moving from item 2 to item 4 stores
                    // 2.
                    previousMaleIndex = maleIndex;
                    maleIndex = position;
                } else {
                    templateId = femaleTemplates.get(position).getTemplateId();
                    previousFemaleIndex = femaleIndex;
                    femaleIndex = position;
                }

                // Position 0 is always the placeholder, so the original is shown and
                // selectedTemplateId is cleared.
                if (position == 0) {
                    //原图不用显示
                    saveDisabled = false;
                    setViewVisible(mReportMaskLayout, false);
                    setViewVisible(mShareBtn, true);
                    setViewVisible(mSaveBtn, true);
                    templateAdapter.notifyDataSetChanged();
                    showOriginalImage();
                    selectedTemplateId = null;
                } else {
                    templateAdapter.notifyDataSetChanged();
                    selectedTemplateId = templateId;
                    if (!templateHelper.isUnlocked(templateId) && isErrorRetryable(position)) {
                        saveDisabled = true;
                        //显示遮罩层
                        setViewVisible(mReportMaskLayout, true);
                        setViewVisible(mShareBtn, false);
                        setViewVisible(mSaveBtn, false);
                    } else {
                        saveDisabled = false;
                        setViewVisible(mReportMaskLayout, false);
                        setViewVisible(mShareBtn, true);
                        setViewVisible(mSaveBtn, true);
                        showLoading();
                        templateHelper.startWatch(imagePath, templateId, AccessChecker.hasAccess() ? "CheckOpen" : "ResultPreview");
                    }
                }

                // The label tracks whether the current template id already has a saved image. With
                // the original selected, the lookup uses a null key.
                if (savedImageUris.containsKey(selectedTemplateId)) {
                    mSaveBtn.setText(R.string.saved);
                } else {
                    mSaveBtn.setText(R.string.save);
                }

                Analytics.track("FilterResultChoose",
                        "pageEntrance", fromSource, "functionItem", getRetainTag());
            }
        });

        mRvTemplate.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Only the first item gets a left inset, and every item gets a right inset. With a spacing
        // of 10dp, the row starts 10dp from the edge and items are spaced 10dp apart.
        mRvTemplate.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getLayoutManager().getPosition(view);
                if (position == 0) {
                    outRect.left = itemSpacing;
                    outRect.right = itemSpacing;
                } else {
                    outRect.right = itemSpacing;
                }
            }
        });
        mRvTemplate.setAdapter(templateAdapter);
    }

    private void onWatchAdClick(View view) {
        // When adUnlocked is set, the current image is reprocessed with loading shown. Otherwise a
        // watch for the current template starts, tagged ADWatched.
        if (adUnlocked) {
            setLoading(true);
            processImagePath(imagePath);
        } else {
            showLoading();
            templateHelper.startWatch(imagePath, getCurrentTemplateId(), "ADWatched");
        }
    }

    /**
     * Once onCompared has added at least one male template, this moves both genders to index 1,
     * the first real template. The previous indices keep the old selection, which is the original
     * photo.
     */
    private void selectDefaultTemplate() {
        // The mask is raised without starting a watch, so the default template stays covered until
        // it is unlocked. selectedTemplateId is taken from the male list whichever tab is showing.
        if (isErrorRetryable(0) && maleTemplates.size() > 1) {
            saveDisabled = true;
            setViewVisible(mReportMaskLayout, true);
            setViewVisible(mShareBtn, false);
            setViewVisible(mSaveBtn, false);
            previousMaleIndex = maleIndex;
            maleIndex = 1;
            previousFemaleIndex = femaleIndex;
            femaleIndex = 1;
            templateAdapter.notifyDataSetChanged();
            selectedTemplateId = maleTemplates.get(1).getTemplateId();
        }
    }

    /**
     * Both placeholders use the scanned photo as their thumbnail and have no template id, which is
     * how the tab listener recognises them. Only maleIndex is reset here, and femaleIndex keeps
     * its default of zero.
     */
    private void addOriginalTemplates() {
        FaceTemplateBean maleOriginal = new FaceTemplateBean();
        maleOriginal.setUrl(imagePath);
        maleOriginal.setName(getResources().getString(R.string.original));
        maleIndex = 0;
        maleTemplates.add(maleOriginal);

        FaceTemplateBean femaleOriginal = new FaceTemplateBean();
        femaleOriginal.setUrl(imagePath);
        femaleOriginal.setName(getResources().getString(R.string.original));
        femaleTemplates.add(femaleOriginal);

        // The helper is told that the lists are ready only after both placeholders are in place,
        // so later results append behind index 0.
        templateHelper.notifyReady();
    }

    private void showOriginalImage() {
        // A recycled bitmap can no longer be drawn, so it is decoded again from the file.
        if (blurBitmap == null || blurBitmap.isRecycled()) {
            blurBitmap = BitmapFactory.decodeFile(imagePath);
        }

        mIvEffect.setImageBitmap(blurBitmap);
    }

    @Override
    public void onFaceScan(BaseFaceScanBean resultBean) {
        super.onFaceScan(resultBean);

        // A new scan clears the unlock state and rebuilds resultBean from the scanned face. It
        // then restarts the watch for whichever template is selected on the current tab.
        adUnlocked = false;
        this.resultBean = ScanResultBuilder.build((AgeCameraFaceBean) resultBean, null);
        this.resultBean.setType(8);
        templateHelper.startWatch(imagePath, getCurrentTemplateId(), "ADWatched");
    }

    /**
     * Uses selectedTab to pick the list and that list's index. For the placeholder it returns the
     * empty id.
     */
    private String getCurrentTemplateId() {
        String templateId;
        if (selectedTab == 0) {
            templateId = maleTemplates.get(maleIndex).getTemplateId();
        } else {
            templateId = femaleTemplates.get(femaleIndex).getTemplateId();
        }
        return templateId;
    }

    @Override
    public void onCompared(List<FaceTemplateBean> maleList, List<FaceTemplateBean> femaleList) {
        // The new templates are appended, so the placeholder keeps index 0 and the stored indices
        // still point at the same items.
        maleTemplates.addAll(maleList);
        femaleTemplates.addAll(femaleList);
        // The first load comes before the adapter is built; a later one is shown by notifying it.
        if (templateAdapter != null) {
            templateAdapter.notifyDataSetChanged();
        }
        // The default selection can move both indices to 1 as soon as the male list has a server
        // template.
        selectDefaultTemplate();
    }

    @Override
    public void onCompareResult(boolean result, String path) {
        // Loading is hidden first, which clears saveDisabled. On failure, handleDetectResult runs
        // afterwards and sets it back to true.
        hideLoading();
        if (result) {
            setViewVisible(mReportMaskLayout, false);
            setViewVisible(mShareBtn, true);
            setViewVisible(mSaveBtn, true);

            // The null check covers a result that arrives when the bound view is not available.
            if (mIvEffect != null) {
                mIvEffect.setImageBitmap(BitmapDecoder.decode(path));
            }
        } else {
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

    /**
     * Save is disabled while loading and re-enabled when loading ends. The loading view is shown
     * or hidden to match, and is skipped when it is not bound.
     */
    private void setLoading(boolean loading) {
        saveDisabled = loading;
        if (loading && mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        } else if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.tv_save)
    public void onSaveClick() {
        // While a request is running, or while the mask covers a locked template, tapping save
        // does nothing.
        if (saveDisabled) {
            //处理还没有完成
            return;
        }
        saveResultImage();
    }

    @OnClick(R.id.tv_share)
    public void onShareClick() {
        shareResult();
    }
    @Override
    protected Bitmap getResultBitmap() {
        if (selectedTab == 0) {
            if (maleIndex == 0) {
                //原图
                return BitmapFactory.decodeFile(imagePath);
            }
            try {
                String effectImagePath = templateHelper.resolvePath(maleTemplates.get(maleIndex).getTemplateId());
                if (TextUtils.isEmpty(effectImagePath)) {
                    //使用上一次的img
                    effectImagePath = templateHelper.resolvePath(maleTemplates.get(previousMaleIndex).getTemplateId());
                }
                return BitmapDecoder.decode(effectImagePath);
            } catch (Exception e) {
                return BitmapFactory.decodeFile(imagePath);
            }
        } else {
            if (femaleIndex == 0) {
                //原图
                return BitmapFactory.decodeFile(imagePath);
            }
            try {
                String effectImagePath = templateHelper.resolvePath(femaleTemplates.get(femaleIndex).getTemplateId());
                if (TextUtils.isEmpty(effectImagePath)) {
                    //使用上一次的img
                    effectImagePath = templateHelper.resolvePath(femaleTemplates.get(previousFemaleIndex).getTemplateId());
                }
                return BitmapDecoder.decode(effectImagePath);
            } catch (Exception e) {
                return BitmapFactory.decodeFile(imagePath);
            }
        }
    }


    @Override
    protected int getPredictMode() {
        return 2;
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
    protected String getActionKey() {
        return "ACTION_CHANGE_CLOTHING";
    }

    @Override
    protected String getPageEntrance() {
        return "FilterResultSave";
    }

    @Override
    protected String getImageKey() {
        // When no template is selected, which is the original photo, the key is "default".
        return TextUtils.isEmpty(selectedTemplateId) ? "default" : selectedTemplateId;
    }

    @Override
    protected String getTitleText() {
        return "换装";
    }

    @Override
    protected String getRetainTag() {
        return "ClothesChanging";
    }

    @Override
    public void handleDetectResult(boolean faceDetectError) {
        super.handleDetectResult(faceDetectError);
        saveDisabled = true;
        if (isErrorRetryable(0)) {
            //显示遮罩层
            setViewVisible(mReportMaskLayout, true);
            setViewVisible(mShareBtn, false);
            setViewVisible(mSaveBtn, false);
        }
    }

    @Override
    protected void setupSubclassView() {
        // Only the label is changed here, and only if the save button is bound.
        if (mSaveBtn != null) {
            mSaveBtn.setText("已保存");
        }
    }


}

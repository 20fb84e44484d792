/*
 * Shows a photo report screen where the user picks from a horizontal strip of face templates, and
 * the chosen one is applied to the photo by an AnimalFacePresenter using the face data and scale.
 * Entry 0 of templates is always the original photo, added before the presenter's template list
 * arrives through onFaceTemplates. When no face data came with the intent, scanPending defers
 * work: the next apply request first runs processImagePath, and onFaceScan or onCommonFaceBean
 * then stores the face data and applies selectedTemplate. The inherited saveDisabled flag is
 * shared by the loading spinner, the mask layout and the click handlers to block saving and
 * template switching.
 */
package com.components;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evvemex.camera.R;
import com.evvemex.camera.bean.face.AgeCameraFaceBean;
import com.evvemex.camera.bean.face.AgeCameraResultBean;
import com.evvemex.camera.bean.face.BaseFaceScanBean;
import com.evvemex.camera.bean.face.CommonFaceBean;
import com.evvemex.camera.bean.face.FaceTemplateBean;
import com.evvemex.camera.bean.face.ScanInfo;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.gyf.immersionbar.ImmersionBar;
import com.ui.RoundCornerImageView;

import defaultpackage.Analytics;
import defaultpackage.AnimalFacePresenter;
import defaultpackage.BaseRecyclerAdapter;
import defaultpackage.BaseViewHolder;
import defaultpackage.DensityUtils;
import defaultpackage.FaceScanView;
import defaultpackage.GlideImageLoader;
import defaultpackage.Presenter;
import defaultpackage.ScanResultBuilder;

import java.util.ArrayList;
import java.util.List;

public class AnimalFaceReportActivity extends BaseReportActivity<AgeCameraResultBean> implements FaceScanView.FaceScanListener {

    /**
     * Converted from dp to pixels once at class load; used as the gap between template items.
     */
    private static final int itemSpacing = DensityUtils.dp2px(10f);
    private static final int cornerRadius = DensityUtils.dp2px(8f);

    @BindView(R.id.root_view)
    View mRootView;

    @BindView(R.id.tv_title)
    FontTextView tvTitle;

    @BindView(R.id.cl_content)
    ConstraintLayout container;

    @BindView(R.id.effect_img)
    ImageView mIvEffect;

    @BindView(R.id.rv_template)
    RecyclerView mRvTemplate;

    @BindView(R.id.animal_img)
    ImageView animalImg;

    @BindView(R.id.iv_loading)
    View mLoadingView;

    @BindView(R.id.layout_mask)
    ReportMaskLayout mReportMaskLayout;

    @BindView(R.id.tv_save)
    TextView mSaveBtn;

    @BindView(R.id.tv_share)
    TextView mShareBtn;

    /**
     * Stays 0 until the runnable posted in initView runs after layout.
     */
    private int containerWidth;
    private String imagePath;
    private CommonFaceBean faceBean;
    /**
     * Defaults to 1.0 from the intent; replaced by the scan's image scale in onFaceScan, or by 1
     * in onCommonFaceBean.
     */
    private float scale;
    private FaceTemplateBean selectedTemplate;
    private String selectedTemplateId;
    /**
     * Decoded lazily by showOriginalImage and reused for the mask blur; decoded again only if it
     * has been recycled.
     */
    private Bitmap originalBitmap;

    private AnimalFacePresenter effectProcessor;
    private BaseRecyclerAdapter<FaceTemplateBean, BaseViewHolder> templateAdapter;
    private List<FaceTemplateBean> templates = new ArrayList<>();
    /**
     * selectedIndex indexes templates, where 0 means the original photo; previousIndex records the
     * prior choice on each change.
     */
    private int selectedIndex, previousIndex;
    private boolean scanPending;// 是否需要进行人脸检测的标志

    public static void start(Context context,
                             CommonFaceBean faceBean,
                             ScanInfo scanInfo,
                             float scale,
                             String fromSource,
                             String statisticPrefix,
                             boolean lockFun) {
        // Only the face bean and scale extras are read back in this class's readIntentExtras.
        Intent intent = new Intent(context, AnimalFaceReportActivity.class);
        intent.putExtra("EXTRA_KEY_COMMON", faceBean);
        intent.putExtra("EXTRA_KEY_SCAN_INFO", scanInfo);
        intent.putExtra("EXTRA_KEY_SCALE", scale);
        intent.putExtra("EXTRA_FROM", fromSource);
        intent.putExtra("EXTRA_STATISTIC_PREFIX", statisticPrefix);
        intent.putExtra("EXTRA_LOCK_FUN", lockFun);
        context.startActivity(intent);
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        // Null when no face bean was passed, which makes setupTemplates set scanPending.
        faceBean = this.getIntent().getParcelableExtra("EXTRA_KEY_COMMON");
        scale = this.getIntent().getFloatExtra("EXTRA_KEY_SCALE", 1.0f);
    }

    @Override
    protected void addPresenters(List<Presenter> presenters) {
        super.addPresenters(presenters);
        // effectProcessor must exist before setupTemplates runs, because addOriginalTemplate calls
        // loadTemplates on it.
        effectProcessor = new AnimalFacePresenter(this);
        presenters.add(effectProcessor);
    }

    @Override
    protected String getActionName() {
        return "FilterResultShow";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_report_animal_face;
    }

    @Override
    protected String getTitleText() {
        return "动物人脸";
    }

    @Override
    protected void setupSubclassView() {
        if (mSaveBtn != null){
            mSaveBtn.setText("已保存");
        }
    }

    @Override
    public void initView() {
        super.initView();
        ImmersionBar.with(this).statusBarView(R.id.status_bar_view).init();
        tvTitle.setText("动物人脸");
        setupTemplates();

        // Posting defers the read until layout, so the container has a measured width.
        mIvEffect.post(new Runnable() {
            @Override
            public void run() {
                containerWidth = container.getWidth();
            }
        });
    }

    public void setupTemplates() {

        // Only the first scan image is used; an empty image list throws IndexOutOfBoundsException
        // here.
        imagePath = scanInfo.getImgList().get(0);
        showOriginalImage();

        mReportMaskLayout.setWatchAdBtnOnClickListener(this::onWatchAdClick);

        mReportMaskLayout.setTrackInfo(fromSource, getRetainTag());
        // This must come after showOriginalImage, which decodes originalBitmap. Before that the
        // field may still be null.
        mReportMaskLayout.setBlurBitmap(originalBitmap);

        // Without face data, detection is put off until a template is actually requested.
        if (faceBean == null){
            scanPending = true;
        }
        addOriginalTemplate();

        templateAdapter = new BaseRecyclerAdapter<FaceTemplateBean, BaseViewHolder>(R.layout
                .item_face_template, templates) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, FaceTemplateBean item) {
                RoundCornerImageView imageView = holder.getView(R.id.iv_image);
                imageView.setRadius(cornerRadius);
                // A positive local resource id wins; otherwise the thumbnail is loaded from the
                // item's URL.
                if (item.getListResId() > 0) {
                    imageView.setImageResource(item.getListResId());
                } else {
                    GlideImageLoader.with(AnimalFaceReportActivity.this)
                            .load(item.getUrl())
                            .asBitmap()
                            .into(imageView);
                }

                holder.setText(R.id.tv_desc, item.getName());
                // notifyDataSetChanged rebinds every row, so the old selection loses its colour
                // and check mark.
                holder.setTextColor(R.id.tv_desc,
                        selectedIndex == holder.getAdapterPosition() ?
                                getResources().getColor(R.color.exotic_select_color) :
                                getResources().getColor(R.color.exotic_normal_color));
                holder.setVisible(R.id.iv_select, selectedIndex == holder.getAdapterPosition());
            }
        };
        templateAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {

                // Loading sets saveDisabled with the mask hidden, so clicks are ignored then; the
                // mask state also sets saveDisabled but leaves switching allowed.
                if (saveDisabled && mReportMaskLayout.getVisibility() != View.VISIBLE)
                    return;

                if (position == selectedIndex)
                    return;

                // The original entry needs no processing, so it just unmasks, shows the photo and
                // re-enables saving.
                if (position == 0) {
                    setViewVisible(mReportMaskLayout, false);
                    setViewVisible(mShareBtn, true);
                    setViewVisible(mSaveBtn, true);

                    previousIndex = selectedIndex;
                    selectedIndex = position;
                    templateAdapter.notifyDataSetChanged();
                    showOriginalImage();
                    // The same key getImageKey returns for an empty id, so the original photo
                    // always saves under "default".
                    selectedTemplateId = "default";

                    saveDisabled = false;
                } else {
                    previousIndex = selectedIndex;
                    selectedIndex = position;
                    templateAdapter.notifyDataSetChanged();
                    selectedTemplate = templates.get(position);
                    selectedTemplateId = selectedTemplate.getTemplateId();

                    // A template with no cached result in a retryable error state is only selected
                    // and masked; nothing is requested until the mask button is used.
                    if (effectProcessor.getCachedResult(templates.get(position).getTemplateId()) == null
                            && isErrorRetryable(position)) {

                        saveDisabled = true;
                        setViewVisible(mReportMaskLayout, true);
                        setViewVisible(mShareBtn, false);
                        setViewVisible(mSaveBtn, false);
                    } else {
                        saveDisabled = false;
                        setViewVisible(mReportMaskLayout, false);
                        setViewVisible(mShareBtn, true);
                        setViewVisible(mSaveBtn, true);

                        // selectedTemplate is already set above, so onFaceScan applies this choice
                        // once detection finishes.
                        if (scanPending) {
                            showLoading();
                            processImagePath(imagePath);
                        } else {
                            effectProcessor.applyTemplate(imagePath, selectedTemplate, faceBean, scale);
                        }

                    }
                }

                // savedImageUris is keyed by template id, so each template remembers on its own
                // whether it was saved.
                if (savedImageUris.containsKey(selectedTemplateId)) {
                    mSaveBtn.setText(R.string.saved);
                } else {
                    mSaveBtn.setText(R.string.save);
                }

                Analytics.onEvent("FilterResultChoose", new String[]{
                        "pageEntrance", fromSource,
                        "functionItem", getRetainTag()
                });
            }
        });

        mRvTemplate.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRvTemplate.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                       @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The first item gets spacing on both sides and the rest on the right only, so
                // every gap, including the edges, is 10dp.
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

    private void onWatchAdClick(View v) {
        VdsAgent.lambdaOnClick(v);
        // Same branch as the item click handler: the mask button either starts detection or
        // applies selectedTemplate directly.
        if (scanPending) {
            showLoading();
            processImagePath(imagePath);
        } else {
            effectProcessor.applyTemplate(imagePath, selectedTemplate, faceBean, scale);
        }
    }

    /**
     * When the error state is retryable and at least one template has loaded, the first loaded
     * template (index 1) is preselected behind the mask.
     */
    private void selectDefaultTemplate() {

        // templates.size() > 1 means at least one loaded template follows the original at index 0;
        // it is selected behind the mask but not applied.
        if (isErrorRetryable(0) && templates.size() > 1) {

            saveDisabled = true;
            setViewVisible(mReportMaskLayout, true);
            setViewVisible(mShareBtn, false);
            setViewVisible(mSaveBtn, false);

            previousIndex = selectedIndex;
            selectedIndex = 1;
            templateAdapter.notifyDataSetChanged();
            selectedTemplate = templates.get(1);
            selectedTemplateId = selectedTemplate.getTemplateId();
        }
    }

    /**
     * 添加原图选项并请求模板列表
     */
    private void addOriginalTemplate() {
        // Uses imagePath, so setupTemplates must set it first; the entry's URL points at the local
        // photo.
        FaceTemplateBean original = new FaceTemplateBean();
        original.setUrl(imagePath);
        original.setName(getResources().getString(R.string.original));
        // Resets the selection to the original entry before any template exists.
        selectedIndex = 0;
        templates.add(original);
        effectProcessor.loadTemplates();
    }

    /**
     * 展示原图并清空动物图层
     */
    private void showOriginalImage() {
        mIvEffect.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Decodes the file only once; later calls reuse the bitmap unless it was recycled.
        if (originalBitmap == null || originalBitmap.isRecycled()) {
            originalBitmap = BitmapFactory.decodeFile(imagePath);
        }
        mIvEffect.setImageBitmap(originalBitmap);
        // Clearing the overlay layer removes any previously applied animal image.
        animalImg.setImageBitmap(null);
    }

    @Override
    public void onFaceScan(BaseFaceScanBean resultBean) {

        // Cleared so later template choices apply directly without another detection.
        scanPending = false;

        // The cast assumes the scanner returns an AgeCameraFaceBean; any other subtype throws
        // ClassCastException.
        AgeCameraFaceBean bean = (AgeCameraFaceBean) resultBean;

        faceBean = ScanResultBuilder.build(
                bean.getFaceContour(),
                bean.getRoll_angle(),
                bean.getImgScale(),
                bean.getImgScale()
        );
        scale = bean.getImgScale();
        effectProcessor.applyTemplate(imagePath, selectedTemplate, faceBean, scale);
    }

    @Override
    protected void onCommonFaceBean(CommonFaceBean faceBean) {
        // Face data supplied this way is used at scale 1, both in the field and in the apply call.
        super.onCommonFaceBean(faceBean);
        this.scanPending = false;
        this.faceBean = faceBean;
        this.scale = 1f;
        this.effectProcessor.applyTemplate(imagePath, this.selectedTemplate, faceBean, 1f);
    }

    @Override
    public void onFaceTemplates(List<FaceTemplateBean> list) {
        templates.addAll(list);
        // The first load comes before the adapter is built; a later one is shown by notifying it.
        if (templateAdapter != null) {
            templateAdapter.notifyDataSetChanged();
        }
        // Runs after every template load, possibly preselecting index 1 behind the mask.
        selectDefaultTemplate();
    }

    @Override
    public void onTemplateApplied(boolean applied) {
        hideLoading();
        // On failure the detect-result path decides whether to show the retry mask.
        if (applied) {
            setViewVisible(mReportMaskLayout, false);
            setViewVisible(mShareBtn, true);
            setViewVisible(mSaveBtn, true);
        } else {
            handleDetectResult(false);
        }
    }

    @Override
    public ImageView getPrimaryImage() {
        return mIvEffect;
    }

    @Override
    public ImageView getSecondaryImage() {
        return animalImg;
    }

    @Override
    public int getContainerWidth() {
        // This returns the measured container width, which is 0 until the posted runnable in
        // initView has run.
        return containerWidth;
    }

    @Override
    public void showLoading() {
        setLoadingVisible(true);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        setLoadingVisible(false);
    }

    /**
     * saveDisabled follows the spinner, so hideLoading re-enables saving as well as hiding it.
     */
    private void setLoadingVisible(boolean visible) {
        saveDisabled = visible;
        if (visible && mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mLoadingView, View.VISIBLE);
        } else if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mLoadingView, View.GONE);
        }
    }

    @OnClick(R.id.tv_save)
    public void onSaveClick() {
        if (saveDisabled) {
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
        // The original is decoded from the file at full resolution; other templates are captured
        // from the container, which holds the effect and overlay layers, at view size.
        if (selectedIndex == 0) {
            return BitmapFactory.decodeFile(imagePath);
        }

        Bitmap bitmap = null;

        // The drawing cache is built only for this capture and destroyed afterwards; if copying it
        // throws, null is returned.
        container.setDrawingCacheEnabled(true);
        container.buildDrawingCache();
        try {
            bitmap = Bitmap.createBitmap(container.getDrawingCache(), 0, 0, container.getWidth(), container.getHeight());
        } catch (Exception e) {
        }
        container.destroyDrawingCache();
        container.setDrawingCacheEnabled(false);

        return bitmap;
    }

    @Override
    public void handleDetectResult(boolean faceDetectError) {
        super.handleDetectResult(faceDetectError);
        // Saving is re-enabled first; in a retryable error state the mask still hides the save and
        // share buttons.
        saveDisabled = false;
        if (isErrorRetryable(0)) {
            setViewVisible(mReportMaskLayout, true);
            setViewVisible(mShareBtn, false);
            setViewVisible(mSaveBtn, false);
        }
    }

    @Override
    protected String getStatisticKey() {
        return "FilterResultShare";
    }

    @Override
    protected String getImageKey() {
        // Null or empty ids fall back to "default", matching the original photo's key.
        return TextUtils.isEmpty(selectedTemplateId) ? "default" : selectedTemplateId;
    }

    @Override
    protected int getPredictMode() {
        return 2;
    }

    @Override
    protected String getPageEntrance(){
        return "FilterResultSave";
    }

    @Override
    protected String getRetainTag() {
        return "AnimalFace";
    }

    @Override
    protected String getActionKey(){
        return "ACTION_ANIMAL_FACE";
    }
}

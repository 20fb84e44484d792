/*
 * Abstract report screen that shows an original photo and an effect image over it, lets the user
 * pick an effect from a horizontal list grouped under category tabs, and fades between the two
 * images with a seek bar. initView builds both lists and then either shows the unlock mask or
 * starts loading the default effect. Subclasses supply the lists and do the loading in
 * loadEffectData, then hand the resulting file to loadEffectFromPath, which caches the path by
 * effect id and displays it. selectedTypeIndex and effectId track the current choice and are
 * shared by the cache, saving (getResultBitmap, getImageKey) and the mask's button. The two lists
 * stay in step: tapping a category scrolls the effect list, and scrolling the effect list
 * highlights the category that holds the first visible item.
 */
package com.components;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evvemex.camera.R;
import com.evvemex.camera.bean.face.BaseFaceResultBean;
import com.gyf.immersionbar.ImmersionBar;

import defaultpackage.BaseRecyclerAdapter;
import defaultpackage.BitmapDecoder;
import defaultpackage.EffectType;
import defaultpackage.EffectTypeData;
import defaultpackage.ImageTabAdapter;
import defaultpackage.TypeTabAdapter;

import java.util.List;

/**
 * 通用UI的报告页
 */
public abstract class CommonUIReportActivity<T extends BaseFaceResultBean> extends BaseReportActivity<T> {

    @BindView(R.id.btn_back)
    ImageView btnBack;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.btn_save)
    ImageView btnSave;

    @BindView(R.id.iv_original)
    ImageView ivOriginal;

    @BindView(R.id.iv_effect)
    ImageView ivEffect;

    @BindView(R.id.rv_type)
    RecyclerView rvType;

    @BindView(R.id.rv_type_data)
    RecyclerView rvTypeData;

    @BindView(R.id.layout_mask)
    ReportMaskLayout layoutMask;

    @BindView(R.id.seek_bar_progress)
    SeekBar seekBarProgress;

    @BindView(R.id.iv_loading)
    LoadingLayout loadingLayout;


    /**
     * Category tabs. It stays null when getEffectTypes returns null or empty, and in that case the
     * tab list is hidden.
     */
    private TypeTabAdapter typeAdapter;

    private ImageTabAdapter typeDataAdapter;

    /**
     * Position in the effect item list held by typeDataAdapter, not in the category tabs. It
     * starts at getDefaultTypeIndex.
     */
    private int selectedTypeIndex;

    protected String imagePath;

    /**
     * Maps an effect id to the file its result was decoded from. It is created on the first
     * successful load, so null means nothing is cached yet.
     */
    private SparseArray<String> effectPaths;

    /**
     * -1 means no effect id has been read yet. Only ids of 0 or more are cached or used as an
     * image key.
     */
    private int effectId = -1;

    /**
     * Set when a category tap scrolls the effect list, so the scroll callback that follows does
     * not re-select a category from the first visible item. The next onScrolled clears it.
     */
    private boolean ignoreScrollEvent;

    /**
     * The most recently built progress animation. It is cancelled when another effect is picked
     * and in onDestroy.
     */
    private ObjectAnimator animator;

    /**
     * While true, showEffectBitmap builds the animator without starting it, and onResume starts
     * it.
     */
    private boolean animationPending;

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_report;
    }

    @Override
    public void initView() {
        super.initView();

        tvTitle.setText(getTitleText());
        // imagePath must be set before showOriginalImage, which decodes it.
        imagePath = getOriginalImagePath();
        showOriginalImage();

        ///根据进度切换原图和效果图
        seekBarProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //根据进度动态变化透明度
                float ratio = (float) progress / seekBar.getMax();
                ivOriginal.setAlpha(1 - ratio);
                ivEffect.setAlpha(ratio);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        ///具体类型
        List<EffectType> typeList = getEffectTypes();
        if (typeList == null || typeList.isEmpty()) {
            rvType.setVisibility(View.GONE);
        } else {
            typeAdapter = new TypeTabAdapter(R.layout.item_effect_type, typeList);
            typeAdapter.attachTo(rvType);
            typeAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseRecyclerAdapter adapter, View view, final int position) {
                    List<EffectType> list = typeAdapter.getItems();
                    // Taps outside the current list are ignored.
                    if (position < 0 || position >= list.size()) {
                        return;
                    }

                    typeAdapter.setSelectedPosition(position);
                    EffectType effectType = list.get(position);
                    ignoreScrollEvent = true;
                    LinearLayoutManager layoutManager = (LinearLayoutManager) rvTypeData.getLayoutManager();
                    // Brings the category's first effect item to the left edge. Each category's
                    // items start at getStartIndex in the effect list.
                    layoutManager.scrollToPositionWithOffset(effectType.getStartIndex(), 0);
                }
            });
            LinearLayoutManager layoutManager = new LinearLayoutManager(CommonUIReportActivity.this, LinearLayoutManager.HORIZONTAL, false);
            rvType.setLayoutManager(layoutManager);
        }

        selectedTypeIndex = getDefaultTypeIndex();
        final List<EffectTypeData> dataList = getEffectDataList();
        effectId = dataList.get(selectedTypeIndex).getEffectId();
        if (dataList != null && !dataList.isEmpty()) {
            ///数据
            typeDataAdapter = new ImageTabAdapter(R.layout.item_effect_type_data, dataList, selectedTypeIndex);
            typeDataAdapter.attachTo(rvTypeData);
            // A tap on the already selected effect does nothing. Otherwise the save button and
            // seek bar are hidden, the running animation is stopped, the selection is updated and
            // the original photo is shown until the new effect is ready.
            typeDataAdapter.setOnItemClickListener((adapter, view, position) -> {
                if (selectedTypeIndex == position) {///重复点击
                    return;
                }

                List<EffectTypeData> typeDataList = typeDataAdapter.getItems();
                if (position >= 0 && position < typeDataList.size()) {///执行加载数据的操作
                    // Save stays hidden until showEffectBitmap shows a new result.
                    btnSave.setVisibility(View.INVISIBLE);///点击下一个隐藏保存按钮
                    ///隐藏progress
                    if (animator != null) {
                        animator.cancel();
                    }
                    seekBarProgress.setVisibility(View.GONE);

                    selectedTypeIndex = position;
                    typeDataAdapter.setSelectedPosition(position);
                    EffectTypeData data = typeDataAdapter.getItems().get(position);
                    effectId = data.getEffectId();
                    showOriginalImage();//显示占位图(原图)

                    // The original item needs no loading, so only the mask is hidden.
                    if (data.isOriginal()) {
                        layoutMask.setVisibility(View.GONE);
                    } else {
                        applyEffectData(data);
                    }
                }
            });
            LinearLayoutManager layoutManager = new LinearLayoutManager(CommonUIReportActivity.this, LinearLayoutManager.HORIZONTAL, false);
            rvTypeData.setLayoutManager(layoutManager);

            rvTypeData.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    if (ignoreScrollEvent) {
                        ignoreScrollEvent = false;
                        return;
                    }

                    if (rvType == null || rvTypeData == null) {
                        return;
                    }

                    // With no laid-out children there is no first item to match.
                    if (recyclerView.getChildCount() <= 0) {
                        return;
                    }

                    try {
                        View firstChild = recyclerView.getChildAt(0);
                        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) firstChild.getLayoutParams();
                        // Adapter position of the leftmost visible effect item.
                        int index = params.getViewAdapterPosition();

                        // 选中包含第一个可见条目的类型
                        int currIndex = 0;
                        List<EffectType> typeList = typeAdapter.getItems();
                        for (int i = 0; i <= typeList.size() - 1; i++) {
                            EffectType type = typeList.get(i);
                            // With categories (start 0, count 3) and (start 3, count 4), item 5
                            // fails 5 <= 2, then passes 5 <= 6, so category 1 is selected. If no
                            // category matches, category 0 is kept.
                            if (index <= type.getStartIndex() + type.getCount() - 1) {
                                currIndex = i;
                                break;
                            }
                        }
                        typeAdapter.setSelectedPosition(currIndex);
                    } catch (Exception e) {
                    }
                }
            });

            // Starts the list with the default effect at its left edge.
            layoutManager.scrollToPositionWithOffset(selectedTypeIndex, 0);
        }

        layoutMask.setTrackInfo(fromSource, getRetainTag());//加载毛玻璃图片
        // The mask's blurred background is decoded from the original photo.
        layoutMask.setBlurBitmap(BitmapFactory.decodeFile(imagePath));
        layoutMask.setWatchAdBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                // The mask's button loads whichever effect is currently selected and shows the
                // loading view until it arrives.
                loadEffectData(typeDataAdapter.getItems().get(selectedTypeIndex));
            }
        });

        // When isErrorRetryable is true for the default effect's id and the item is not free, the
        // mask is shown instead of loading. Otherwise loading starts at once.
        if (isErrorRetryable(typeDataAdapter.getItems().get(selectedTypeIndex).getEffectId())
                && !typeDataAdapter.getItems().get(selectedTypeIndex).isFree()) {///显示遮罩
            layoutMask.setVisibility(View.VISIBLE);
        } else {
            showLoading();//显示loading
            loadEffectData(typeDataAdapter.getItems().get(selectedTypeIndex));
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Starts an animation whose start was held back, now that the screen is in the foreground.
        if(animationPending && animator!=null){
            animationPending = false;
            animator.start();
        }
    }

    /**
     * 获取原图路径
     */
    protected String getOriginalImagePath() {
        // A path already in imagePath wins. Otherwise the first image of scanInfo is used, or null
        // when scanInfo is absent.
        if (!TextUtils.isEmpty(imagePath)) {
            return imagePath;
        } else {
            return scanInfo != null ? scanInfo.getImgList().get(0) : null;
        }
    }

    /**
     * 显示原图
     */
    private void showOriginalImage() {
        if (!TextUtils.isEmpty(imagePath)) {
            Bitmap original = BitmapFactory.decodeFile(imagePath);
            // If decoding fails, the images already on screen stay as they are.
            if (original != null) {
                ivEffect.setAlpha(0.0f);/// 隐藏透明图
                ivOriginal.setImageBitmap(original);
                ivOriginal.setAlpha(1.0f);
            }
        }
    }

    @Override
    protected void onResultReady() {
        // Re-applies the current selection once the base result is ready, using the cache when it
        // has an entry.
        applyEffectData(typeDataAdapter.getItems().get(selectedTypeIndex));
    }

    /**
     * 处理effect数据
     * 1.有缓存则从本地加载
     * 2.否则判断是否需要解锁后再加载
     */
    private void applyEffectData(EffectTypeData data) {
        if (effectPaths != null) {
            String cachedPath = effectPaths.get(data.getEffectId());
            // A cached result is shown straight from disk, with no mask check and no new load.
            if (!TextUtils.isEmpty(cachedPath)) {///从本地加载
                Bitmap bitmap = BitmapDecoder.decodeFile(cachedPath);
                showEffectBitmap(bitmap);
                return;
            }
        }

        // The same lock rule as in initView: the mask is shown rather than loading when
        // isErrorRetryable is true and the item is not free.
        if (isErrorRetryable(data.getEffectId()) && !data.isFree()) {
            layoutMask.setVisibility(View.VISIBLE);
        } else {
            showLoading();
            loadEffectData(data);
        }
    }

    private void showEffectBitmap(Bitmap bitmap) {
        hideLoading();
        layoutMask.setVisibility(View.GONE);///清除透明布局
        // Save becomes available only once an effect image is on screen.
        btnSave.setVisibility(View.VISIBLE);
        btnSave.setImageResource(R.drawable.ic_save_report);
        ivEffect.setImageBitmap(bitmap);
        if (shouldAnimateProgress()) {
            ///设置ProgressBar的进度
            seekBarProgress.setVisibility(View.VISIBLE);
            // Drives the seek bar from 0 to its max over 3 seconds. The seek bar listener turns
            // each step into alpha, so the effect fades in over the original.
            animator = ObjectAnimator.ofInt(seekBarProgress, "progress", 0, seekBarProgress.getMax());
            animator.setDuration(3000L);
            if(!animationPending) {
                animator.start();
            }
        } else {
            seekBarProgress.setVisibility(View.GONE);
            // Without the animation the effect is shown fully opaque over the original.
            ivEffect.setAlpha(1.0f);
        }
    }

    /**
     * 加载资源数据的操作
     */
    protected abstract void loadEffectData(EffectTypeData data);

    /**
     * 获取当前使用的资源列表
     */
    protected abstract List<EffectTypeData> getEffectDataList();

    protected void loadEffectFromPath(String filePath) {
        // An empty path counts as a failed load: loading is hidden and a toast is shown.
        if (TextUtils.isEmpty(filePath)) {
            hideLoading();
            showToast(getString(R.string.toast_data_load_failed));
            return;
        }
        Bitmap bitmap = BitmapDecoder.decodeFile(filePath);
        ///缓存
        if (bitmap != null && effectId >= 0) {
            if (effectPaths == null) {
                effectPaths = new SparseArray<>();
            }
            effectPaths.put(effectId, filePath);
        }
        showEffectBitmap(bitmap);
    }

    /**
     * 是否需要显示seekbar进度动画
     */
    protected abstract boolean shouldAnimateProgress();

    /**
     * 获取类型Tab列表
     */
    protected abstract List<EffectType> getEffectTypes();

    @OnClick(R.id.btn_save)
    public void onSaveClick() {
        saveResultImage();
    }

    @Override
    protected Bitmap getResultBitmap() {
        // The original item saves the original photo. Other items save the cached effect file for
        // effectId, or nothing when it has not been cached.
        if (typeDataAdapter.getItems().get(selectedTypeIndex).isOriginal()) {
            return BitmapFactory.decodeFile(imagePath);
        } else if (effectPaths != null) {
            String cachedPath = effectPaths.get(effectId);
            if (!TextUtils.isEmpty(cachedPath)) {
                return BitmapDecoder.decodeFile(cachedPath);
            }
        }
        return null;
    }

    @Override
    protected String getImageKey() {
        // The key is "original", the effect id as text (for example "12"), or "default" while
        // effectId is still -1.
        if (typeDataAdapter.getItems().get(selectedTypeIndex).isOriginal()) {
            return "original";
        } else if (effectId >= 0) {
            return String.valueOf(effectId);
        }
        return "default";
    }

    @Override
    protected void setupSubclassView() {
        shareResult();
    }

    @Override
    public void shareResult() {
        super.shareResult();
    }

    protected int getDefaultTypeIndex() {
        return 0;
    }

    protected int getCurrentEffectId() {
        return effectId;
    }

    protected int getSelectedTypeIndex() {
        return selectedTypeIndex;
    }

    @Override
    protected void initStatusBar() {
        ImmersionBar.with(this).statusBarView(R.id.status_bar_view).statusBarDarkFont(true).init();
    }

    @Override
    public void showLoading() {
        // Checking the visibility first skips redundant updates. The null check covers calls after
        // the views are unbound.
        if (loadingLayout != null && loadingLayout.getVisibility() != View.VISIBLE) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        if (loadingLayout != null && loadingLayout.getVisibility() != View.GONE) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Stopping the animation before teardown keeps it from updating the seek bar after
        // destruction.
        if (animator != null) {
            animator.cancel();
        }
        super.onDestroy();
    }

    public void refreshAdapter() {
        // Redraws every effect item from the adapter's current list.
        if (typeDataAdapter != null) {
            typeDataAdapter.notifyDataSetChanged();
        }
    }


}

/*
 * Edit screen that lays stickers and GPUImage filters over one photo and returns the combined
 * picture. start packs the image path into a ScanInfo together with the caller's options.
 * getEffectTypes, getEffectDataList and getDefaultTypeIndex describe two tabs and their items, and
 * loadEffectData applies one chosen item. Item ids split the two kinds: ids below 10 are stickers
 * added to containerSticker, ids from 10 up are filters applied to the photo. getResultBitmap
 * merges the image view's drawing cache with the sticker layer.
 */
package com.components;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import butterknife.BindView;

import com.evvemex.camera.R;
import com.evvemex.camera.bean.face.BaseFaceResultBean;
import com.evvemex.camera.bean.face.ScanInfo;
import com.evvemex.camera.freestyle.ContainerView;
import com.evvemex.camera.freestyle.FilterBean;
import com.evvemex.camera.freestyle.model.EmojiBean;
import com.ox.gpuimage.GPUImage;
import com.ox.gpuimage.GPUImageFilter;

import defaultpackage.AppContext;
import defaultpackage.DensityUtils;
import defaultpackage.EffectType;
import defaultpackage.EffectTypeData;
import defaultpackage.FilterUtils;
import defaultpackage.Presenter;
import defaultpackage.ResourceManager;

import java.util.ArrayList;
import java.util.List;

public class StickerAndFilterEditActivity extends CommonUIReportActivity<BaseFaceResultBean> {

    /**
     * Chooses the default tab; read from the intent in initView, falling back to the sticker
     * action.
     */
    private String action;
    @BindView(R.id.container_sticker)
    ContainerView containerSticker;

    private GPUImage gpuImage;
    private List<EffectTypeData> stickerList;

    public static void start(Context context,
                             String imagePath,
                             String from, boolean lockFun,
                             String action) {
        Intent intent = new Intent(context, StickerAndFilterEditActivity.class);
        ScanInfo scanInfo = new ScanInfo();
        // The anonymous list subclass holds exactly one path, the photo to edit.
        scanInfo.setImgList(new ArrayList<String>() {
            {
                this.add(imagePath);
            }
        });
        intent.putExtra("EXTRA_KEY_SCAN_INFO", scanInfo);
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_LOCK_FUN", lockFun);
        intent.putExtra("EXTRA_ACTION", action);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        // Must be on before getResultBitmap reads the drawing cache.
        ivOriginal.setDrawingCacheEnabled(true);
        action = getIntent().getStringExtra("EXTRA_ACTION");
        if (TextUtils.isEmpty(action)) {
            action = "ACTION_FUN_STICKERS";
        }
        // action is set before super.initView so it is ready for getDefaultTypeIndex.
        super.initView();
    }

    @Override
    protected List<EffectType> getEffectTypes() {
        List<EffectType> types = new ArrayList<>();
        // The numbers 0 and 10 line up with the id split used by getEffectDataList and
        // loadEffectData: 0 for stickers, 10 for filters.
        types.add(new EffectType("趣味贴纸", 0, 10));
        types.add(new EffectType("时尚滤镜", 10, 10));
        return types;
    }

    @Override
    protected List<EffectTypeData> getEffectDataList() {
        stickerList = new ArrayList<>();
        Resources res = getResources();
        String[] defaultEmojiNames = res.getStringArray(R.array.emoji_name);
        int defaultEmojiCount = defaultEmojiNames.length;
        int iconRes;
        // Sticker ids are the array positions 0, 1, 2 and so on; they must stay below 10, because
        // loadEffectData treats any id of 10 or more as a filter.
        for (int i = 0; i < defaultEmojiCount; i++) {
            iconRes = res.getIdentifier(defaultEmojiNames[i], "drawable", getPackageName());
            EffectTypeData effectTypeData = new EffectTypeData<>(i, iconRes, null);
            int iconSize = DensityUtils.dp2px(82.0f);
            EmojiBean emojiData = new EmojiBean("com.photolab.photoeditor.sticker.gif", iconRes,
                    defaultEmojiNames[i], iconSize, iconSize, "emoji");
            effectTypeData.setData(emojiData);
            stickerList.add(effectTypeData);
        }
        String[] filterPackageNames = getResources().getStringArray(R.array.filter_pkg_name);
        for (int i = 0; i < filterPackageNames.length; i++) {
            // Filter ids start at 10, so the filter at position 2 gets id 12. Each name needs an
            // entry in filterResIdMap, since intValue is called on the lookup result.
            stickerList.add(new EffectTypeData(10 + i, FilterUtils.filterResIdMap.get(filterPackageNames[i]).intValue(),""));
        }
        return stickerList;
    }

    @Override
    protected int getDefaultTypeIndex() {
        // Any action other than the sticker action selects 10, the filter id range.
        return TextUtils.equals(action, "ACTION_FUN_STICKERS") ? 0 : 10;
    }

    @Override
    protected void loadEffectData(EffectTypeData effectData) {
        if(effectData.getId() >= 10) {
            // Subtracting 10 turns id 12 into filter bean 2, which relies on filter_pkg_name and
            // getFilterBeans() listing the filters in the same order.
            FilterBean filterBean = ResourceManager.getInstance().getFilterBeans().get(effectData.getId()-10);
            if(filterBean != null) {
                GPUImageFilter filter = FilterUtils.createFilter(AppContext.getContext(), filterBean);
                if(filter != null) {
                    // One GPUImage is created on first use and reused for later filters.
                    if(gpuImage == null) {
                        gpuImage = new GPUImage(AppContext.getContext(), false);
                    }
                    // Each filter decodes the original file again, so a new filter replaces the
                    // previous one instead of stacking on it.
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                    bitmap = gpuImage.getExternalBitmapWithFilterApplied(bitmap, filter);
                    ivOriginal.setImageBitmap(bitmap);
                }
            }
        } else {
            RectF rectF = containerSticker.getBoundRect();
            // Without a bound, the sticker waits for the next global layout, which sets the bound
            // first and then adds it.
            if(rectF == null) {
                ivOriginal.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int[] location = new int[2];
                        ivOriginal.getLocationOnScreen(location);
                        RectF bound = new RectF();
                        int imageWidth = DensityUtils.getScreenWidth();
                        // The bound is a square as wide as the screen, placed at the image view's
                        // screen position: at (0, 300) on a 1080 px wide screen it spans 0,300 to
                        // 1080,1380.
                        bound.set(location[0], location[1], location[0] + imageWidth, location[1] + imageWidth);
                        containerSticker.setBoundRect(bound);
                        containerSticker.addEmoji((EmojiBean) effectData.getData());
                        // Removing the listener makes it run once, so later layouts do not add the
                        // same sticker again.
                        ivOriginal.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            } else {
                containerSticker.addEmoji((EmojiBean) effectData.getData());
            }
        }

        // The save button appears as soon as any effect has been applied.
        btnSave.setVisibility(View.VISIBLE);
        btnSave.setImageResource(R.drawable.ic_save_report);
        hideLoading();
    }

    @Override
    protected Bitmap getResultBitmap() {
        Bitmap bitmap = ivOriginal.getDrawingCache();
        Canvas canvas = new Canvas(bitmap);
        // Paints the sticker layer onto the cached photo at scale 1.0, so the returned bitmap
        // holds both.
        containerSticker.drawOnCanvas(canvas, 1.0f, 0);
        return bitmap;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sticker_and_filter_edit;
    }

    @Override
    protected boolean shouldAnimateProgress() {
        return false;
    }

    @Override
    protected String getActionKey() {
        return "ACTION_FUN_STICKERS";
    }

    @Override
    protected String getActionName() {
        return "stickers";
    }

    @Override
    protected String getStatisticKey() {
        return "stickers";
    }
    @Override
    protected String getRetainTag() {
        return "stickers";
    }

    @Override
    protected String getTitleText() {
        return "趣味效果";
    }

    @Override
    protected String getPageEntrance() {
        return "stickers";
    }

    @Override
    protected void addPresenters(List<Presenter> presenters) {
        super.addPresenters(presenters);
    }
}

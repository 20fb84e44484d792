/*
 * Shows a photo with cartoon-style filters, grouped into four tabs, and applies the selected
 * filter through a CartoonModule that addPresenters creates and registers as a presenter. initView
 * reads the filter list and section start indices from that module, so addPresenters must run
 * first. Tabs are built from the section starts, and the category passed in the intent picks the
 * first filter of its section. Selecting an effect loads and applies a filter. Results come back
 * through the DrawableListener callbacks: onLoaded ends loading with a failure toast, and
 * onLoadedWithPlaceholder encodes the returned drawable and hands it to loadEffectFromPath.
 */
package com.components;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.evvemex.camera.bean.face.BaseFaceResultBean;

import defaultpackage.CartoonModule;
import defaultpackage.DrawableLoader;
import defaultpackage.DrawableUtil;
import defaultpackage.EffectType;
import defaultpackage.EffectTypeData;
import defaultpackage.FilterEffect;
import defaultpackage.FilterError;
import defaultpackage.ImageEncoder;
import defaultpackage.Logger;
import defaultpackage.Presenter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AiCartoonReportActivity extends CommonUIReportActivity<BaseFaceResultBean> implements DrawableLoader.DrawableListener {

    private List<FilterEffect> filters;
    private List<Integer> sectionStarts;
    private int selectedIndex;//选中位置
    private SparseArray<Drawable> drawableCache;//Drawable缓存，onDestroy时清空

    /**
     * 进入此页面
     *
     * @param activity        启动此页面的Activity
     * @param index           分类位置,0-漫画,1-水粉,2-油画,3-素描
     * @param imagePath       图片路径
     * @param from            从哪个页面进入
     * @param statisticPrefix 统计前缀
     * @param isLockFun       是否锁定功能
     */
    public static void start(Activity activity, int index, String imagePath, String from, String statisticPrefix, boolean isLockFun) {
        // "extra_index" is read in initView and "EXTRA_IMG_PATH" in getOriginalImagePath, so the
        // keys must match.
        Intent intent = new Intent(activity, AiCartoonReportActivity.class);
        intent.putExtra("extra_index", index);
        intent.putExtra("EXTRA_IMG_PATH", imagePath);
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_STATISTIC_PREFIX", statisticPrefix);
        intent.putExtra("EXTRA_LOCK_FUN", isLockFun);
        activity.startActivity(intent);
    }

    @Override
    protected String getActionKey() {
        return "ACTION_AI_CARTOON";
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(com.evvemex.camera.R.string.comic_camera);
    }

    @Override
    protected int getPredictMode() {
        return 2;
    }

    @Override
    protected String getRetainTag() {
        return "Filter";
    }

    @Override
    protected String getStatisticKey() {
        return "FilterShare";
    }

    @Override
    protected String getActionName() {
        return "FilterResultShow";
    }

    @Override
    protected boolean shouldAnimateProgress() {
        return false;
    }

    @Override
    protected String getPageEntrance() {
        return "FilterSave";
    }

    @Override
    public void initView() {
        filters = filterModule.getFilters();
        sectionStarts = filterModule.getSectionStarts();
        // Category index from the intent, 0 to 3. It is kept here and only turned into a filter
        // index by getDefaultTypeIndex.
        selectedIndex = getIntent().getIntExtra("extra_index", 0);
        // The fields are assigned before super.initView, so they are already set if the base setup
        // calls back into getEffectTypes or getDefaultTypeIndex.
        super.initView();
    }

    @Override
    protected List<EffectType> getEffectTypes() {
        // Each tab starts at its section start and counts filters up to the next start, and the
        // last tab runs to the end of the list. At least four section starts are required. For
        // example, starts [0,5,9,14] with 20 filters give counts 5, 4, 5 and 6.
        List<EffectType> effectList = new ArrayList<>();
        effectList.add(new EffectType("漫画", sectionStarts.get(0), sectionStarts.get(1)));//漫画
        effectList.add(new EffectType("水粉", sectionStarts.get(1), sectionStarts.get(2) - sectionStarts.get(1)));//水粉
        effectList.add(new EffectType("油画", sectionStarts.get(2), sectionStarts.get(3) - sectionStarts.get(2)));//油画
        effectList.add(new EffectType("素描", sectionStarts.get(3), filters.size() - sectionStarts.get(3)));//素描
        return effectList;
    }

    @Override
    protected List<EffectTypeData> getEffectDataList() {
        List<EffectTypeData> cartoonList = new ArrayList<>();
        // One entry per filter, in list order, with the filter's index as its id, so the entry ids
        // line up with the indices used in getEffectTypes.
        for (int i = 0; i < filters.size(); i++) {
            cartoonList.add(new EffectTypeData(i, filters.get(i).getDisplayName().toString(), null, false));
        }
        return cartoonList;
    }

    @Override
    protected void loadEffectData(EffectTypeData effect) {
        //漫画特效异步处理，先显示原图,回调显示图片
        int typePosition = getSelectedTypeIndex();
        // The filter is picked by getSelectedTypeIndex, not by the effect argument. loadFilter
        // runs before applyFilter, and the result arrives through the listener callbacks.
        FilterEffect filterEffect = filters.get(typePosition);
        Logger.w("filter", "=====> applyAICartoon: " + filterEffect.getName());
        filterModule.loadFilter(filterEffect.getName());
        filterModule.applyFilter(filterEffect);
    }

    @Override
    protected String getOriginalImagePath() {
        return getIntent().getStringExtra("EXTRA_IMG_PATH");
    }

    /**
     * 返回初始选中的分类位置
     *
     * @return 分类位置
     */
    @Override
    protected int getDefaultTypeIndex() {
        // Maps the category to the first filter of its section. With starts [0,5,9,14] and
        // extra_index 2, the default is filter 9.
        return sectionStarts.get(selectedIndex);

    }

    @Override
    public Drawable getPlaceholder() {
        // Decodes the full image file again on each call, and nothing is cached.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        return new BitmapDrawable(getResources(), bitmap);
    }

    @Override
    public void onLoaded(FilterError error) {
        // The error is not inspected, so any failure shows the same toast.
        hideLoading();
        showToast(getString(com.evvemex.camera.R.string.toast_filter_failed));
    }

    @Override
    public void onLoadedWithPlaceholder(FilterError error, Drawable placeholder) {
        Bitmap resultBitmap = DrawableUtil.toBitmap(placeholder);
        String path = null;
        try {
            path = ImageEncoder.encodeToString(resultBitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If encoding throws, path stays null and is still passed on; loadEffectFromPath then ends
        // the loading and shows the failure.
        loadEffectFromPath(path);
    }

    private CartoonModule filterModule;
    private Bitmap cachedBitmap = null;
    private int pendingIndex = -1;
    private int previousIndex = -1;
    private int lastIndex = 0;
    private int lastSelectedIndex = 0;

    @Override
    protected void addPresenters(List<Presenter> plugins) {
        super.addPresenters(plugins);
        filterModule = new CartoonModule(this);
        plugins.add(filterModule);
    }

    @Override
    public void onDestroy() {
        // Cleared before super.onDestroy runs, and the field is then nulled so the cache cannot be
        // reused after destroy.
        if (drawableCache != null) {
            drawableCache.clear();
            drawableCache = null;
        }
        super.onDestroy();
    }
}

/*
 * Horizontal bar of collage templates that keeps the chosen template and the collage's photos in
 * step. Selecting a cell goes through ItemSelectHelper to onItemSelected, which either asks the
 * activity to download a missing template or runs selectIndex. selectIndex resizes the activity's
 * shared bitmap lists to the template's image count by repeating or removing entries. It then
 * loads the template's mask bitmap and hands it, with its aspect ratio, to the
 * MagazineSelectListener. setListener must run after onFinishInflate, since it wires the adapter
 * into the RecyclerView found there, and before any selection, since it creates the adapter.
 */
package com.evvemex.camera.template.view.collage;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.evvemex.camera.R;
import com.evvemex.camera.image.model.BitmapBean;
import com.evvemex.camera.template.bean.MagazineBean;
import com.evvemex.camera.template.bean.StoreOnlineBean;
import com.evvemex.camera.template.widget.HRecyclerView;
import com.growingio.android.sdk.autoburry.VdsAgent;

import defaultpackage.DefaultMagazines;
import defaultpackage.MagazineSelectListener;
import defaultpackage.MagazineAdapter;
import defaultpackage.DensityUtils;
import defaultpackage.CacheDirs;
import defaultpackage.ResourceManager;
import defaultpackage.ItemSelectHelper;
import defaultpackage.StoreManager;
import defaultpackage.OnlineStoreManager;

import java.util.ArrayList;
import java.util.List;

public class MagazineTempletBar extends FrameLayout {
    public HRecyclerView recyclerView;
    public MagazineAdapter adapter;
    MagazineSelectListener listener;
    /**
     * -1 means nothing has been selected yet; selectIndex compares against this value to tell a
     * reselection from a new choice.
     */
    private int selectedIndex = -1;
    /**
     * These fields point at the activity's own lists, so filling and trimming here change the
     * photos the activity holds.
     */
    private ArrayList<Bitmap> bitmaps;
    private ArrayList<BitmapBean> bitmapBeans;
    /**
     * The number of the user's photos when the bar was built. Entries past this index are repeated
     * copies, and trimBitmaps removes entries starting from this index.
     */
    private int lastImageCount = 0;
    /**
     * Field initializers run after the super constructor, so getContext() already returns the
     * inflating context. The cast means this bar can only live inside a CollageActivity.
     */
    private CollageActivity activity = (CollageActivity) getContext();

    private List<StoreOnlineBean> storeBeans;
    private MagazineBean selectedBean;


    public MagazineTempletBar(Context context) {
        this(context, null);
    }

    public MagazineTempletBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MagazineTempletBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bitmaps = activity.sourceBitmaps;
        bitmapBeans = activity.bitmapBeans;
        lastImageCount = bitmaps.size();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        recyclerView = findViewById(R.id.collage_magazine_listview);
    }


    public void setListener(MagazineSelectListener listener) {
        this.listener = listener;
        adapter = new MagazineAdapter(getContext());
        adapter.setImageCount(bitmaps.size());
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The first cell gets 16dp on its left and 8dp on its right; every other cell gets
                // only 8dp on its right, which keeps an 8dp gap between cells.
                if (parent.getChildLayoutPosition(view) == 0) {
                    // 第一项
                    outRect.left = DensityUtils.dp2px(16.0F);
                    outRect.right = DensityUtils.dp2px(8.0F);
                } else {
                    outRect.right = DensityUtils.dp2px(8.0F);
                }
            }
        });
        ItemSelectHelper selectHelper = new ItemSelectHelper(recyclerView, adapter);
        adapter.setItemSelectHelper(selectHelper);
        selectHelper.setOnItemSelectedListener((parent, view, position, id) -> {
            onItemSelected(parent, view, position, id);
        });

        // The store list is read once here, so a template missing from it at this moment is
        // matched as null later in onItemSelected.
        storeBeans = OnlineStoreManager.getInstance().getStoreBeans(1);
    }

    private void onItemSelected(RecyclerView recyclerView, View itemView, int position, long id) {
        selectedBean = adapter.getData().get(position);
        // A template that is not downloaded is never selected. The matching store entry, or null
        // if none matches, goes to the activity's download method, and the method returns.
        if(!StoreManager.isDownloaded(selectedBean.getPackageName())){
           StoreOnlineBean storeBean = null;
           for(StoreOnlineBean bean : storeBeans){
               if(TextUtils.equals(bean.getPkgName(), selectedBean.getPackageName())){
                   storeBean = bean;
                   break;
               }
           }
           if(activity != null && !activity.isFinishing()){
               activity.downloadStoreTemplate(storeBean);
           }
           return;
        }
        selectIndex(position);
    }


    public boolean selectPackage(String pkgName) {
        int selectPosition = 0;
        // An empty name with a single template returns false and changes nothing. Otherwise an
        // empty or unknown name falls back to position 0.
        if(TextUtils.isEmpty(pkgName) && adapter.getData().size() == 1){
            return false;
        }
        if (!TextUtils.isEmpty(pkgName)) {
            List<MagazineBean> beans = adapter.getData();
            for (int i = 0; i < beans.size(); i++) {
                String value = beans.get(i).getPackageName();
                if (!TextUtils.isEmpty(value) && value.equals(pkgName)) {
                    selectPosition = i;
                    break;
                }
            }
        }
        adapter.setSelectedPosition(selectPosition);
        // Clearing selectedIndex makes selectIndex run a full selection even if this position was
        // already selected, instead of reporting a reselection.
        selectedIndex = -1;
        selectIndex(selectPosition);
        recyclerView.setSelectionNoAni(selectPosition);
        return true;
    }

    /**
     * Only when the named template is the adapter's current selection is the selection reset to
     * position 0. In every case the adapter gets the current photo count. An empty or unknown name
     * is matched as position 0.
     */
    public void updateSelection(String pkgName) {
        int selectPosition = 0;
        if (!TextUtils.isEmpty(pkgName)) {
            List<MagazineBean> beans = adapter.getData();
            for (int i = 0; i < beans.size(); i++) {
                if (beans.get(i).getPackageName().equals(pkgName)) {
                    selectPosition = i;
                    break;
                }
            }
        }
        if (selectPosition == adapter.getSelectedPosition()) {
            adapter.setImageCount(bitmaps.size());
            adapter.setSelectedPosition(0);
            selectedIndex = 0;
        } else {
            adapter.setImageCount(bitmaps.size());
        }
    }


    private void selectIndex(final int position) {
        if (selectedIndex == position) {
            // Reselecting the same position only notifies the listener; the lists are not resized
            // and no mask is loaded.
            listener.onReselected(position);
            return;
        }
        if (adapter.getData().isEmpty()) {
            return;
        }
        // onSelectStart fires before the checks that can return early, so a missing bean, APK
        // resources or mask leaves it without a following onMagazineSelected call.
        listener.onSelectStart();
        selectedIndex = position;
        if (activity.tipsView.getVisibility() == View.VISIBLE) {
            activity.tipsView.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(activity.tipsView, GONE);
        }

        adapter.setSelectedPosition(position);

        final MagazineBean magazineBean = adapter.getData().get(position);

        if (null == magazineBean) {
            return;
        }
        // Example: with 2 user photos a and b and a 5-photo template, the lists are trimmed back
        // to [a,b] and then filled to [a,b,a,b,a]; a later 3-photo template trims them to [a,b,a].
        // Either way the collage layout receives the resized list.
        int imageCount = magazineBean.getSrcImageNum();
        if (imageCount > bitmaps.size()) {
            // Trimming to lastImageCount first drops copies made for an earlier template, so
            // filling always repeats from the user's originals.
            trimBitmaps(lastImageCount);
            fillBitmaps(imageCount);
            activity.getCollageLayout().setSourceBitmaps(bitmaps);
        } else if (imageCount < bitmaps.size()) {
            trimBitmaps(imageCount);
            activity.getCollageLayout().setSourceBitmaps(bitmaps);
        }

        //模板蒙版
        MagazineBean bean = null;
        // The mask comes from the resource manager's entry with the same package name among
        // templates with this image count; if there is no match, selection stops here.
        for (MagazineBean candidate : ResourceManager.getInstance().queryBySrcImageNum(imageCount, false)) {
            if (TextUtils.equals(candidate.getPackageName(), magazineBean.getPackageName())) {
                bean = candidate;
                break;
            }
        }

        if (null == bean) {
            return;
        }

        // Mask sources are tried in order: a drawable in the template's APK resources, then a file
        // on storage, then DefaultMagazines.loadMaskBitmap. If the APK resources are null, nothing
        // further happens.
        Resources resources = DefaultMagazines.getApkResources(getContext(), bean.getApkUrl());
        if (resources != null) {
            int bitmapId = DefaultMagazines.getMaskResId(resources, bean);
            String sdCardPath = DefaultMagazines.getMaskPath(getContext(), bean);

            int width = 0;
            int height = 0;
            Bitmap maskBitmap = null;
            if (bitmapId > 0) {
                maskBitmap = BitmapFactory.decodeResource(resources, bitmapId);
            } else if (CacheDirs.isFileExists(sdCardPath)) {
                maskBitmap = BitmapFactory.decodeFile(sdCardPath);
            } else {
                maskBitmap = DefaultMagazines.loadMaskBitmap(getContext(), bean);
            }
            if (null == maskBitmap) {
                return;
            }
            width = maskBitmap.getWidth();
            height = maskBitmap.getHeight();
            // The ratio is width over height; for example, a 1080x1920 mask gives 0.5625.
            float ratio = (float) (width * 1.0 / height);
            listener.onMagazineSelected(maskBitmap, position, ratio, bean);
        }

    }

    /**
     * A template download failed: its cell goes back to the download state.
     */
    public void onDownloadFailed(String pkgName) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns false for a null adapter, null data or a single template; only two or more items
     * give true.
     */
    public boolean hasMultipleMagazines() {
        if (null != adapter && null != adapter.getData()) {
            return adapter.getData().size() > 1;
        }
        return false;
    }


    /**
     * Returns the selected template's package name, or an empty string when there is at most one
     * template or the selected position is out of range.
     */
    public String getCurrentMagazinePkgName() {
        String pkgName = "";
        if (hasMultipleMagazines()) {
            int position = adapter.getSelectedPosition();
            if (position < 0 || position >= adapter.getData().size()) {
                return pkgName;
            }
            MagazineBean magazineBean = adapter.getData().get(position);
            if (null != magazineBean) {
                pkgName = magazineBean.getPackageName();
            }
        }
        return pkgName;
    }

    /**
     * Appends copies of earlier entries in order, so the lists repeat cyclically: [a] filled to 3
     * gives [a,a,a], and [a,b] filled to 5 gives [a,b,a,b,a]. bitmapBeans receives the same
     * indices, so both lists stay aligned.
     */
    private void fillBitmaps(int imageCount) {
        int size = bitmaps.size();
        for (int i = 0; i < imageCount - size; i++) {
            if (bitmaps.size() < imageCount) {
                bitmaps.add(bitmaps.get(i));
                bitmapBeans.add(bitmapBeans.get(i));
            }
        }

        if (bitmaps.size() < imageCount) {
            fillBitmaps(imageCount);
        }
    }

    /**
     * Removes entries at index lastImageCount, so added copies go first and the user's original
     * images stay. Example: [a,b,a,b,a] with 2 originals, trimmed to 2, gives [a,b]; a count below
     * 2 still leaves [a,b].
     */
    private void trimBitmaps(int imageCount) {
        if (bitmaps.size() > imageCount && lastImageCount < bitmaps.size()) {
            bitmaps.remove(lastImageCount);
            bitmapBeans.remove(lastImageCount);
        }

        // Each call removes one entry, and the recursion goes on until the size reaches imageCount
        // or only the first lastImageCount entries remain.
        if (bitmaps.size() > imageCount && lastImageCount < bitmaps.size()) {
            trimBitmaps(imageCount);
        }
    }
}

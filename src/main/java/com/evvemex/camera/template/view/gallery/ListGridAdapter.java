/*
 * Shows a flat list that mixes String day headers with ThumbnailBean[] rows, as built by
 * GalleryActivity.buildItemList, using two view types. Selection lives on the ThumbnailBean
 * objects themselves, so getSelectedItems and setCheckable walk every row each time they run.
 * Thumbnails come from cacheMap, or from a ThumbnailLoader that fills the cache in the background
 * and then triggers a rebind. Every selection change is reported back to
 * GalleryActivity.onSelectionChanged, and also to the optional GalleryCallback.
 */
package com.evvemex.camera.template.view.gallery;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvemex.camera.R;
import com.evvemex.camera.image.model.ThumbnailBean;

import defaultpackage.GalleryCallback;
import defaultpackage.ThumbnailLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The gallery list: a date header, then rows of thumbnails for that day. Taps pick a photo or,
 * in multi-select, check it; a long press starts multi-select.
 */
public class ListGridAdapter extends BaseAdapter {

    /**
     * Returned by getItemViewType; they must stay within 0..getViewTypeCount()-1.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ROW = 1;

    private final int columns;
    private final GalleryActivity activity;
    /**
     * Replaced together by updateData; familyItemMap is keyed by the same day Strings that appear
     * as headers in items.
     */
    private ArrayList<Object> items;
    private LinkedHashMap<String, Integer> familyItemMap;
    private Map<String, Bitmap> cacheMap;
    private GalleryCallback callback;
    private ThumbnailLoader loader;
    /**
     * Records whether loader() created the loader, so release only frees a loader this adapter
     * owns.
     */
    private boolean ownLoader;
    private int mode;
    private boolean checkable;

    public ListGridAdapter(ArrayList<Object> items, LinkedHashMap<String, Integer> familyItemMap, int columns,
                           GalleryActivity activity, Map<String, Bitmap> cacheMap) {
        this.items = items;
        this.familyItemMap = familyItemMap;
        this.columns = columns;
        this.activity = activity;
        this.cacheMap = cacheMap;
    }

    public void setCallback(GalleryCallback callback) {
        this.callback = callback;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    /**
     * The thumbnail decoder; without one the adapter makes its own.
     */
    public void setLoader(ThumbnailLoader loader) {
        this.loader = loader;
    }

    /**
     * Creates the loader lazily on the first cache miss.
     */
    private ThumbnailLoader loader() {
        if (loader == null) {
            loader = new ThumbnailLoader();
            ownLoader = true;
        }
        return loader;
    }

    /**
     * Swaps all three data sources at once and redraws; the selected flags stay on the new beans
     * as they come.
     */
    public void updateData(ArrayList<Object> items, LinkedHashMap<String, Integer> familyItemMap, Map<String, Bitmap> cacheMap) {
        this.items = items;
        this.familyItemMap = familyItemMap;
        this.cacheMap = cacheMap;
        notifyDataSetChanged();
    }

    public boolean isMultiSelect() {
        return checkable;
    }

    /**
     * Leaving multi-select unchecks everything.
     */
    public void setCheckable(boolean checkable) {
        // Turning off clears the selected flag on every bean, so re-entering multi-select starts
        // with nothing checked.
        this.checkable = checkable;
        if (!checkable) {
            for (ThumbnailBean bean : allThumbnails()) {
                bean.setSelected(false);
            }
        }
        notifyDataSetChanged();
        // Lets the activity update its title and its share and delete buttons straight away.
        activity.onSelectionChanged();
    }

    /**
     * Rebuilds the list from every row on each call, so its cost grows with the total number of
     * thumbnails.
     */
    public ArrayList<ThumbnailBean> getSelectedItems() {
        ArrayList<ThumbnailBean> selected = new ArrayList<>();
        for (ThumbnailBean bean : allThumbnails()) {
            if (bean.isSelected()) {
                selected.add(bean);
            }
        }
        return selected;
    }

    /**
     * Skips header Strings and any null slots in rows.
     */
    private ArrayList<ThumbnailBean> allThumbnails() {
        ArrayList<ThumbnailBean> all = new ArrayList<>();
        for (Object item : items) {
            if (item instanceof ThumbnailBean[]) {
                for (ThumbnailBean bean : (ThumbnailBean[]) item) {
                    if (bean != null) {
                        all.add(bean);
                    }
                }
            }
        }
        return all;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * A loader set from outside is left for its owner to release.
     */
    public void release() {
        if (ownLoader && loader != null) {
            loader.release();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever updateData reorders items.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Any item that is not a String is treated as a row.
        return items.get(position) instanceof String ? TYPE_HEADER : TYPE_ROW;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = items.get(position);
        if (item instanceof String) {
            // Recycled views are reused only if their class matches; the view-type split makes a
            // mismatch unlikely but harmless.
            TextView header = convertView instanceof TextView ? (TextView) convertView : createHeader(parent);
            Integer count = familyItemMap.get(item);
            // Headers read as the day followed by two spaces and the count in brackets, for
            // example "day  (3)"; without a count only the day is shown.
            header.setText(item + (count != null ? "  (" + count + ")" : ""));
            return header;
        }
        LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : createRow(parent);
        ThumbnailBean[] beans = (ThumbnailBean[]) item;
        // Binds every column, passing null past the row's end, so a recycled row never shows old
        // photos in its spare cells.
        for (int i = 0; i < columns; i++) {
            bindCell((FrameLayout) row.getChildAt(i), i < beans.length ? beans[i] : null);
        }
        return row;
    }

    private TextView createHeader(ViewGroup parent) {
        TextView header = new TextView(parent.getContext());
        int pad = dp(parent, 8);
        header.setPadding(pad * 2, pad, pad, pad / 2);
        header.setTextColor(parent.getResources().getColor(R.color.frames_dark_text));
        return header;
    }

    private LinearLayout createRow(ViewGroup parent) {
        LinearLayout row = new LinearLayout(parent.getContext());
        // Square cells one screen-width share wide; for example 1080 px over 4 columns gives 270
        // px.
        int size = parent.getResources().getDisplayMetrics().widthPixels / columns;
        for (int i = 0; i < columns; i++) {
            FrameLayout cell = new FrameLayout(parent.getContext());
            cell.setPadding(2, 2, 2, 2);
            ImageView image = new ImageView(parent.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            View check = new View(parent.getContext());
            // The second child is the tinted cover shown over checked thumbnails; bindCell relies
            // on this child order.
            check.setBackgroundResource(R.color.sticker_bg_cover);
            cell.addView(check, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            row.addView(cell, new LinearLayout.LayoutParams(size, size));
        }
        return row;
    }

    private void bindCell(FrameLayout cell, final ThumbnailBean bean) {
        ImageView image = (ImageView) cell.getChildAt(0);
        View check = cell.getChildAt(1);
        // The tag holds the bound bean, or null for an empty cell.
        cell.setTag(bean);
        if (bean == null) {
            // INVISIBLE rather than GONE keeps the empty cell's space, so the short last row stays
            // aligned with full rows.
            cell.setVisibility(View.INVISIBLE);
            cell.setOnClickListener(null);
            cell.setOnLongClickListener(null);
            return;
        }
        cell.setVisibility(View.VISIBLE);
        Bitmap bitmap = cacheMap.get(bean.getPath());
        if (bitmap != null) {
            image.setImageBitmap(bitmap);
        } else {
            // Shows a placeholder and asks the loader to decode. Its callback redraws the whole
            // list, so a bitmap that is in cacheMap by then appears on the next bind.
            image.setImageResource(R.drawable.default_image);
            loader().load(bean, cacheMap, this::notifyDataSetChanged);
        }
        check.setVisibility(bean.isSelected() ? View.VISIBLE : View.GONE);
        cell.setOnClickListener(v -> onCellClick(bean));
        cell.setOnLongClickListener(v -> {
            // Returning false while picking leaves the long press unconsumed, so it also counts as
            // an ordinary click.
            if (activity.isPicking()) {
                return false;
            }
            if (!checkable) {
                setCheckable(true);
            }
            toggle(bean);
            return true;
        });
    }

    /**
     * While picking, taps go to the activity. In the works browser a plain tap also switches on
     * multi-select and checks the photo.
     */
    private void onCellClick(ThumbnailBean bean) {
        if (activity.isPicking()) {
            activity.onThumbnailClick(bean);
            notifyDataSetChanged();
        } else {
            if (!checkable) {
                setCheckable(true);
            }
            toggle(bean);
        }
    }

    /**
     * Flips the flag, then reports the new checked total (counted again over all rows) to the
     * callback and the activity.
     */
    private void toggle(ThumbnailBean bean) {
        bean.setSelected(!bean.isSelected());
        notifyDataSetChanged();
        if (callback != null) {
            callback.onThumbnailSelected(bean, getSelectedItems().size());
        }
        activity.onSelectionChanged();
    }

    private static int dp(View view, int dp) {
        // Converts dp to pixels by truncating; for example 8 dp at density 2.75 gives 22 px.
        return (int) (dp * view.getResources().getDisplayMetrics().density);
    }
}

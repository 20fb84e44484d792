/*
 * Builds one share-panel cell in code: a vertical, centred LinearLayout with a square icon above a
 * single-line label, both filled from an ItemData. ItemData also keeps the package and activity
 * names, and getItemData hands back the whole record last shown.
 */
package com.evvemex.camera.share.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One app of the share panel: its icon and name.
 */
public class ShareImageItem extends LinearLayout {

    public static class ItemData {
        private final String packageName;
        private final String activityName;
        private final String label;
        private final Drawable icon;

        public ItemData(String packageName, String activityName, String label, Drawable icon) {
            this.packageName = packageName;
            this.activityName = activityName;
            this.label = label;
            this.icon = icon;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getActivityName() {
            return activityName;
        }

        public String getLabel() {
            return label;
        }

        public Drawable getIcon() {
            return icon;
        }
    }

    private final ImageView iconView;
    private final TextView labelView;
    private ItemData itemData;

    public ShareImageItem(Context context) {
        this(context, null);
    }

    public ShareImageItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Sizes are in dp, converted to pixels by density and truncated. At density 1.5 the
        // padding is 12 px on every side and the icon is 60 by 60 px; at density 2.625 the icon is
        // 105 px.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        iconView = new ImageView(context);
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        addView(iconView, new LayoutParams(size, size));
        labelView = new TextView(context);
        labelView.setGravity(Gravity.CENTER);
        // A single line keeps long app names from changing the cell height.
        labelView.setSingleLine(true);
        addView(labelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * data must not be null. The record is kept so getItemData returns what is currently shown.
     */
    public void setItemData(ItemData data) {
        itemData = data;
        iconView.setImageDrawable(data.getIcon());
        labelView.setText(data.getLabel());
    }

    public ItemData getItemData() {
        return itemData;
    }
}

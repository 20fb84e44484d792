/*
 * Describes one entry of a face-scan feature list, built from int resource ids for the title,
 * description and icons plus a numeric item id. itemType marks a normal entry (1) or a
 * header-style entry (2); only the constructor with a showMore flag builds type 2. Equality and
 * hashing use itemId alone, so collections treat any two beans with one id as the same entry.
 */
package com.evvemex.camera.bean;

import com.evvemex.base.framework.BaseEntity;

import defaultpackage.MultiTypeEntity;

public class FaceScanBean extends BaseEntity implements MultiTypeEntity {

    /**
     * Held as ints for the caller to resolve as resource ids, and left at 0 when a constructor
     * does not set them.
     */
    private int title;
    private int description;
    private int itemId;
    private int iconResId;
    private int layoutType;
    private boolean showMore;
    private int iconOriginal;
    private int iconEffect;
    /**
     * The default of 1 covers every constructor except the one taking (title, itemId, showMore),
     * which sets 2. No setter changes it afterwards.
     */
    private int itemType = 1;
    private boolean fromRecommend;
    private int iconBackground;

    /**
     * Leaves the title, description and icons at 0 and itemType at 1. This is still enough for
     * contains or indexOf, which match on itemId only.
     */
    public FaceScanBean(int itemId) {
        this.itemId = itemId;
    }

    public FaceScanBean(int title, int description, int itemId, int iconResId) {
        this.title = title;
        this.description = description;
        this.itemId = itemId;
        this.iconResId = iconResId;
    }

    public FaceScanBean(int title, int description, int itemId, int iconResId, int layoutType) {
        this.title = title;
        this.description = description;
        this.itemId = itemId;
        this.iconResId = iconResId;
        this.layoutType = layoutType;
    }

    /**
     * The parameter order differs from the five-argument constructor: layoutType comes last here
     * but fifth there.
     */
    public FaceScanBean(int title, int description, int itemId, int iconResId, int iconOriginal, int iconEffect, int iconBackground, int layoutType) {
        this.title = title;
        this.description = description;
        this.itemId = itemId;
        this.iconResId = iconResId;
        this.layoutType = layoutType;
        this.iconOriginal = iconOriginal;
        this.iconEffect = iconEffect;
        this.iconBackground = iconBackground;
    }

    /**
     * Example: new FaceScanBean(t, 7, true) gives itemType 2 and showMore true, and leaves
     * description and all icons at 0.
     */
    public FaceScanBean(int title, int itemId, boolean showMore) {
        this.title = title;
        this.itemId = itemId;
        this.showMore = showMore;
        this.itemType = 2;

    }

    public int getTitle() {
        return title;
    }

    public int getItemId() {
        return itemId;
    }

    public void setTitle(int title) {
        this.title = title;
    }

    public int getDescription() {
        return description;
    }

    public void setDescription(int description) {
        this.description = description;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public boolean isShowMore() {
        return showMore;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    public int getIconOriginal() {
        return iconOriginal;
    }

    public void setIconOriginal(int iconOriginal) {
        this.iconOriginal = iconOriginal;
    }

    public int getIconEffect() {
        return iconEffect;
    }

    public void setIconEffect(int iconEffect) {
        this.iconEffect = iconEffect;
    }

    /**
     * Returns 1 or 2 as set by the constructors, so MultiTypeEntity consumers can choose a layout
     * per entry.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public boolean isFromRecommend() {
        return fromRecommend;
    }

    public void setFromRecommend(boolean fromRecommend) {
        this.fromRecommend = fromRecommend;
    }

    /**
     * Equality, and so the hash code, rests on itemId alone. Beans with the same itemId but different titles or icons are
     * equal, and contains or indexOf match on itemId only.
     */
    @Override
    public boolean equals(Object obj) {
        // Instances of subclasses also match when their itemId is equal, because instanceof
        // accepts them.
        if (obj != null && obj instanceof FaceScanBean) {
            return ((FaceScanBean) obj).itemId == itemId;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses itemId itself as the hash, matching equals. Since setItemId changes both, a bean
        // must not have its id changed while it sits in a hash-based set or map.
        return itemId;
    }

    public int getIconBackground() {
        return iconBackground;
    }

    public void setIconBackground(int iconBackground) {
        this.iconBackground = iconBackground;
    }
}

/*
 * Pairs three values fixed by the constructor with three mutable display flags. A new row starts
 * collapsed, marked as having children and selectable, and only those flags can change afterwards.
 */
package com.evvemex.camera.bean.face;

/**
 * One row of the ethnicity picker: a group header (type 1) or an entry of a group (type 2), with
 * its name and ethnicity id.
 */
public class EthnicityBean {
    /**
     * Kept as given; nothing here checks it against 1 or 2.
     */
    private final int itemType;
    private final String itemName;
    private final String id;
    private boolean expand;
    private boolean hasChild = true;
    private boolean selAble = true;

    public EthnicityBean(int itemType, String itemName, String id) {
        this.itemType = itemType;
        this.itemName = itemName;
        this.id = id;
    }

    public int getItemType() {
        return itemType;
    }

    public String getItemName() {
        return itemName;
    }

    public String getId() {
        return id;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public boolean isHasChild() {
        return hasChild;
    }

    public void setHasChild(boolean hasChild) {
        this.hasChild = hasChild;
    }

    public boolean isSelAble() {
        return selAble;
    }

    public void setSelAble(boolean selAble) {
        this.selAble = selAble;
    }
}

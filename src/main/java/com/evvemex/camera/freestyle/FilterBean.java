/*
 * Every value is set once by the constructor, which takes twelve arguments in a fixed order and
 * checks none of them. There are no setters, so a changed download or lock state means building a
 * new bean.
 */
package com.evvemex.camera.freestyle;

/**
 * One filter of the catalogue, as ResourceManager builds it from R.array.filter_pkg_name: its
 * icons, state numbers, its place in the array, and pkgName, the key FilterUtils knows it by.
 */
public class FilterBean {
    /**
     * A boxed Integer, so it may be null; unboxing a null icon into an int throws
     * NullPointerException.
     */
    private Integer icon;
    private Integer iconSelected;
    private int type;
    private int downloadState;
    private int lockType;
    private int version;
    private int index;
    /**
     * Boxed like the icons, so it may also be null.
     */
    private Integer iconType;
    private String pkgName;
    private String name;
    private String url;
    private String extra;

    public FilterBean(Integer icon, Integer iconSelected, int type, int downloadState, int lockType,
                      int version, int index, Integer iconType, String pkgName, String name,
                      String url, String extra) {
        this.icon = icon;
        this.iconSelected = iconSelected;
        this.type = type;
        this.downloadState = downloadState;
        this.lockType = lockType;
        this.version = version;
        this.index = index;
        this.iconType = iconType;
        this.pkgName = pkgName;
        this.name = name;
        this.url = url;
        this.extra = extra;
    }

    public Integer getIcon() {
        return icon;
    }

    public Integer getIconSelected() {
        return iconSelected;
    }

    public int getIndex() {
        return index;
    }

    public String getPkgName() {
        return pkgName;
    }
}

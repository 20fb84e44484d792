/*
 * Immutable: every value comes from the constructor and none can change afterwards.
 */
package com.evvemex.camera.freestyle.model;

/**
 * One sticker: the drawable res in the package pkgName, its name, the size (px) it is first
 * shown at, and its kind.
 */
public class EmojiBean {
    private String pkgName;
    /**
     * ContainerView.addEmoji decodes this id with the app's own resources, so pkgName plays no
     * part in that lookup.
     */
    private int resId;
    private String name;
    /**
     * addEmoji converts this value from px to dp when placing the sticker.
     */
    private int width;
    private int height;
    private String type;

    public EmojiBean(String pkgName, int resId, String name, int width, int height, String type) {
        this.pkgName = pkgName;
        this.resId = resId;
        this.name = name;
        this.width = width;
        this.height = height;
        this.type = type;
    }

    public String getPkgName() {
        return pkgName;
    }

    public int getResId() {
        return resId;
    }

    public String getName() {
        return name;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getType() {
        return type;
    }
}

/*
 * Plain data holder for one catalogue node, built as a tree in which every node keeps its
 * sub-nodes in childModules. Only id, name, pkgName, param and type have setters here, so the
 * other fields are read-only through this class. The child list is created on first access, and a
 * static helper strips a URL's query part.
 */
package com.evvemex.camera.template.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One node of the online store catalogue: the store root, a category (tab) or a template. A
 * template carries the package it installs and, in param, the number of photos it takes.
 */
public class StoreOnlineBean implements Serializable {
    /**
     * Java serialization checks this value on load, so changing it makes instances stored under
     * the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String pkgName;
    private String param;
    private String preview;
    private String banner;
    private String icon;
    private String author;
    private String authorUrl;
    private String story;
    private String downloadUrl;
    private int type;
    private boolean downloadOnGP;
    /**
     * Stays null until getChildModules first runs, which then creates and keeps the list.
     */
    private ArrayList<StoreOnlineBean> childModules;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getPreview() {
        return preview;
    }

    public String getBanner() {
        return banner;
    }

    public String getIcon() {
        return icon;
    }

    public String getAuthor() {
        return author;
    }

    public String getAuthorUrl() {
        return authorUrl;
    }

    public String getStory() {
        return story;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isDownloadOnGP() {
        return downloadOnGP;
    }

    /**
     * Never null, so callers can iterate a leaf's children.
     */
    public ArrayList<StoreOnlineBean> getChildModules() {
        // Returns the stored list itself, so adding to the result adds children to this node.
        if (childModules == null) {
            childModules = new ArrayList<>();
        }
        return childModules;
    }

    /**
     * "a.gif?w=1" gives "a.gif"; null stays null.
     */
    public static String removeQueryString(String url) {
        if (url == null) {
            return null;
        }
        // Only the first '?' counts: "a.gif?w=1?x" also gives "a.gif".
        int index = url.indexOf('?');
        return index >= 0 ? url.substring(0, index) : url;
    }
}

/*
 * A greenDAO entity stored one row per template; MagazineBeanDao maps its eight fields, in
 * declaration order, to the columns of MAGAZINE_BEAN. readEntity uses the all-field constructor
 * when building beans from a cursor, while the empty one lets callers fill a bean through setters
 * before an insert.
 */
package com.evvemex.camera.template.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A collage template kept in the database: the package it came from, how many photos it takes and
 * where its mask lives (apkUrl; empty for the templates built into the app).
 */
@Entity
public class MagazineBean {
    /**
     * Stays null until the bean is inserted; the DAO then writes the new row id back through
     * setId. hasKey treats a null id as not yet stored.
     */
    @Id(autoincrement = true)
    private Long id;
    private String packageName;
    private String name;
    private int srcImageNum;
    /**
     * Kept as a primitive, so it is never null and is stored as 1 or 0 in a NOT NULL column.
     * srcImageNum and localIndex are likewise plain NOT NULL integers.
     */
    private boolean supportVideo;
    private int localIndex;
    private String apkUrl;
    private String icon;

    public MagazineBean(Long id, String packageName, String name, int srcImageNum, boolean supportVideo,
            int localIndex, String apkUrl, String icon) {
        this.id = id;
        this.packageName = packageName;
        this.name = name;
        this.srcImageNum = srcImageNum;
        this.supportVideo = supportVideo;
        this.localIndex = localIndex;
        this.apkUrl = apkUrl;
        this.icon = icon;
    }

    public MagazineBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSrcImageNum() {
        return this.srcImageNum;
    }

    public void setSrcImageNum(int srcImageNum) {
        this.srcImageNum = srcImageNum;
    }

    public boolean getSupportVideo() {
        return this.supportVideo;
    }

    public void setSupportVideo(boolean supportVideo) {
        this.supportVideo = supportVideo;
    }

    public int getLocalIndex() {
        return this.localIndex;
    }

    public void setLocalIndex(int localIndex) {
        this.localIndex = localIndex;
    }

    public String getApkUrl() {
        return this.apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public String getIcon() {
        return this.icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}

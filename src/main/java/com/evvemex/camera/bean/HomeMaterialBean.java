/*
 * Mutable record of one home-screen material: an int type, a string id, a URL or path and a
 * position. There is no equals override, so instances compare by identity.
 */
package com.evvemex.camera.bean;

import com.evvemex.base.framework.BaseEntity;

public class HomeMaterialBean extends BaseEntity {

    private int type;
    /**
     * Stored as given, so it may be null if the caller passes null.
     */
    private String id;
    private String urlPath;
    private int position;

    public HomeMaterialBean(int type, String id, String urlPath, int position) {
        this.type = type;
        this.id = id;
        this.urlPath = urlPath;
        this.position = position;
    }

    /**
     * Leaves position at 0 until setPosition is called.
     */
    public HomeMaterialBean(int type, String id, String urlPath) {
        this.type = type;
        this.id = id;
        this.urlPath = urlPath;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrlPath() {
        return urlPath;
    }

    public void setUrlPath(String urlPath) {
        this.urlPath = urlPath;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}

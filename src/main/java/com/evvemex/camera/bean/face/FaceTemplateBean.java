/*
 * Built either through the no-arg constructor, which leaves both resource ids at 0 and every
 * string null, or through the five-argument constructor. Only name and url can change later, since
 * templateId and the resource ids have no setters.
 */
package com.evvemex.camera.bean.face;

import com.evvemex.base.framework.BaseEntity;

/**
 * One template of the clothing, blend and animal lists: its id as the face server knows it, a
 * name, and either a bundled image (listResId / drawableId) or an image URL.
 */
public class FaceTemplateBean extends BaseEntity {

    private String templateId;
    private String name;
    private String url;
    /**
     * 0 when not given. Android never assigns resource id 0, so 0 cannot name a real drawable.
     */
    private int listResId;
    private int drawableId;

    public FaceTemplateBean() {
    }

    public FaceTemplateBean(String templateId, String name, String url, int listResId, int drawableId) {
        this.templateId = templateId;
        this.name = name;
        this.url = url;
        this.listResId = listResId;
        this.drawableId = drawableId;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getListResId() {
        return listResId;
    }

    public int getDrawableId() {
        return drawableId;
    }
}

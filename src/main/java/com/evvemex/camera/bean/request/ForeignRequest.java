/*
 * Has the same shape as the clothing body and is built once through the constructor, with no
 * setters. Neither templateId nor source is checked here, so an unknown template or source reaches
 * the body unchanged.
 */
package com.evvemex.camera.bean.request;

import com.evvemex.base.framework.BaseEntity;

/**
 * Body of /facesecret/foreign: the photo as base64, the blend template id and the request source ("CheckOpen", "ResultPreview" or "ADWatched").
 */
public class ForeignRequest extends BaseEntity {

    private String image;
    private String templateId;
    private String source;

    public ForeignRequest(String image, String templateId, String source) {
        this.image = image;
        this.templateId = templateId;
        this.source = source;
    }

    public String getImage() {
        return image;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getSource() {
        return source;
    }
}

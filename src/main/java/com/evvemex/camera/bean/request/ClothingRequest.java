/*
 * All three values come from the constructor and stay fixed, since there are no setters. The
 * source string is passed through unchecked, so a value other than the three listed is kept as
 * given.
 */
package com.evvemex.camera.bean.request;

import com.evvemex.base.framework.BaseEntity;

/**
 * Body of /facesecret/changeClothes: the photo as base64, the outfit template id and the request source ("CheckOpen", "ResultPreview" or "ADWatched").
 */
public class ClothingRequest extends BaseEntity {

    private String image;
    private String templateId;
    private String source;

    public ClothingRequest(String image, String templateId, String source) {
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

/*
 * Read-only to other code: with no setters and only the implicit constructor, both fields stay
 * null unless a reply fills them.
 */
package com.evvemex.camera.bean.response;

import com.evvemex.base.framework.BaseEntity;

/**
 * Payload of /facesecret/changeClothes: the template id that was applied and the result image
 * as base64 JPEG.
 */
public class ClothingResponse extends BaseEntity {

    private String templateId;
    private String image;

    public String getTemplateId() {
        return templateId;
    }

    public String getImage() {
        return image;
    }
}

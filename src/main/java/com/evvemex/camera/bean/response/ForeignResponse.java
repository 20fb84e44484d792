/*
 * Mirrors ClothingResponse field for field; templateId ties the reply to the blend asked for, and
 * either value is null if omitted.
 */
package com.evvemex.camera.bean.response;

import com.evvemex.base.framework.BaseEntity;

/**
 * Payload of /facesecret/foreign: the blend template id that was applied and the result image
 * as base64 JPEG.
 */
public class ForeignResponse extends BaseEntity {

    private String templateId;
    private String image;

    public String getTemplateId() {
        return templateId;
    }

    public String getImage() {
        return image;
    }
}

/*
 * Fixes photo and costume template key at construction, with no setters. The key is taken as
 * given, so a key the server doesn't know isn't caught here.
 */
package com.evvemex.camera.bean.request;

import com.evvemex.base.framework.BaseEntity;

/**
 * Body of /facesecret/ancientCostume: the photo as base64 and the costume template key.
 */
public class OldStyleRequest extends BaseEntity {

    private String image;
    private String templateKey;

    public OldStyleRequest(String image, String templateKey) {
        this.image = image;
        this.templateKey = templateKey;
    }

    public String getImage() {
        return image;
    }

    public String getTemplateKey() {
        return templateKey;
    }
}

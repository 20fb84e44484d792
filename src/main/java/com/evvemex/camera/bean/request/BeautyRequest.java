/*
 * Holds one photo string fixed by the constructor; there is no setter, so a new photo needs a new
 * request.
 */
package com.evvemex.camera.bean.request;

import com.evvemex.base.framework.BaseEntity;

/**
 * Body of /facesecret/beauty/v2: the photo as base64.
 */
public class BeautyRequest extends BaseEntity {

    private String image;

    public BeautyRequest(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }
}

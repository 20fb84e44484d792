/*
 * Wraps one photo string fixed at construction; there is no setter and the value is not checked.
 */
package com.evvemex.camera.bean.request;

import com.evvemex.base.framework.BaseEntity;

/**
 * Body of /facesecret/getAgeAndCoordinate: the photo as base64.
 */
public class DetectAgeCoordinateRequest extends BaseEntity {

    private String image;

    public DetectAgeCoordinateRequest(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }
}

/*
 * Fixes the photo and scan type at construction. scanType is a plain int taken as given, with no
 * check against any set of known types.
 */
package com.evvemex.camera.bean.request;

import com.evvemex.base.framework.BaseEntity;

/**
 * Body of /facesecret/check/v4: the photo as base64 JPEG/PNG and the scan type of the calling feature.
 */
public class DetectFaceRequest extends BaseEntity {

    private String image;
    private int scanType;

    public DetectFaceRequest(String image, int scanType) {
        this.image = image;
        this.scanType = scanType;
    }

    public String getImage() {
        return image;
    }

    public int getScanType() {
        return scanType;
    }
}

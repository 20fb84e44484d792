/*
 * Fixes photo and gender at construction, with no setters. The gender string is not checked, so
 * its case and spelling go into the body unchanged.
 */
package com.evvemex.camera.bean.request;

import com.evvemex.base.framework.BaseEntity;

/**
 * Body of /facesecret/changeSex: the photo as base64 and the gender it shows ("Male"/"Female").
 */
public class GenderSwapReportRequest extends BaseEntity {

    private String image;
    private String gender;

    public GenderSwapReportRequest(String image, String gender) {
        this.image = image;
        this.gender = gender;
    }

    public String getImage() {
        return image;
    }

    public String getGender() {
        return gender;
    }
}

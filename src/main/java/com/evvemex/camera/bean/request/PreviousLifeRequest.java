/*
 * Fixes photo and gender at construction, with no setters. Unlike the v2 body it carries no
 * dynasty, and its reply is text rather than an image.
 */
package com.evvemex.camera.bean.request;

import com.evvemex.base.framework.BaseEntity;

/**
 * Body of /facesecret/previousLife: the photo as base64 and its gender.
 */
public class PreviousLifeRequest extends BaseEntity {

    private String image;
    private String gender;

    public PreviousLifeRequest(String image, String gender) {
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

/*
 * Fixes photo, gender and dynasty at construction, with no setters, and checks none of them. The
 * dynasty comes back in PastAndPresentResponse, so a reply can be matched to the era it answers.
 */
package com.evvemex.camera.bean.request;

import com.evvemex.base.framework.BaseEntity;

/**
 * Body of /facesecret/previousLife/v2: the photo as base64, gender and the dynasty of the wished era.
 */
public class PastAndPresentRequest extends BaseEntity {

    private String image;
    private String gender;
    private String dynasty;

    public PastAndPresentRequest(String image, String gender, String dynasty) {
        this.image = image;
        this.gender = gender;
        this.dynasty = dynasty;
    }

    public String getImage() {
        return image;
    }

    public String getGender() {
        return gender;
    }

    public String getDynasty() {
        return dynasty;
    }
}

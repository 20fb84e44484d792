/*
 * Immutable once built: the three values come only from the constructor and are read back through
 * getters, with no setters.
 */
package com.evvemex.camera.bean.request;

import com.evvemex.base.framework.BaseEntity;

/**
 * Body of /facesecret/baby: the father's and the mother's photos as base64 and the wished gender ("Male"/"Female").
 */
public class BabyReportRequest extends BaseEntity {

    private String fatherImage;
    private String motherImage;
    private String gender;

    /**
     * Arguments are not checked, so a null photo or an unexpected gender string is kept as given.
     */
    public BabyReportRequest(String fatherImage, String motherImage, String gender) {
        this.fatherImage = fatherImage;
        this.motherImage = motherImage;
        this.gender = gender;
    }

    public String getFatherImage() {
        return fatherImage;
    }

    public String getMotherImage() {
        return motherImage;
    }

    public String getGender() {
        return gender;
    }
}

/*
 * Fixes all four values at construction, with no setters. The sex key here is lower case while
 * other bodies carry a capitalised gender, and the constructor passes on whatever it receives.
 */
package com.evvemex.camera.bean.request;

import com.evvemex.base.framework.BaseEntity;

/**
 * Body of /facesecret/faceCamKidFace: the photo as base64, sex ("male"/"female"), ethnicity key and the wished age.
 */
public class KidFaceRequest extends BaseEntity {

    private String image;
    private String sex;
    private String ethnicity;
    /**
     * Any int is kept, zero or negative included; no range is enforced.
     */
    private int age;

    public KidFaceRequest(String image, String sex, String ethnicity, int age) {
        this.image = image;
        this.sex = sex;
        this.ethnicity = ethnicity;
        this.age = age;
    }

    public String getImage() {
        return image;
    }

    public String getSex() {
        return sex;
    }

    public String getEthnicity() {
        return ethnicity;
    }

    public int getAge() {
        return age;
    }
}

/*
 * Adds gender, ethnicity and a landmark set to the base result. Unlike the lists inside
 * CommonFaceBean, landMark stays null until it is set or filled from JSON.
 */
package com.evvemex.camera.bean.face;

/**
 * A scanned face with its gender ("Male"/"Female"), ethnicity and landmarks.
 */
public class FaceDetectBeanV4 extends BaseFaceResultBean {

    public String gender;
    public String ethnicity;
    private CommonFaceBean landMark;

    public FaceDetectBeanV4() {
    }

    public String getGender() {
        return gender;
    }

    public CommonFaceBean getLandMark() {
        return landMark;
    }

    public void setLandMark(CommonFaceBean landMark) {
        this.landMark = landMark;
    }
}

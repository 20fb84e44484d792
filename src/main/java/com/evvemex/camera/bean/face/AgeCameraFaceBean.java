/*
 * Carries one detected face as plain fields with getters only, so it is filled by deserialization
 * or reflection rather than by setters. Everything except imgScale starts at the Java default.
 */
package com.evvemex.camera.bean.face;

/**
 * One face of the face server's scan reply (/facesecret/check/v4 "faces"): its box, age, gender
 * ("Male"/"Female"), ethnicity key, head roll, the scale of the scanned image and the landmark
 * contour.
 */
public class AgeCameraFaceBean extends BaseFaceScanBean {

    /**
     * The face box's position and size, as whole numbers.
     */
    private int left;
    private int top;
    private int width;
    private int height;
    private int age;
    private String gender;
    private String ethnicity;
    /**
     * The field and getter keep the underscore in the name.
     */
    private float roll_angle;
    /**
     * Defaults to 1 when no value is ever set.
     */
    private float imgScale = 1f;
    /**
     * Null unless a contour was supplied.
     */
    private CommonFaceBean faceContour;

    public AgeCameraFaceBean() {
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getAge() {
        return age;
    }

    public String getGender() {
        return gender;
    }

    public String getEthnicity() {
        return ethnicity;
    }

    public float getRoll_angle() {
        return roll_angle;
    }

    public float getImgScale() {
        return imgScale;
    }

    public CommonFaceBean getFaceContour() {
        return faceContour;
    }
}

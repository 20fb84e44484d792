/*
 * Adds sex and ethnicity to the inherited image list and effect type.
 */
package com.evvemex.camera.bean.face;

/**
 * A scanned face as the age, clothing and blend reports read it: sex 0 male, 1 female, and the
 * ethnicity key.
 */
public class AgeCameraResultBean extends BaseFaceResultBean {

    public int sex;
    public String ethnicity;

    public AgeCameraResultBean() {
    }
}

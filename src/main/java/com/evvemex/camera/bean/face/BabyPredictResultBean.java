/*
 * Carries the baby reply beside the inherited image list and type. When parcelled, the baby
 * travels inside the JSON the base class writes, so BabyBean needs no Parcelable code of its own.
 */
package com.evvemex.camera.bean.face;

import com.evvemex.base.framework.BaseEntity;

/**
 * The future-baby result: the two parents' images and the predicted baby from the face server.
 */
public class BabyPredictResultBean extends BaseFaceResultBean {

    private BabyBean baby;

    public BabyBean getBaby() {
        return baby;
    }

    public void setBaby(BabyBean baby) {
        this.baby = baby;
    }

    /**
     * The /facesecret/baby payload: the baby image (base64 JPEG) and its gender.
     */
    public static class BabyBean extends BaseEntity {

        private String image;
        private String gender;

        public String getImage() {
            return image;
        }

        public String getGender() {
            return gender;
        }
    }
}

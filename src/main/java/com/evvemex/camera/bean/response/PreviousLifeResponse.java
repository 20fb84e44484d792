/*
 * Getters only; both strings are null when the reply omits them, so a reader must handle a missing
 * analysis or track.
 */
package com.evvemex.camera.bean.response;

import com.evvemex.base.framework.BaseEntity;

/**
 * Payload of /facesecret/previousLife: the previous-life analysis and the present-life track,
 * as text.
 */
public class PreviousLifeResponse extends BaseEntity {

    private String previousLife;
    private String presentLife;

    public String getPreviousLife() {
        return previousLife;
    }

    public String getPresentLife() {
        return presentLife;
    }
}

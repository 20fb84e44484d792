/*
 * Plain x/y pair with public fields; the no-arg constructor leaves both at 0.
 */
package com.evvemex.camera.bean.face;

import java.io.Serializable;

/**
 * One landmark point in image pixels.
 */
public class FacePoint implements Serializable {

    public float x;
    public float y;

    public FacePoint() {
    }

    public FacePoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}

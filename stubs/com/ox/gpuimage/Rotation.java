// Stand-in for the GPUImage fork's com.ox.gpuimage.Rotation (an OpenGL library): the four
// texture rotations, with asInt() giving the angle in degrees.
package com.ox.gpuimage;

public enum Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270;

    public int asInt() {
        return ordinal() * 90;
    }
}

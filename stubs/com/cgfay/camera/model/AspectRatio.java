// Stand-in for the camera library's preview aspect ratio (the camera/beauty GL library is not
// served): the ratios the app asks for, as width over height of the captured picture.
package com.cgfay.camera.model;

public enum AspectRatio {
    RATIO_4_3(3f / 4f),
    RATIO_1_1(1f),
    RATIO_16_9(9f / 16f);

    private final float widthOverHeight;

    AspectRatio(float widthOverHeight) {
        this.widthOverHeight = widthOverHeight;
    }

    public float getWidthOverHeight() {
        return widthOverHeight;
    }
}

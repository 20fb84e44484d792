/*
 * Adding a RATIO constant needs a matching ratios entry, or a lookup by its ordinal runs past the
 * array.
 */
package com.evvemex.camera.freestyle;

/**
 * Frame ratios of the free-style canvas; ratios holds width / height for each RATIO by ordinal.
 */
public class Ratio {

    public enum RATIO {
        RATIO_1_1
    }

    public static final float[] ratios = {1f};
}

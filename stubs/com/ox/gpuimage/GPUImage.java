// Stand-in for the GPUImage fork's com.ox.gpuimage.GPUImage, which renders a filter with OpenGL ES.
// This one draws on the CPU: it copies the bitmap, lets the filter change its pixels
// (GPUImageFilter.onDrawPixels) and returns the copy.
package com.ox.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {
    private final Context context;

    public GPUImage(Context context, boolean useOffscreen) {
        this.context = context;
    }

    public Bitmap getExternalBitmapWithFilterApplied(Bitmap bitmap, GPUImageFilter filter) {
        if (bitmap == null) {
            return null;
        }
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (filter == null) {
            return result;
        }
        if (!filter.isInitialized()) {
            filter.init();
        }
        int width = result.getWidth();
        int height = result.getHeight();
        filter.setImageSize(width, height);
        filter.runPendingOnDrawTasks();
        int[] pixels = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        filter.onDrawPixels(pixels, width, height);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }
}

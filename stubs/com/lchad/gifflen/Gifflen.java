// Stand-in for com.lchad.gifflen.Gifflen, a GIF encoder in native code (JNI) that no registry here
// serves. This one keeps the builder the app calls and hands the encoding on to the pure-Java
// encoder com.squareup:gifencoder: every frame is scaled to width x height, its colours cut to a
// uniform grid of at most `color` colours (each pixel to the nearest, so the encoder's palette
// search stays quick), and written with `delay` ms between frames, looping. `quality` tunes the
// native encoder's palette sampling, which a uniform palette doesn't need.
package com.lchad.gifflen;

import android.graphics.Bitmap;

import com.squareup.gifencoder.GifEncoder;
import com.squareup.gifencoder.ImageOptions;
import com.squareup.gifencoder.MedianCutQuantizer;
import com.squareup.gifencoder.NearestColorDitherer;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

public class Gifflen {

    /** Told the output path once the file is complete. */
    public interface OnEncodeFinishListener {
        void onEncodeFinish(String path);
    }

    private final int color;
    private final int delay;
    private final int quality;
    private final int width;
    private final int height;
    private final OnEncodeFinishListener listener;

    private Gifflen(Builder builder) {
        color = builder.color;
        delay = builder.delay;
        quality = builder.quality;
        width = builder.width;
        height = builder.height;
        listener = builder.listener;
    }

    /**
     * Writes the frames (null ones skipped) to path; returns false when there is nothing to write
     * or the file can't be written, and the listener is then not told.
     */
    public boolean encode(String path, Bitmap[] bitmaps) {
        if (path == null || bitmaps == null || width <= 0 || height <= 0) {
            return false;
        }
        ImageOptions options = new ImageOptions()
                .setColorQuantizer(MedianCutQuantizer.INSTANCE)
                .setDitherer(NearestColorDitherer.INSTANCE)
                .setDelay(delay, TimeUnit.MILLISECONDS);
        int frames = 0;
        int[] pixels = new int[width * height];
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(path))) {
            GifEncoder encoder = new GifEncoder(out, width, height, 0);
            for (Bitmap bitmap : bitmaps) {
                if (bitmap == null || bitmap.isRecycled()) {
                    continue;
                }
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
                scaled.getPixels(pixels, 0, width, 0, 0, width, height);
                if (scaled != bitmap) {
                    scaled.recycle();
                }
                int[] rgb = new int[pixels.length];
                for (int i = 0; i < pixels.length; i++) {
                    rgb[i] = reduce(pixels[i] & 0xFFFFFF);
                }
                encoder.addImage(rgb, width, options);
                frames++;
            }
            if (frames == 0) {
                return false;
            }
            encoder.finishEncoding();
        } catch (IOException e) {
            return false;
        }
        if (listener != null) {
            listener.onEncodeFinish(path);
        }
        return true;
    }

    /** Cuts each channel to the levels of a uniform grid of at most `color` colours (6 for 256). */
    private int reduce(int rgb) {
        int levels = Math.max(2, (int) Math.cbrt(color <= 0 ? 256 : color));
        int step = 255 / (levels - 1);
        int r = Math.round(((rgb >> 16) & 0xFF) / (float) step) * step;
        int g = Math.round(((rgb >> 8) & 0xFF) / (float) step) * step;
        int b = Math.round((rgb & 0xFF) / (float) step) * step;
        return (r << 16) | (g << 8) | b;
    }

    public static class Builder {
        private int color = 256;
        private int delay = 100;
        private int quality = 10;
        private int width = 320;
        private int height = 320;
        private OnEncodeFinishListener listener;

        /** Palette size. */
        public Builder color(int color) {
            this.color = color;
            return this;
        }

        /** Delay between frames in ms. */
        public Builder delay(int delay) {
            this.delay = delay;
            return this;
        }

        public Builder quality(int quality) {
            this.quality = quality;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder listener(OnEncodeFinishListener listener) {
            this.listener = listener;
            return this;
        }

        public Gifflen build() {
            return new Gifflen(this);
        }
    }
}

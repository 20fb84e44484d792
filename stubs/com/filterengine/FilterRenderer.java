// Stand-in for the native cartoon and painting filter engine that CartoonModule drives (the real
// engine renders each filter's downloaded resource package on the GPU and is not served). This
// one renders a plain per-pixel version of each filter group: cartoon posterises with dark edges,
// gouache flattens and brightens colours, oil painting smooths into broad strokes and sketch draws
// grey pencil edges.
package com.filterengine;

import android.graphics.Bitmap;

public class FilterRenderer {
    private String filterName;

    /** Selects the filter by its name (e.g. "cartoon3", "gouache1", "oilpainting2", "sketch4"). */
    public void load(String filterName) {
        this.filterName = filterName;
    }

    public Bitmap render(Bitmap source) {
        if (filterName == null) {
            throw new IllegalStateException("no filter loaded");
        }
        int w = source.getWidth();
        int h = source.getHeight();
        int[] in = new int[w * h];
        source.getPixels(in, 0, w, 0, 0, w, h);
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = in[y * w + x];
                int edge = edge(in, w, h, x, y);
                int r = (c >> 16) & 0xFF, g = (c >> 8) & 0xFF, b = c & 0xFF;
                if (filterName.startsWith("cartoon")) {
                    r = poster(r, 4); g = poster(g, 4); b = poster(b, 4);
                    if (edge > 60) {
                        r = g = b = 20;
                    }
                } else if (filterName.startsWith("gouache")) {
                    r = Math.min(255, poster(r, 6) + 25); g = Math.min(255, poster(g, 6) + 25); b = Math.min(255, poster(b, 6) + 25);
                } else if (filterName.startsWith("oil")) {
                    int m = average(in, w, h, x, y);
                    r = poster((m >> 16) & 0xFF, 8); g = poster((m >> 8) & 0xFF, 8); b = poster(m & 0xFF, 8);
                } else {
                    r = g = b = Math.max(0, 255 - edge * 2);
                }
                out[y * w + x] = 0xFF000000 | r << 16 | g << 8 | b;
            }
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }

    private static int poster(int v, int levels) {
        int step = 256 / levels;
        return Math.min(255, v / step * step + step / 2);
    }

    private static int grey(int c) {
        return (((c >> 16) & 0xFF) * 3 + ((c >> 8) & 0xFF) * 6 + (c & 0xFF)) / 10;
    }

    private static int edge(int[] px, int w, int h, int x, int y) {
        int c = grey(px[y * w + x]);
        int right = grey(px[y * w + Math.min(w - 1, x + 1)]);
        int down = grey(px[Math.min(h - 1, y + 1) * w + x]);
        return Math.abs(c - right) + Math.abs(c - down);
    }

    private static int average(int[] px, int w, int h, int x, int y) {
        int r = 0, g = 0, b = 0, n = 0;
        for (int dy = -2; dy <= 2; dy++) {
            for (int dx = -2; dx <= 2; dx++) {
                int c = px[Math.max(0, Math.min(h - 1, y + dy)) * w + Math.max(0, Math.min(w - 1, x + dx))];
                r += (c >> 16) & 0xFF; g += (c >> 8) & 0xFF; b += c & 0xFF; n++;
            }
        }
        return r / n << 16 | g / n << 8 | b / n;
    }
}

/*
 * A static block fills three maps keyed by the same names, one put call per name, so a name has an
 * icon exactly when it has a matrix. createFilter looks a bean's package name up in the matrix map
 * and wraps the array in a ColorMatrixFilter. Each matrix row yields one output channel from r, g,
 * b and a weights plus an offset in 0..255 units.
 */
package defaultpackage;

import android.content.Context;

import com.evvemex.camera.R;
import com.evvemex.camera.freestyle.FilterBean;
import com.ox.gpuimage.GPUImageFilter;

import java.util.HashMap;
import java.util.Map;

/**
 * The fashion filters named in R.array.filter_pkg_name: their icons by name, and the filter each
 * one draws with. Every filter here is a colour matrix (4 rows of r, g, b, a, offset).
 */
public class FilterUtils {

    public static final Map<String, Integer> filterResIdMap = new HashMap<>();
    /**
     * Both aliases are the very same map object as filterResIdMap, so a filter's selected icon is
     * its normal icon.
     */
    public static final Map<String, Integer> ICON_MAP = filterResIdMap;
    public static final Map<String, Integer> ICON_SELECTED_MAP = filterResIdMap;
    /**
     * Every name here maps to type 0.
     */
    public static final Map<String, Integer> ICON_TYPE_MAP = new HashMap<>();
    private static final Map<String, float[]> MATRIX_MAP = new HashMap<>();

    static {
        // Each of the first three rows gives the same weighted sum: a pixel (200, 100, 50) gives
        // 0.299*200 + 0.587*100 + 0.114*50 = 124.2, so r, g and b all become 124.
        put("filter_mono", R.drawable.ic_filter_mono, new float[]{
                0.299f, 0.587f, 0.114f, 0, 0,
                0.299f, 0.587f, 0.114f, 0, 0,
                0.299f, 0.587f, 0.114f, 0, 0,
                0, 0, 0, 1, 0});
        put("filter_sepia", R.drawable.ic_filter_sepia, new float[]{
                0.393f, 0.769f, 0.189f, 0, 0,
                0.349f, 0.686f, 0.168f, 0, 0,
                0.272f, 0.534f, 0.131f, 0, 0,
                0, 0, 0, 1, 0});
        put("filter_warm", R.drawable.ic_filter_warm, new float[]{
                1.1f, 0, 0, 0, 20,
                0, 1.0f, 0, 0, 5,
                0, 0, 0.85f, 0, 0,
                0, 0, 0, 1, 0});
        put("filter_cool", R.drawable.ic_filter_cool, new float[]{
                0.85f, 0, 0, 0, 0,
                0, 1.0f, 0, 0, 5,
                0, 0, 1.1f, 0, 20,
                0, 0, 0, 1, 0});
        put("filter_vivid", R.drawable.ic_filter_vivid, saturation(1.6f));
        // Scales toward the middle and lifts the darks: 0 becomes 45 and 255 becomes 236.25,
        // stored as 236.
        put("filter_fade", R.drawable.ic_filter_fade, new float[]{
                0.75f, 0, 0, 0, 45,
                0, 0.75f, 0, 0, 45,
                0, 0, 0.75f, 0, 45,
                0, 0, 0, 1, 0});
        put("filter_bright", R.drawable.ic_filter_bright, new float[]{
                1, 0, 0, 0, 40,
                0, 1, 0, 0, 40,
                0, 0, 1, 0, 40,
                0, 0, 0, 1, 0});
        // Stretches values away from the middle: 128*1.4 - 51 = 128.2 stays about 128, while 200
        // becomes 229 and 50 drops to 19.
        put("filter_contrast", R.drawable.ic_filter_contrast, new float[]{
                1.4f, 0, 0, 0, -51,
                0, 1.4f, 0, 0, -51,
                0, 0, 1.4f, 0, -51,
                0, 0, 0, 1, 0});
        // Each colour channel becomes 255 minus itself; alpha is kept.
        put("filter_invert", R.drawable.ic_filter_invert, new float[]{
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0});
        put("filter_vintage", R.drawable.ic_filter_vintage, new float[]{
                0.6f, 0.3f, 0.1f, 0, 30,
                0.2f, 0.6f, 0.1f, 0, 20,
                0.2f, 0.2f, 0.4f, 0, 10,
                0, 0, 0, 1, 0});
    }

    private static void put(String name, int icon, float[] matrix) {
        filterResIdMap.put(name, icon);
        ICON_TYPE_MAP.put(name, 0);
        MATRIX_MAP.put(name, matrix);
    }

    /**
     * Each row's weights sum to 1 because 0.213 + 0.715 + 0.072 = 1, so greys stay unchanged and
     * only colour differences move. With s = 1.6, r = 0.213 * -0.6 = -0.1278, and the red row is
     * 1.4722, -0.429, -0.0432. A pixel (200, 100, 100) then gets red 247.2 and green 87.2, so the
     * channels spread further apart.
     */
    private static float[] saturation(float s) {
        float r = 0.213f * (1 - s), g = 0.715f * (1 - s), b = 0.072f * (1 - s);
        return new float[]{
                r + s, g, b, 0, 0,
                r, g + s, b, 0, 0,
                r, g, b + s, 0, 0,
                0, 0, 0, 1, 0};
    }

    /** Returns null for a bean whose name has no filter here. */
    public static GPUImageFilter createFilter(Context context, FilterBean filterBean) {
        // A null bean and an unknown name both give null, and the caller decides what no filter
        // means.
        float[] matrix = filterBean == null ? null : MATRIX_MAP.get(filterBean.getPkgName());
        return matrix == null ? null : new ColorMatrixFilter(matrix);
    }

    /** Maps each pixel's r, g, b, a through a 4 x 5 colour matrix, clamped to 0..255. */
    public static class ColorMatrixFilter extends GPUImageFilter {
        private final float[] m;

        public ColorMatrixFilter(float[] matrix) {
            // Keeps the map's array itself, not a copy, so all filters made for one name share it.
            m = matrix;
        }

        @Override
        public void onDrawPixels(int[] pixels, int width, int height) {
            // One 4-slot scratch array, reused for every pixel, holds the new r, g, b and a.
            int[] out = new int[4];
            for (int i = 0; i < pixels.length; i++) {
                int c = pixels[i];
                // Alpha uses the unsigned shift so it stays in 0..255, even though the top bit of
                // an ARGB int is its sign bit.
                int a = c >>> 24, r = (c >> 16) & 0xFF, g = (c >> 8) & 0xFF, b = c & 0xFF;
                for (int row = 0; row < 4; row++) {
                    int k = row * 5;
                    float v = m[k] * r + m[k + 1] * g + m[k + 2] * b + m[k + 3] * a + m[k + 4];
                    // Clamped before packing: contrast on 250 gives 299, stored as 255. The cast
                    // truncates, so 236.25 becomes 236.
                    out[row] = v < 0 ? 0 : v > 255 ? 255 : (int) v;
                }
                // Rows 0 to 3 are r, g, b and a, repacked in ARGB order and written back in place.
                pixels[i] = (out[3] << 24) | (out[0] << 16) | (out[1] << 8) | out[2];
            }
        }
    }
}

/*
 * Converts between dp, sp and pixels, and reads the screen size and status bar height. Every value
 * comes from the DisplayMetrics of the given Context or, when that is null, of
 * AppContext.getContext(). All public methods go through metrics, so the many aliases differ only
 * in name and in whether a Context can be passed.
 */
package defaultpackage;

import android.content.Context;
import android.util.DisplayMetrics;

/** Unit conversions and screen sizes from the app's display metrics. */
public final class DensityUtils {

    private DensityUtils() {
    }

    /**
     * A null context falls back to the app context, so the one-argument overloads never need a
     * caller's Context.
     */
    private static DisplayMetrics metrics(Context context) {
        return (context != null ? context : AppContext.getContext()).getResources().getDisplayMetrics();
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest value for positive input. For
        // example, 10dp at density 2.75 gives 27.5 + 0.5 = 28.0, so 28 px.
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int dp2px(float dp) {
        return dp2px(null, dp);
    }

    /**
     * Not rounded, for drawing code that needs fractional pixels.
     */
    public static float dp2pxFloat(float dp) {
        return dp * metrics(null).density;
    }

    public static int dp(float dp) {
        return dp2px(null, dp);
    }

    public static int dp(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(float dp) {
        return dp2px(null, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dip2px(float dp) {
        return dp2px(null, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int px2dp(float px) {
        return (int) (px / metrics(null).density + 0.5f);
    }

    public static int toDp(float px) {
        return px2dp(px);
    }

    /**
     * scaledDensity also carries the user's font-size setting, so the result follows text scaling
     * as well as screen density.
     */
    public static int sp2px(float sp) {
        return (int) (sp * metrics(null).scaledDensity + 0.5f);
    }

    public static int getScreenWidth() {
        return metrics(null).widthPixels;
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int screenWidth() {
        return getScreenWidth();
    }

    public static int getScreenHeight() {
        return metrics(null).heightPixels;
    }

    public static int screenHeight() {
        return getScreenHeight();
    }

    public static int getStatusBarHeight() {
        Context context = AppContext.getContext();
        // Looks up the framework's own status_bar_height dimension. An id of 0 means it was not
        // found, and the height is then reported as 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}

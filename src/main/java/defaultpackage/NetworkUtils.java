/*
 * Two static helpers: connectivity from the app context's ConnectivityManager, and an area-ratio
 * overlap test for rectangles.
 */
package defaultpackage;

import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Network state, and the overlap test that AgingScannerView uses for face boxes. */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service or no active network counts as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isConnected() {
        return isNetworkAvailable();
    }

    /** True when the intersection covers more than the given share of the smaller rectangle. */
    public static boolean isOverlapping(Rect a, Rect b, float share) {
        Rect common = new Rect();
        if (!common.setIntersect(a, b)) {
            return false;
        }
        // Areas are multiplied as long to avoid int overflow, and a smaller area of zero never
        // overlaps. E.g. 100x100 and 50x50 sharing 40x40 give 1600 > 0.5 * 2500 = 1250, so the
        // result is true at share 0.5.
        long smaller = Math.min((long) a.width() * a.height(), (long) b.width() * b.height());
        return smaller > 0 && (long) common.width() * common.height() > share * smaller;
    }
}

/*
 * A static holder for the application Context, set by init and returned by all three getters.
 * Before init the getters return null, and getApplicationId throws because it reads the package
 * name from that context.
 */
package defaultpackage;

import android.content.Context;

/**
 * Holds the application context for code that has no Context of its own. init must run before any
 * other call (MyApplication.onCreate does it first).
 */
public final class AppContext {

    private static Context context;

    private AppContext() {
    }

    public static void init(Context appContext) {
        // Keeps the application context rather than the given one, so the static field does not
        // hold on to a screen. It falls back to the given context when the application context is
        // null.
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
    }

    public static Context getContext() {
        return context;
    }

    public static Context getInstance() {
        return context;
    }

    public static Context get() {
        return context;
    }

    public static String getApplicationId() {
        return context.getPackageName();
    }
}

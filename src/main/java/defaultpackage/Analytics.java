/*
 * Every tracking method forwards to onEvent whatever its name, so all events share one log line
 * format.
 */
package defaultpackage;

import java.util.Arrays;

/**
 * Event statistics. No analytics service is reachable, so each event with its key/value params is
 * written to the log under the tag "Analytics".
 */
public final class Analytics {

    private static final String TAG = "Analytics";

    private Analytics() {
    }

    public static void onEvent(String event, String... params) {
        // Params are printed only when present: onEvent("open", "k", "v") logs "open [k, v]", and
        // onEvent("open") logs just "open".
        Logger.i(TAG, event + (params.length > 0 ? " " + Arrays.toString(params) : ""));
    }

    public static void logEvent(String event, String... params) {
        onEvent(event, params);
    }

    public static void logEventWithParams(String event, String... params) {
        onEvent(event, params);
    }

    public static void track(String event, String... params) {
        onEvent(event, params);
    }

    public static void trackEvent(String event, String... params) {
        onEvent(event, params);
    }
}

/*
 * Passes an event name and its parameters straight through to Analytics.onEvent, adding nothing.
 */
package defaultpackage;

/**
 * Statistics events; they go to the app's analytics.
 */
public class StatisticsHelper {

    public static void onEvent(String event, String[] params) {
        Analytics.onEvent(event, params);
    }
}

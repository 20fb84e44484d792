/*
 * Registered as lifecycle callbacks, it holds every created activity in creation order until that
 * activity is destroyed. getTargetClass searches this list. The add, remove and lookup methods all
 * synchronize on the router, so they never touch the list at the same time.
 */
package defaultpackage;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Knows which screens are alive, so a chosen content item can go back to the screen that uses
 * it: the live editing screen (an EditCallback) that supports the content type, e.g. an open
 * collage for type 5 (templates). With no such screen there is no route.
 */
public class ActivityRouter implements Application.ActivityLifecycleCallbacks {

    private static final ActivityRouter instance = new ActivityRouter();

    private final List<Activity> activities = new ArrayList<>();

    public static ActivityRouter getInstance() {
        return instance;
    }

    /**
     * The live screen class for a content type, or null.
     */
    public synchronized Class<?> getTargetClass(int type) {
        // Searches newest first, so when two live editors support a type, the one created last
        // wins. Screens that are finishing are skipped.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (activity instanceof EditCallback && !activity.isFinishing()
                    && ((EditCallback) activity).isSupported(type)) {
                return activity.getClass();
            }
        }
        return null;
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Only create and destroy change the list; the other callbacks do nothing.
        activities.add(activity);
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}

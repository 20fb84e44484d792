// Stand-in for the in-house common library's BaseApplication (com.money.common), which can't be had:
// an Application that reports each activity's lifecycle through the dispatchActivity*Inner hooks.
package com.money.common.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                dispatchActivityCreatedInner(activity, bundle);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                dispatchActivityStartedInner(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                dispatchActivityStoppedInner(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                dispatchActivityDestroyedInner(activity);
            }
        });
    }

    public void dispatchActivityCreatedInner(Activity activity, Bundle bundle) {
    }

    public void dispatchActivityStartedInner(Activity activity) {
    }

    public void dispatchActivityStoppedInner(Activity activity) {
    }

    public void dispatchActivityDestroyedInner(Activity activity) {
    }
}

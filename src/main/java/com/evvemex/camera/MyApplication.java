/*
 * Application entry point that prepares the context and MMKV storage in onCreate, then runs the
 * heavier component setup once. That setup runs at startup when a persisted flag is set, or later
 * when initComponents is called. It starts network and SDK setup, routes activity lifecycle
 * events, installs an RxJava error handler and queues loaders to run 1.5 seconds later off the UI
 * thread. The lifecycle dispatch overrides keep counts of started activities and of live
 * BaseMvpActivity instances, and record when an activity last stopped.
 */
package com.evvemex.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.components.BaseMvpActivity;
import com.evvemex.camera.utils.NewFunHelper;
import com.money.common.app.BaseApplication;
import com.money.common.utils.thread.ThreadPool;
import com.tencent.mmkv.MMKV;

import defaultpackage.SdkInitializer;
import defaultpackage.CrashHandler;
import defaultpackage.AppContext;
import defaultpackage.Logger;
import defaultpackage.BitmapUtil2;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;
import defaultpackage.NetworkManager;
import defaultpackage.RandomPhotoLoader;
import defaultpackage.ResourceManager;
import defaultpackage.PrefsSettings;
import defaultpackage.DataPreloader;
import defaultpackage.ActivityRouter;

public class MyApplication extends BaseApplication {

    /**
     * Assigned first thing in onCreate, so it stays null only until the framework creates the
     * application.
     */
    public static MyApplication instance;


    private boolean initialized;
    /**
     * Goes up on each start and down on each stop, so it equals the activities currently started
     * while every start is paired with a stop.
     */
    private int startedActivityCount = 0;
    /**
     * Static wall-clock millis of the most recent activity stop. It is set back to 0 once the last
     * BaseMvpActivity is destroyed.
     */
    private static long lastStopTime;
    public static boolean appReady;
    private int mvpActivityCount = 0;

    public boolean isInitialized() {
        return initialized;
    }


    /**
     * The initialized guard makes any second call return at once, including a later call after
     * onCreate already ran this. There is no synchronization, so calls are expected on one thread.
     */
    public void initComponents() {
        if (initialized) {
            return;
        }
        initialized = true;
        // The flag is persisted before any setup step, so the next process start initializes from
        // onCreate even if this run stops partway.
        PrefsSettings.markKepAeInitialized();

        CrashHandler.setCallback(new CrashHandler.Callback() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
            }
        });

        NetworkManager.getInstance().init();
        SdkInitializer.init(this, 2, 0, null);
        runDelayedTasks();
        // ActivityRouter only receives lifecycle callbacks from this point, so activities created
        // earlier are not reported to it.
        registerActivityLifecycleCallbacks(ActivityRouter.getInstance());
        installRxErrorHandler();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;
        AppContext.init(getApplicationContext());
        //mmkv的初始化
        MMKV.initialize(this);

        //已标记初始化时直接初始化组件
        if (PrefsSettings.isKepAeInitialized()) {
            initComponents();
        }
    }



    @Override
    public void dispatchActivityCreatedInner(Activity activity, Bundle bundle) {
        // Only BaseMvpActivity instances are counted, so other screens never influence when
        // lastStopTime is cleared.
        if (activity instanceof BaseMvpActivity) {
            mvpActivityCount++;
        }
        super.dispatchActivityCreatedInner(activity, bundle);
    }

    @Override
    public void dispatchActivityStartedInner(Activity activity) {
        startedActivityCount++;
        super.dispatchActivityStartedInner(activity);
    }

    @Override
    public void dispatchActivityStoppedInner(Activity activity) {
        // Recorded on every stop, even while another activity of the app is still started.
        lastStopTime = System.currentTimeMillis();
        onBackgroundEntered();
        startedActivityCount--;
        super.dispatchActivityStoppedInner(activity);
    }

    private void onBackgroundEntered() {
    }



    @Override
    public void dispatchActivityDestroyedInner(Activity activity) {
        if (activity instanceof BaseMvpActivity) {
            mvpActivityCount--;
            // When the last BaseMvpActivity is gone, the stop time is cleared to 0 so an old value
            // is not kept past those screens.
            if (mvpActivityCount == 0) {
                lastStopTime = 0;
            }
        }

        super.dispatchActivityDestroyedInner(activity);
    }

    private void runDelayedTasks() {
        // Runs after 1500 ms on a non-UI thread, and the loaders run one after another in the
        // order listed in runBackgroundTasks.
        ThreadPool.runOnNonUIThread(() -> runBackgroundTasks(), 1500);
    }

    private static void runBackgroundTasks() {
        ResourceManager.getInstance().init();
        DataPreloader.getInstance().preload();
        NewFunHelper.init();
        BitmapUtil2.getInstance().init();
        RandomPhotoLoader.getInstance().refreshPhotos();
    }

    private void installRxErrorHandler() {
        // RxJava sends errors it cannot deliver to this handler instead of rethrowing them on the
        // current thread. Here they are only logged by their message.
        RxJavaPlugins.setErrorHandler(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                // The cast holds because RxJava passes only Throwables to its error handler.
                handleRxError((Throwable) o);
            }

            public void handleRxError(Throwable t) throws Exception {
                Logger.e("setRxJavaErrorHandler:", t.getMessage());
            }
        });
    }

    // 不通过 Application 启动 Activity
    @Override
    public void startActivity(Intent intent) {
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }


}

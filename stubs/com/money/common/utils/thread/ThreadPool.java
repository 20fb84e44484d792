// Stand-in for the in-house common library's ThreadPool (com.money.common), which can't be had:
// runs tasks on the UI thread's Looper, on a background executor, or on one shared worker thread.
package com.money.common.utils.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadPool {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static Handler uiHandler;
    private static Handler subThreadHandler;

    private ThreadPool() {
    }

    private static synchronized Handler ui() {
        if (uiHandler == null) {
            uiHandler = new Handler(Looper.getMainLooper());
        }
        return uiHandler;
    }

    public static void runUITask(Runnable task) {
        runUITask(task, 0);
    }

    public static void runUITask(Runnable task, long delayMillis) {
        ui().postDelayed(task, delayMillis);
    }

    public static void runOnNonUIThread(Runnable task) {
        EXECUTOR.execute(task);
    }

    /** The delay is counted on the UI thread's clock; the task itself runs off it. */
    public static void runOnNonUIThread(Runnable task, long delayMillis) {
        ui().postDelayed(() -> EXECUTOR.execute(task), delayMillis);
    }

    public static synchronized Handler getSubThreadHandler() {
        if (subThreadHandler == null) {
            HandlerThread thread = new HandlerThread("ThreadPool-sub");
            thread.start();
            subThreadHandler = new Handler(thread.getLooper());
        }
        return subThreadHandler;
    }
}

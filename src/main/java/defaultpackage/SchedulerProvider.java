/*
 * One shared instance hands out RxJava schedulers. get and getInstance return the same object, and
 * mainThread, ui and scheduler all return the Android main-thread scheduler, so callers may use
 * any of these names.
 */
package defaultpackage;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** Hands out the schedulers: io() for background work, the others the main thread. */
public final class SchedulerProvider {

    private static final SchedulerProvider INSTANCE = new SchedulerProvider();

    private SchedulerProvider() {
    }

    public static SchedulerProvider getInstance() {
        return INSTANCE;
    }

    public static SchedulerProvider get() {
        return INSTANCE;
    }

    public Scheduler io() {
        // A shared pool for blocking work such as file reads and network calls.
        return Schedulers.io();
    }

    public Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }

    public Scheduler ui() {
        return mainThread();
    }

    /** The main thread: its users snapshot views and show dialogs. */
    public Scheduler scheduler() {
        return mainThread();
    }
}

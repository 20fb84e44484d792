package defaultpackage;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/** RxJava's background schedulers. */
public final class IoScheduler {

    private IoScheduler() {
    }

    public static Scheduler io() {
        return Schedulers.io();
    }

    public static Scheduler computation() {
        return Schedulers.computation();
    }
}

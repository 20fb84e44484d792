package defaultpackage;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * RxJava's Schedulers under the name the code uses.
 */
public final class cis {

    private cis() {
    }

    /** Schedulers.io() */
    public static Scheduler wWWWWWWW() {
        return Schedulers.io();
    }
}

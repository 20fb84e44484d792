package defaultpackage;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/** The Android main-thread scheduler under the names the app uses. */
public final class MainScheduler {

    private MainScheduler() {
    }

    public static Scheduler main() {
        return AndroidSchedulers.mainThread();
    }

    public static Scheduler mainThread() {
        return main();
    }

    public static Scheduler getInstance() {
        return main();
    }
}

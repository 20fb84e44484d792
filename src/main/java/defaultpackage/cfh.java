package defaultpackage;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * RxAndroid's AndroidSchedulers under the name the code uses.
 */
public final class cfh {

    private cfh() {
    }

    /** AndroidSchedulers.mainThread() */
    public static Scheduler WWwWWWWW() {
        return AndroidSchedulers.mainThread();
    }
}

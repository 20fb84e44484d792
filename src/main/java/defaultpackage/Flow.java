package defaultpackage;

import io.reactivex.Observable;

/**
 * The app's name for RxJava's Observable: its static factories (just, interval, timer,
 * combineLatest ...) are Observable's, plus from/of for a single item.
 */
public abstract class Flow<T> extends Observable<T> {

    public static <T> Observable<T> from(T item) {
        return Observable.just(item);
    }

    public static <T> Observable<T> of(T item) {
        return Observable.just(item);
    }
}

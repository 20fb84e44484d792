package defaultpackage;

import io.reactivex.Observable;

/**
 * Another name the app uses for RxJava's Observable.
 */
public abstract class TaskFlow<T> extends Observable<T> {
}

package defaultpackage;

import io.reactivex.Observable;

/**
 * Another name the app uses for RxJava's Observable (see Flow).
 */
public abstract class TaskFlow<T> extends Observable<T> {
}

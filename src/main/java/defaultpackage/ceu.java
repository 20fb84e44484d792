package defaultpackage;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;

/**
 * RxJava's Observable under the name the code uses. It is an Observable itself, so the usual
 * operators work on it too; the short-named members are the ones the code calls.
 */
public class ceu<T> extends Observable<T> {

    private final ObservableSource<T> source;

    public ceu(ObservableSource<T> source) {
        this.source = source;
    }

    /** just(item) */
    public static <T> ceu<T> WWwWWWWW(T item) {
        return new ceu<>(Observable.just(item));
    }

    /** map(mapper) */
    public <R> ceu<R> wWWWWWWW(cfw<? super T, ? extends R> mapper) {
        return new ceu<>(map(mapper));
    }

    /** subscribeOn(scheduler) */
    public ceu<T> wWWWWWWW(Scheduler scheduler) {
        return new ceu<>(subscribeOn(scheduler));
    }

    /** observeOn(scheduler) */
    public ceu<T> WWwWWWWW(Scheduler scheduler) {
        return new ceu<>(observeOn(scheduler));
    }

    /** subscribe(onNext, onError) */
    public cfk WWwWWWWW(cfv<? super T> onNext, cfv<? super Throwable> onError) {
        final Disposable disposable = subscribe(onNext, onError);
        return new cfk() {
            @Override
            public void dispose() {
                disposable.dispose();
            }

            @Override
            public boolean isDisposed() {
                return disposable.isDisposed();
            }
        };
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        source.subscribe(observer);
    }
}

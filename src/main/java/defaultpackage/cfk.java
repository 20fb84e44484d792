package defaultpackage;

import io.reactivex.disposables.Disposable;

/**
 * RxJava's Disposable under the name the code uses; ceu's subscribe returns it.
 */
public interface cfk extends Disposable {
}

package defaultpackage;

import io.reactivex.functions.Consumer;

/**
 * RxJava's Consumer under the name the code uses.
 */
public interface cfv<T> extends Consumer<T> {
}

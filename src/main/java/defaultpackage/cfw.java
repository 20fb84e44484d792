package defaultpackage;

import io.reactivex.functions.Function;

/**
 * RxJava's Function under the name the code uses (the mapper of ceu's map).
 */
public interface cfw<T, R> extends Function<T, R> {
}

package defaultpackage;

/** Another name the app uses for RxJava's Consumer. */
public interface ItemConsumer<T> extends io.reactivex.functions.Consumer<T> {
}

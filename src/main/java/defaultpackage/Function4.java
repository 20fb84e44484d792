package defaultpackage;

/** The app's name for RxJava's Function4. */
public interface Function4<T1, T2, T3, T4, R> extends io.reactivex.functions.Function4<T1, T2, T3, T4, R> {
}

package defaultpackage;

import io.reactivex.plugins.RxJavaPlugins;

/** Installs RxJava's global handler for errors no subscriber takes. */
public final class RxErrorHooks {

    private RxErrorHooks() {
    }

    public static void setErrorHandler(io.reactivex.functions.Consumer<? super Throwable> handler) {
        RxJavaPlugins.setErrorHandler(handler);
    }
}

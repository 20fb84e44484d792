/*
 * setCallback wraps whatever default handler is installed at that moment. Calling it again wraps
 * the earlier wrapper, so every registered callback runs, newest first, each after its own log
 * line.
 */
package defaultpackage;

/**
 * Installs itself as the default uncaught-exception handler. The callback sees each crash first,
 * then the handler that was installed before takes over as usual.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public interface Callback {
        void uncaughtException(Thread t, Throwable e);
    }

    private final Callback callback;
    private final Thread.UncaughtExceptionHandler previous;

    private CrashHandler(Callback callback, Thread.UncaughtExceptionHandler previous) {
        this.callback = callback;
        this.previous = previous;
    }

    public static void setCallback(Callback callback) {
        Thread.setDefaultUncaughtExceptionHandler(
                new CrashHandler(callback, Thread.getDefaultUncaughtExceptionHandler()));
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // The finally makes the earlier handler run even when logging or the callback throws, so
        // the usual crash handling still happens.
        try {
            Logger.e("CrashHandler", String.valueOf(e));
            if (callback != null) {
                callback.uncaughtException(t, e);
            }
        } finally {
            // With no earlier handler, handling ends here after the callback.
            if (previous != null) {
                previous.uncaughtException(t, e);
            }
        }
    }
}

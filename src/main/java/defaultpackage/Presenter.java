/*
 * Two optional hooks for screen helpers, cleanup and receiving the listener; both do nothing
 * unless overridden.
 */
package defaultpackage;

/**
 * A screen's helper that does its work for it and reports to its listener. The screen's base class
 * calls onDestroy when the screen goes away.
 */
public interface Presenter {

    default void onDestroy() {
    }

    /** Hands the presenter the screen it reports to; the screen's base class calls it. */
    default void attachView(Listener listener) {
    }
}

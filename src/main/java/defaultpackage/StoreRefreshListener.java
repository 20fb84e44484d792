/*
 * A single callback, raised when a store page wants its content reloaded.
 */
package defaultpackage;

/**
 * A store page asks its screen to load its content again.
 */
public interface StoreRefreshListener {
    void onRefresh();
}

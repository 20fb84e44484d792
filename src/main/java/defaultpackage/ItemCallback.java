/*
 * ok tells whether that one item succeeded; result gives the outcome of the whole batch.
 */
package defaultpackage;

/**
 * Hears each item of a batch job as it is done, then the end of the batch.
 */
public interface ItemCallback<T> {
    void onItemLoaded(T item, boolean ok);

    void onComplete(boolean result);
}

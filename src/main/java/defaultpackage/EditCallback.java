/*
 * Two calls an editing screen answers: whether a request code is handled, and an adjust notice
 * carrying a hasAd flag.
 */
package defaultpackage;

/**
 * What an editing screen allows, and the note that its result was changed.
 */
public interface EditCallback {
    boolean isSupported(int requestCode);

    void onAdjust(boolean hasAd);
}

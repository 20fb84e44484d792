/*
 * One callback whose flag tells whether the cover now shows.
 */
package defaultpackage;

/**
 * The drag cover of the collage was shown or hidden.
 */
public interface CoverListener {
    void onShowChanged(boolean visibility);
}

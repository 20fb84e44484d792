/*
 * The single callback a TiledBitmapView uses to ask for its display view to be hidden.
 */
package defaultpackage;

/**
 * Told by a TiledBitmapView when its display image has nothing left to show.
 */
public interface TiledBitmapListener {

    void hideDisplayView();
}

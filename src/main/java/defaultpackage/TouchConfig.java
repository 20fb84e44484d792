/*
 * Global, mutable touch tolerances. A change to them affects every editor that reads them
 * afterwards.
 */
package defaultpackage;

/**
 * Touch distances of the free-style editor, in px: the extra reach around a handle, and the
 * move a finger must make before a gesture counts as a drag.
 */
public class TouchConfig {
    public static float touchPadding = 12f;
    public static float moveThreshold = 6f;
}

package defaultpackage;

/**
 * An item laid over the collage (rather than one of its photo slots). Drag callbacks pass null
 * when a slot is dragged.
 */
public interface CollageItem {
}

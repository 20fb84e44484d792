/*
 * Marker listener type that adds no methods beyond Listener.
 */
package defaultpackage;

public interface EmptyListener extends Listener {
}

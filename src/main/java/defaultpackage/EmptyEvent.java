package defaultpackage;

/**
 * Event that carries no data; subscribers only refresh.
 */
public class EmptyEvent {
}

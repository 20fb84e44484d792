package defaultpackage;

/**
 * Asks the home page to refresh.
 */
public class RefreshEvent {
}

package defaultpackage;

/**
 * Posted when the app strategy (maintenance, wallpaper and call-show switches) has changed.
 */
public class AppStrategyEvent {
}

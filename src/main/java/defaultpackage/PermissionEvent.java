package defaultpackage;

/**
 * Asks the camera page to run its camera-permission flow again.
 */
public class PermissionEvent {
}

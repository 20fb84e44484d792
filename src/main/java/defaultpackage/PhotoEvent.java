package defaultpackage;

/**
 * Posted on the app's bus each time the gallery face scan keeps another one-face photo.
 */
public class PhotoEvent {
}

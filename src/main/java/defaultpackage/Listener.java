package defaultpackage;

/** The base of every view contract that a Presenter reports to. */
public interface Listener {

    /** The camera paused its preview, as it does while it takes a picture. */
    default void onPausePreview() {
    }

    /** The presenter's state went back to its start. */
    default void onStateReset() {
    }
}

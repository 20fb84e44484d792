package defaultpackage;

/** The base of every view contract that a Presenter reports to. */
public interface Listener {
}

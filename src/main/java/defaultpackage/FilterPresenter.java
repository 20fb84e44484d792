/*
 * The screen sets and reads state. notifyChanged passes its code straight to the listener given at
 * construction, or drops it when that listener is null.
 */
package defaultpackage;

/**
 * Keeps the gallery list's state and tells its screen when the shown files changed (e.g. after a
 * delete), so the screen can refresh and report the change to its caller.
 */
public class FilterPresenter implements Presenter {

    public interface ChangeListener {
        void onChanged(int what);
    }

    private final ChangeListener listener;
    /**
     * Never read inside this class; its meaning belongs to the screen.
     */
    private int state;

    public FilterPresenter(ChangeListener listener) {
        this.listener = listener;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void notifyChanged(int what) {
        if (listener != null) {
            listener.onChanged(what);
        }
    }
}

/*
 * A Presenter that only stores the given context and returns it from getContext, with no other
 * behaviour.
 */
package defaultpackage;

import android.content.Context;

/**
 * Holds the application context for the result-page ad. No ad SDK is part of this build, so it
 * shows nothing.
 */
public class ContextPresenter implements Presenter {
    private final Context context;

    public ContextPresenter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}

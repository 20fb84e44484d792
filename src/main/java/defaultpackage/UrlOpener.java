/*
 * Opens a URL with an ACTION_VIEW intent from the context it holds. Empty input and a missing
 * browser end quietly.
 */
package defaultpackage;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens a web address in the browser.
 */
public class UrlOpener {

    private final Context context;

    public UrlOpener(Context context) {
        this.context = context;
    }

    /**
     * Does nothing for an empty address or when no browser is installed.
     */
    public void open(String url) {
        // A null context also does nothing.
        if (TextUtils.isEmpty(url) || context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof android.app.Activity)) {
            // An intent started from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK, or startActivity rejects it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The failure is only logged, and the caller gets no sign of it.
            Logger.w("UrlOpener", "no browser for " + url);
        }
    }
}

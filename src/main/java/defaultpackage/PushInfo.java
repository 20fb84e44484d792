/*
 * Holds a notice's text and its show flag.
 */
package defaultpackage;

import android.text.TextUtils;

/**
 * A notice for the home page, stored as JSON under "PUSH_DIALOG_MASSAGE". While shouldShow() is
 * true the notice is shown in a PushDialog in place of the home page.
 */
public class PushInfo {
    private String message;
    private boolean show;

    public PushInfo(String message, boolean show) {
        this.message = message;
        this.show = show;
    }

    public String getMessage() {
        return message;
    }

    public boolean shouldShow() {
        // A notice with a null or empty message is never shown, even with the flag set.
        return show && !TextUtils.isEmpty(message);
    }
}

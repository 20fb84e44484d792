/*
 * An immutable value for one function slot: an action key plus resource ids for its icon and
 * title, read only through getters.
 */
package defaultpackage;

/**
 * One function slot: the action key that starts it, its icon and its title.
 */
public class ActionItem {
    private final String action;
    private final int iconResId;
    private final int titleResId;

    public ActionItem(String action, int iconResId, int titleResId) {
        this.action = action;
        this.iconResId = iconResId;
        this.titleResId = titleResId;
    }

    public String getAction() {
        return action;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTitleResId() {
        return titleResId;
    }
}

/*
 * Decides whether an old-style template is locked. The unlocked keys are kept as one comma-joined
 * string in PreferenceStore, and that string is read again on every check. A template is open if
 * it is free, if AccessChecker grants access, or if its key has been unlocked.
 */
package defaultpackage;

import java.util.HashSet;
import java.util.Set;

/**
 * Which old-style costume templates are locked. A template that is not free stays locked until it
 * is unlocked (kept in the preferences) or the user has access to everything.
 */
public class UnlockManager {
    private static final String KEY_UNLOCKED = "old_style_unlocked_keys";
    private static final UnlockManager INSTANCE = new UnlockManager();

    public static UnlockManager getInstance() {
        return INSTANCE;
    }

    public boolean isLocked(StyleItem item) {
        // The checks are ordered so that a free item returns at once, without reading access or
        // preferences.
        return !item.isFree() && !AccessChecker.hasAccess() && !unlockedKeys().contains(item.getKey());
    }

    public boolean isKeyLocked(String key) {
        for (StyleItem item : OldStylePresenter.getStyleItems()) {
            if (item.getKey().equals(key)) {
                return isLocked(item);
            }
        }
        // A key that matches no StyleItem in OldStylePresenter's list is reported as unlocked.
        return false;
    }

    public void unlock(StyleItem item) {
        Set<String> keys = unlockedKeys();
        // Adding a key that is already in the set changes nothing, so a second unlock just writes
        // the same keys again.
        keys.add(item.getKey());
        // The whole set is rewritten each time, in HashSet order, and order plays no part in the
        // lookup.
        PreferenceStore.getInstance().putString(KEY_UNLOCKED, android.text.TextUtils.join(",", keys));
    }

    private Set<String> unlockedKeys() {
        Set<String> keys = new HashSet<>();
        String stored = PreferenceStore.getInstance().getString(KEY_UNLOCKED, "");
        for (String key : stored.split(",")) {
            // Splitting an empty string gives one empty piece, and skipping it keeps the set empty
            // when nothing has been saved.
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys;
    }
}

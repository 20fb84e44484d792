/*
 * An immutable value object: every field is final and set once in the constructor.
 */
package defaultpackage;

/**
 * An old-style costume template: its name, list icon, preview picture and the key that the
 * ancient-costume request and UnlockManager use. Free templates are never locked.
 */
public class StyleItem {
    private final String name;
    /**
     * A drawable resource id for the template's list entry.
     */
    private final int iconResId;
    /**
     * Also an int; the constructor takes it as given.
     */
    private final int previewImage;
    private final String key;
    /**
     * Read by UnlockManager.isLocked, which skips every other lock check when this is true.
     */
    private final boolean free;

    public StyleItem(String name, int iconResId, int previewImage, String key, boolean free) {
        this.name = name;
        this.iconResId = iconResId;
        this.previewImage = previewImage;
        this.key = key;
        this.free = free;
    }

    public String getName() {
        return name;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getPreviewImage() {
        return previewImage;
    }

    public String getKey() {
        return key;
    }

    public boolean isFree() {
        return free;
    }
}

/*
 * A holder built once per filter entry. Every field but checked is fixed by the constructor, and
 * setChecked is the only way to change state after creation.
 */
package defaultpackage;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * One cartoon or painting filter of FilterList: its group type (1 cartoon, 2 gouache, 3 oil, 4
 * sketch), id, engine name, thumbnail and resource package url, and whether it is unlocked today.
 */
public class FilterEffect {
    private final int type;
    private final int id;
    private final String name;
    private final Bitmap thumbnail;
    private final String url;
    /**
     * The only mutable field; the getters return every value unchanged.
     */
    private boolean checked;
    private final CharSequence displayName;

    public FilterEffect(int type, Context context, int id, String name, Bitmap thumbnail, String url, boolean checked) {
        this.type = type;
        this.id = id;
        this.name = name;
        this.thumbnail = thumbnail;
        this.url = url;
        this.checked = checked;
        // The display name is the same string as the engine name, not a separate label.
        this.displayName = name;
    }

    public int getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public CharSequence getDisplayName() {
        return displayName;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public String getUrl() {
        return url;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

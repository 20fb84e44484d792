/*
 * Value for one effect cell. It is built either from an image uri with an original flag, or from a
 * drawable resource with an optional template key. Fields the chosen constructor does not set keep
 * their defaults.
 */
package defaultpackage;

/**
 * One effect item of a report's effect row. The icon is a drawable resource or an image uri; an
 * item built without a name shows its second argument as its label.
 */
public class EffectTypeData<T> {
    /**
     * getEffectId, getId and getType all return this one value.
     */
    private final int id;
    private int iconRes;
    private String uri;
    private final String name;
    private boolean original;
    private boolean free;
    private String templateKey;
    private T data;

    /**
     * free defaults to false.
     */
    public EffectTypeData(int id, String uri, String name, boolean original) {
        this(id, uri, name, original, false);
    }

    public EffectTypeData(int id, String uri, String name, boolean original, boolean free) {
        this.id = id;
        this.uri = uri;
        this.name = name;
        this.original = original;
        this.free = free;
    }

    /**
     * uri and templateKey stay null, and original and free stay false.
     */
    public EffectTypeData(int id, int iconRes, String name) {
        this.id = id;
        this.iconRes = iconRes;
        this.name = name;
    }

    public EffectTypeData(int id, int iconRes, String name, String templateKey, boolean free) {
        this(id, iconRes, name);
        this.templateKey = templateKey;
        this.free = free;
    }

    public int getEffectId() {
        return id;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return id;
    }

    public boolean isOriginal() {
        return original;
    }

    public boolean isFree() {
        return free;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getUri() {
        return uri;
    }

    public String getName() {
        return name != null ? name : uri;
    }

    public String getTemplateKey() {
        return templateKey;
    }

    /** What the item stands for, e.g. the sticker it adds. */
    public T getData() {
        return data;
    }

    /**
     * No constructor fills data, so getData returns null until this is called.
     */
    public void setData(T data) {
        this.data = data;
    }
}

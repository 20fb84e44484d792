/*
 * A plain holder with getters only. With no setters or constructor, its fields can only be filled
 * by reflection, such as a Gson parse of that JSON.
 */
package defaultpackage;

/**
 * One cut-out scene (model) of assets/mattingData.json: its type tab (1 car, 2 landscape,
 * 3 nature), frame ratio "w:h", thumbnail (a drawable res, else imageUrl), the scene picture
 * (previewUrl) and an optional cover drawn over the person (coverUrl, saved as coverName).
 */
public class ListItem {
    private String id;
    private int type;
    private boolean isVip;
    private String ratio;
    /**
     * An int field defaults to 0 when the JSON omits it, and 0 here means there is no drawable.
     */
    private int imageRes;
    private String imageUrl;
    private String previewUrl;
    private String coverUrl;
    private String coverName;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public boolean isVip() {
        return isVip;
    }

    public String getRatio() {
        return ratio;
    }

    public int getImageRes() {
        return imageRes;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getCoverName() {
        return coverName;
    }
}

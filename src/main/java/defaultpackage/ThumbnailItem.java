/*
 * Holds one gallery entry: file path and name, a tag, a checked flag, a position, a ThumbnailBean
 * and an optional list of ThumbnailBeans. The selected state lives in the wrapped ThumbnailBean,
 * while checked is stored here.
 */
package defaultpackage;

import com.evvemex.camera.image.model.ThumbnailBean;

import java.util.ArrayList;

public class ThumbnailItem {

    private String filePath;
    private String fileName;
    private String tag;
    private boolean checked;
    private int position = 0;
    private ThumbnailBean thumbnail;
    private ArrayList<ThumbnailBean> thumbnails;

    public String getFilePath() {

        return filePath;
    }

    public void setFilePath(String filePath) {

        this.filePath = filePath;
    }

    /**
     * filePath must be non-null and contain "/", otherwise substring(-1) throws. The name keeps
     * the leading slash: "/sdcard/DCIM/a.jpg" gives "/a.jpg".
     */
    public void setFilePathAndName(String filePath) {
        this.filePath = filePath;
        int startIndex = filePath.lastIndexOf("/");
        fileName = filePath.substring(startIndex);
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public ThumbnailBean getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(ThumbnailBean thumbnail) {
        this.thumbnail = thumbnail;
    }


    public String getFileName() {
        return fileName;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setThumbnails(ArrayList<ThumbnailBean> thumbnails) {
        this.thumbnails = thumbnails;
    }

    public ArrayList<ThumbnailBean> getThumbnails() {
        return thumbnails;
    }

    /**
     * Delegates to the ThumbnailBean, so setThumbnail must be called first.
     */
    public boolean isSelected() {
        return thumbnail.isSelected();
    }

    public void setSelected(boolean selected) {
        this.thumbnail.setSelected(selected);
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Separate from isSelected: this flag is stored on the item, not on the ThumbnailBean.
     */
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

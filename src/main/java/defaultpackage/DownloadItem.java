/*
 * Mutable holder passed to Downloader, which reads url and savePath and hands the same object back
 * to the callback.
 */
package defaultpackage;

/**
 * One file to download: its URL and the path it is saved to (savePath and path name the same
 * value).
 */
public class DownloadItem {

    private String url;
    private String savePath;

    public DownloadItem() {
    }

    public DownloadItem(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getPath() {
        return savePath;
    }

    public void setPath(String path) {
        this.savePath = path;
    }
}

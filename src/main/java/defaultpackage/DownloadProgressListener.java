/*
 * Registered through DownloadManager.addListener; its calls arrive on the download thread.
 */
package defaultpackage;

/**
 * Download progress of one template package; onFinish is called when the download stops without
 * completing (a finished download reports progress 100).
 */
public interface DownloadProgressListener {
    String getPkgName();

    void onProgress(String pkgName, int progress);

    void onFinish(String pkgName);
}

/*
 * Implemented by DownloadDialog and registered with DownloadManager.addDownloadListener.
 */
package defaultpackage;

/**
 * Download progress of one template package (0..100) or its failure.
 */
public interface DownloadListener {
    String getPkgName();

    void onProgress(String pkgName, int progress);

    void onError(String pkgName);
}

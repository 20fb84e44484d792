/*
 * Base class with empty defaults, so a listener overrides only the events it needs.
 * DownloadManager calls the package-named trio, and Downloader calls the item-typed ones.
 */
package defaultpackage;

/**
 * Callbacks of a download, all on the main thread: onProgress while bytes arrive, then onSuccess
 * and onComplete(item) when the file is saved, or onError when it fails. onComplete() ends both
 * ways. The package-named members are for DownloadManager's listeners.
 */
public abstract class DownloadCallback<T> {

    public void onProgress(long current, long total) {
    }

    public void onSuccess(T item) {
    }

    /**
     * Forwards to the no-argument onComplete, so overriding that one catches both success and
     * failure.
     */
    public void onComplete(T item) {
        onComplete();
    }

    public void onComplete() {
    }

    public void onError(Throwable e) {
    }

    public String getPkgName() {
        return null;
    }

    public void onProgress(String pkgName, int progress) {
    }

    public void onFailed(String pkgName) {
    }
}

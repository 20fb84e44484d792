/*
 * A singleton that keeps per-package state in two concurrent maps, statuses and progresses. The
 * worker thread started by download writes them, and the getters read them from any thread. A
 * download moves from WAITING to DOWNLOADING once the server answers 200. It becomes DONE after
 * the file is renamed into place and ResourceManager.saveMagazine returns, or FAILED on any
 * exception. notifyProgress stores each value and then calls all three listener lists on the
 * worker thread, so listeners that touch views must switch threads themselves.
 */
package defaultpackage;

import android.text.TextUtils;

import com.evvemex.camera.template.bean.MagazineBean;
import com.evvemex.camera.template.bean.StoreOnlineBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Downloads template packages from the store. A finished package is saved as a template, and
 * every listener kind hears its progress (100 on success) or its failure; the bus gets
 * ProgressEvent, DownloadFinishEvent and TemplateDownloadEvent.
 */
public class DownloadManager {

    /** Status of a package: 0 never started, 1 failed, 2 waiting, 3 downloading, 4 done. */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_FAILED = 1;
    public static final int STATUS_WAITING = 2;
    public static final int STATUS_DOWNLOADING = 3;
    public static final int STATUS_DONE = 4;

    private static final DownloadManager instance = new DownloadManager();

    /**
     * Keyed by package name; a missing key reads as STATUS_NONE.
     */
    private final Map<String, Integer> statuses = new ConcurrentHashMap<>();
    private final Map<String, Integer> progresses = new ConcurrentHashMap<>();
    /**
     * Copy-on-write, so the worker thread can iterate while the UI adds or removes listeners
     * without a ConcurrentModificationException.
     */
    private final List<DownloadCallback> callbacks = new CopyOnWriteArrayList<>();
    private final List<DownloadProgressListener> progressListeners = new CopyOnWriteArrayList<>();
    private final List<DownloadListener> downloadListeners = new CopyOnWriteArrayList<>();

    public static DownloadManager getInstance() {
        return instance;
    }

    /**
     * WAITING and DOWNLOADING both count, which keeps download from starting the same package
     * twice.
     */
    public boolean isDownloading(String pkgName) {
        int status = getStatus(pkgName);
        return status == STATUS_WAITING || status == STATUS_DOWNLOADING;
    }

    public int getStatus(String pkgName) {
        // A null name reads as never started instead of reaching ConcurrentHashMap, which rejects
        // null keys.
        Integer status = pkgName == null ? null : statuses.get(pkgName);
        return status == null ? STATUS_NONE : status;
    }

    public int getDownloadStatus(String pkgName) {
        return getStatus(pkgName);
    }

    public int getDownloadState(String pkgName) {
        return getStatus(pkgName);
    }

    /**
     * 0..100 while or after downloading; -1 for a package with no download (never started or
     * failed).
     */
    public int getProgress(String pkgName) {
        Integer progress = pkgName == null ? null : progresses.get(pkgName);
        return progress == null ? -1 : progress;
    }

    public int getDownloadProgress(String pkgName) {
        return getProgress(pkgName);
    }

    /**
     * Starts the package download in the background unless it is already running.
     */
    public void download(final StoreOnlineBean bean, final int entrance) {
        // A null or empty package name is ignored because the name is the key of both maps.
        if (bean == null || TextUtils.isEmpty(bean.getPkgName()) || isDownloading(bean.getPkgName())) {
            return;
        }
        final String pkgName = bean.getPkgName();
        // Set before the thread starts, so a call to isDownloading or getProgress right after
        // download already sees a running download at 0.
        statuses.put(pkgName, STATUS_WAITING);
        progresses.put(pkgName, 0);
        Analytics.onEvent("TemplateDownload", new String[]{"pkgName", pkgName, "entrance", String.valueOf(entrance)});
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = fetch(bean);
                    ResourceManager.getInstance().saveMagazine(toMagazine(bean, file));
                    // DONE is stored before the 100 goes out, so a listener that reads getStatus
                    // when it hears 100 already sees STATUS_DONE.
                    statuses.put(pkgName, STATUS_DONE);
                    notifyProgress(pkgName, 100);
                    // ProgressEvent gets 1 on this path and 3 on the failure path.
                    EventBus.getDefault().post(new ProgressEvent(1, pkgName));
                    EventBus.getDefault().post(new DownloadFinishEvent(bean));
                    EventBus.getDefault().post(new TemplateDownloadEvent(pkgName));
                } catch (Exception e) {
                    Logger.w("DownloadManager", "download failed: " + pkgName + " " + e);
                    statuses.put(pkgName, STATUS_FAILED);
                    progresses.remove(pkgName);
                    notifyFailed(pkgName);
                    EventBus.getDefault().post(new ProgressEvent(3, pkgName));
                }
            }
        }, "template-download").start();
    }

    /**
     * Records that a template was opened from the given entrance.
     */
    public void report(StoreOnlineBean bean, int entrance) {
        if (bean != null) {
            Analytics.onEvent("TemplateUse", new String[]{"pkgName", bean.getPkgName(), "entrance", String.valueOf(entrance)});
        }
    }

    private File fetch(StoreOnlineBean bean) throws IOException {
        String pkgName = bean.getPkgName();
        // The body is written to a .tmp sibling, so the target file changes only by rename.
        File target = new File(ResourceManager.getInstance().getResourcePath(pkgName));
        File temp = new File(target.getPath() + ".tmp");
        // Creates the resource directory on first use. If that fails, opening the temp file below
        // throws and the download fails.
        target.getParentFile().mkdirs();
        HttpURLConnection connection = (HttpURLConnection) new URL(NetworkManager.mapUrl(bean.getDownloadUrl())).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // Only a 200 answer moves the status from WAITING to DOWNLOADING.
            statuses.put(pkgName, STATUS_DOWNLOADING);
            // getContentLength is -1 when the server sends no length, and the progress step below
            // allows for that.
            long total = connection.getContentLength();
            long done = 0;
            int lastProgress = -1;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    // 99 at most until the template is saved; 100 means ready.
                    int progress = total > 0 ? (int) Math.min(99, done * 99 / total) : 50;
                    // Each percent goes out only once. With a 2000-byte body, reads reaching 1000
                    // and then 1010 bytes both give 49, so only one notification is sent. Without
                    // a length the value stays at 50.
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        notifyProgress(pkgName, progress);
                    }
                }
            }
        } finally {
            connection.disconnect();
        }
        // An empty body, a target that cannot be removed or a failed rename all discard the temp
        // file and fail the download.
        if (temp.length() == 0 || (target.exists() && !target.delete()) || !temp.renameTo(target)) {
            temp.delete();
            throw new IOException("cannot store " + target);
        }
        return target;
    }

    /**
     * Maps the store entry to the saved template record. apkUrl points at the local file, and
     * param is parsed as the source image count.
     */
    private static MagazineBean toMagazine(StoreOnlineBean bean, File file) {
        MagazineBean magazine = new MagazineBean();
        magazine.setPackageName(bean.getPkgName());
        magazine.setName(bean.getName());
        magazine.setSrcImageNum(Integer.valueOf(bean.getParam()));
        magazine.setApkUrl(file.getPath());
        magazine.setIcon(bean.getBanner());
        return magazine;
    }

    /**
     * The value is stored before any listener is called, so a listener that reads getProgress
     * during the call sees the new number.
     */
    private void notifyProgress(String pkgName, int progress) {
        progresses.put(pkgName, progress);
        for (DownloadCallback callback : callbacks) {
            callback.onProgress(pkgName, progress);
        }
        for (DownloadProgressListener listener : progressListeners) {
            listener.onProgress(pkgName, progress);
        }
        for (DownloadListener listener : downloadListeners) {
            listener.onProgress(pkgName, progress);
        }
    }

    /**
     * Runs after the status is already FAILED and the progress entry removed.
     */
    private void notifyFailed(String pkgName) {
        for (DownloadCallback callback : callbacks) {
            callback.onFailed(pkgName);
        }
        for (DownloadProgressListener listener : progressListeners) {
            listener.onFinish(pkgName);
        }
        for (DownloadListener listener : downloadListeners) {
            listener.onError(pkgName);
        }
    }

    public void addListener(DownloadCallback callback) {
        // Duplicates are skipped, so adding the same object twice still yields one call per event.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeListener(DownloadCallback callback) {
        if (callback != null) {
            callbacks.remove(callback);
        }
    }

    public void addListener(DownloadProgressListener listener) {
        if (listener != null && !progressListeners.contains(listener)) {
            progressListeners.add(listener);
        }
    }

    public void removeListener(DownloadProgressListener listener) {
        if (listener != null) {
            progressListeners.remove(listener);
        }
    }

    public void addDownloadListener(DownloadListener listener) {
        if (listener != null && !downloadListeners.contains(listener)) {
            downloadListeners.add(listener);
        }
    }

    public void removeDownloadListener(DownloadListener listener) {
        if (listener != null) {
            downloadListeners.remove(listener);
        }
    }
}

/*
 * Loads the scene list once from a bundled JSON asset into a process-wide singleton, works out
 * each model's local folder and files, and fetches them through Downloader. Downloads are keyed by
 * model id. Starting one clears that id from the cancelled set, and cancel adds the id so that the
 * wrapping callback drops every later progress, success, complete or error for it. A file already
 * on disk is reported as success and complete at once, without downloading.
 */
package defaultpackage;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The cut-out scenes (models) of assets/mattingData.json and their files. A model's scene
 * picture (previewUrl) and its optional cover (coverUrl) are downloaded into
 * .matting/&lt;id&gt;/ of the app's cache folders.
 */
public class ModelManager {

    private static ModelManager instance;

    private List<ListItem> models;
    /**
     * Cancelled model ids. The set is locked on its own monitor, separate from the instance lock
     * that getModels uses, because both cancel and the download callbacks touch it.
     */
    private final Set<String> cancelledIds = new HashSet<>();
    private String lastUsedId;

    public static synchronized ModelManager getInstance() {
        if (instance == null) {
            instance = new ModelManager();
        }
        return instance;
    }

    private ModelManager() {
    }

    /** All models in file order; loaded once. */
    public synchronized List<ListItem> getModels() {
        // A missing asset, or a parse that returns null, gives an empty list. That empty list is
        // cached too, so the asset is never read again.
        if (models == null) {
            String json = JsonFileUtils.readAsset(AppContext.getContext(), "mattingData.json");
            List<ListItem> list = json == null ? null
                    : JsonFileUtils.<List<ListItem>>fromJson(json, new TypeToken<ArrayList<ListItem>>() {
            }.getType());
            models = list == null ? new ArrayList<>() : list;
        }
        return models;
    }

    public List<ListItem> getModelData() {
        return getModels();
    }

    /** VIP models are locked; the callers decide how one is unlocked. */
    public boolean isLocked(ListItem item) {
        return item != null && item.isVip();
    }

    /** Remembers the scene used last. */
    public void onModelUsed(ListItem item) {
        if (item != null) {
            lastUsedId = item.getId();
        }
    }

    private String getModelDir(ListItem item) {
        // There is one folder per model id under the directory CacheDirs returns for .matting, so
        // preview and cover of one model sit side by side.
        return CacheDirs.getDir(AppContext.getContext(), ".matting", false) + File.separator + item.getId();
    }

    public String getPreviewPath(ListItem item) {
        return getModelDir(item) + File.separator + "preview";
    }

    public String getCoverPath(ListItem item) {
        return getModelDir(item) + File.separator + item.getCoverName();
    }

    public boolean isDownloaded(ListItem item) {
        // A model counts as downloaded when its preview exists and it either has no cover name or
        // its cover file exists too.
        return new File(getPreviewPath(item)).exists()
                && (TextUtils.isEmpty(item.getCoverName()) || new File(getCoverPath(item)).exists());
    }

    /** Fetches the scene picture. */
    public void downloadModel(ListItem item, DownloadCallback<DownloadItem> callback) {
        download(item, item.getPreviewUrl(), getPreviewPath(item), callback);
    }

    /** Fetches the cover; a model without one succeeds at once. */
    public void downloadResource(ListItem item, DownloadCallback<DownloadItem> callback) {
        if (TextUtils.isEmpty(item.getCoverName())) {
            // The DownloadItem passed here has no url or path set, so success handlers must not
            // rely on them for coverless models.
            DownloadItem none = new DownloadItem();
            callback.onSuccess(none);
            callback.onComplete();
            return;
        }
        download(item, item.getCoverUrl(), getCoverPath(item), callback);
    }

    /** Results of the model's downloads still running are dropped. */
    public void cancel(ListItem item) {
        if (item != null) {
            synchronized (cancelledIds) {
                cancelledIds.add(item.getId());
            }
        }
    }

    private void download(ListItem item, String url, String path, DownloadCallback<DownloadItem> callback) {
        synchronized (cancelledIds) {
            // Cancellation is per model id, not per file, so starting either the preview or the
            // cover download clears an earlier cancel for both.
            cancelledIds.remove(item.getId());
        }
        DownloadItem downloadItem = new DownloadItem();
        downloadItem.setUrl(url);
        downloadItem.setPath(path);
        File file = new File(path);
        // An existing file is treated as finished without any check and is reported synchronously
        // on the caller's thread.
        if (file.exists()) {
            callback.onSuccess(downloadItem);
            callback.onComplete();
            return;
        }
        // Creates the model's folder before Downloader writes into it.
        file.getParentFile().mkdirs();
        Downloader.getInstance().download(downloadItem, new DownloadCallback<DownloadItem>() {
            // The check runs on every callback, not once at the start, so a cancel that arrives
            // mid-download also suppresses the final success, complete or error.
            private boolean cancelled() {
                synchronized (cancelledIds) {
                    return cancelledIds.contains(item.getId());
                }
            }

            @Override
            public void onProgress(long current, long total) {
                if (!cancelled()) {
                    callback.onProgress(current, total);
                }
            }

            @Override
            public void onSuccess(DownloadItem result) {
                if (!cancelled()) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onComplete() {
                if (!cancelled()) {
                    callback.onComplete();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!cancelled()) {
                    callback.onError(e);
                }
            }
        });
    }
}

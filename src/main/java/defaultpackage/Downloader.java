/*
 * Runs each download as a task on a two-thread pool, so at most two transfers run at once and the
 * rest queue. fetch does the blocking work and throws on any failure. download turns the outcome
 * into callbacks posted to the main looper: onSuccess then onComplete(item) on success, onError
 * then onComplete() on failure.
 */
package defaultpackage;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads a URL (mapped through NetworkManager.mapUrl) into the item's save path on a
 * background thread. The bytes go to a ".tmp" file first, renamed when complete, so a file at the
 * save path is always whole.
 */
public class Downloader {

    private static final Downloader INSTANCE = new Downloader();

    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Downloader getInstance() {
        return INSTANCE;
    }

    public void download(DownloadItem item, DownloadCallback<DownloadItem> callback) {
        executor.execute(() -> {
            try {
                fetch(item, callback);
                // Posted to the main handler after every earlier onProgress post, so the callback
                // sees all progress before success.
                mainHandler.post(() -> {
                    callback.onSuccess(item);
                    callback.onComplete(item);
                });
            } catch (Exception e) {
                mainHandler.post(() -> {
                    callback.onError(e);
                    callback.onComplete();
                });
            }
        });
    }

    private void fetch(DownloadItem item, DownloadCallback<DownloadItem> callback) throws IOException {
        // A missing url or path is reported through onError like any other failure.
        if (item.getUrl() == null || item.getSavePath() == null) {
            throw new IOException("no url or save path");
        }
        File target = new File(item.getSavePath());
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        File temp = new File(target.getPath() + ".tmp");
        HttpURLConnection connection = (HttpURLConnection) new URL(NetworkManager.mapUrl(item.getUrl())).openConnection();
        connection.setConnectTimeout(15000);
        // A read that stalls for more than 60 s throws and fails the download.
        connection.setReadTimeout(60000);
        try {
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " for " + item.getUrl());
            }
            // Is -1 when the length is unknown, and the completeness check below is then skipped.
            long total = connection.getContentLengthLong();
            long current = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[16384];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    current += n;
                    final long done = current;
                    // One post per buffer read. The running count is copied into done because the
                    // lambda needs an effectively final value.
                    mainHandler.post(() -> callback.onProgress(done, total));
                }
            }
            // A body shorter than the announced length, such as from a dropped connection, fails
            // instead of being renamed into place.
            if (total >= 0 && current != total) {
                throw new IOException("incomplete download of " + item.getUrl());
            }
            if (target.exists()) {
                target.delete();
            }
            if (!temp.renameTo(target)) {
                throw new IOException("cannot save " + target);
            }
        } finally {
            // After a successful rename the temp file is gone and this deletes nothing. On every
            // failure it removes the partial file.
            temp.delete();
            connection.disconnect();
        }
    }
}

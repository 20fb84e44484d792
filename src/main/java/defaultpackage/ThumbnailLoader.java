/*
 * Loads thumbnails for gallery items on one background thread, one at a time. Each path is decoded
 * at most once while a request for it is pending, and never again once it is in the caller's
 * cache. The pending set is updated from the calling thread and from the main looper, which
 * suggests load is meant to be called on the main thread. The finished callback always runs on the
 * main thread, even when decoding failed.
 */
package defaultpackage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.evvemex.camera.image.model.ThumbnailBean;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes gallery thumbnails off the UI thread into a cache and says on the UI thread when one is
 * ready. Videos get a frame of the video.
 */
public class ThumbnailLoader {

    public static final int THUMB_SIZE = 240;

    /**
     * A single worker thread decodes in the order the requests arrive.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Paths that are queued or decoding right now.
     */
    private final Set<String> pending = new HashSet<>();

    public void load(final ThumbnailBean bean, final Map<String, Bitmap> cache, final Runnable onLoaded) {
        final String path = bean.getPath();
        // A null path is skipped, and so is a cached one. add returns false for a path already
        // pending, which drops duplicate requests.
        if (path == null || cache.containsKey(path) || !pending.add(path)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = isVideo(path)
                        ? ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND)
                        : decode(path);
                // A failed decode leaves the cache unchanged, so a later load tries that path
                // again.
                if (bitmap != null) {
                    cache.put(path, bitmap);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The path is removed on the main thread before the callback runs, so the
                        // callback may ask for the path again.
                        pending.remove(path);
                        onLoaded.run();
                    }
                });
            }
        });
    }

    public static boolean isVideo(String path) {
        // The check looks only at the file extension and ignores case, so "CLIP.MP4" counts as a
        // video.
        String lower = path == null ? "" : path.toLowerCase();
        return lower.endsWith(".mp4") || lower.endsWith(".3gp") || lower.endsWith(".webm") || lower.endsWith(".mkv");
    }

    private static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample size doubles while both halved sides still reach THUMB_SIZE. For example, at
        // 1000x800 it becomes 2 (500x400 is allowed), then stops because 800/4=200 is under 240.
        // An unreadable file leaves both sides at -1, so the sample stays 1.
        while (options.outWidth / (sample * 2) >= THUMB_SIZE && options.outHeight / (sample * 2) >= THUMB_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public void release() {
        // Interrupts the worker and drops queued decodes, so their callbacks never run.
        executor.shutdownNow();
    }
}

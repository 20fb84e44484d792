/*
 * Fills a BitmapBean's width, height, rotation and duration, or only its duration, from a video's
 * metadata using MediaMetadataRetriever. Each call opens its own retriever and releases it in
 * finally. Any failure is logged and not rethrown, and missing or non-numeric values become 0.
 */
package defaultpackage;

import android.media.MediaMetadataRetriever;

import com.evvemex.camera.image.model.BitmapBean;

/**
 * Reads a video's size, rotation and length into its BitmapBean.
 */
public class MediaInfoLoader {

    public static void loadMediaInfo(BitmapBean bean) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(bean.path);
            // Fields are set one after another, so if a later extraction throws, the ones already
            // set keep their new values and the rest keep their old ones.
            bean.width = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            bean.height = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            bean.degree = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            bean.duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            Logger.w("MediaInfoLoader", "no media info for " + bean.path);
        } finally {
            release(retriever);
        }
    }

    public static void loadDuration(BitmapBean bean) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(bean.path);
            bean.duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            Logger.w("MediaInfoLoader", "no duration for " + bean.path);
        } finally {
            release(retriever);
        }
    }

    private static int parse(String value) {
        try {
            // Metadata arrives as decimal text or null; null and unparseable text both give 0, so
            // 0 stands for unknown as well as zero.
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void release(MediaMetadataRetriever retriever) {
        try {
            // Release errors are swallowed so the finally block never replaces a result or a
            // failure that has already been logged.
            retriever.release();
        } catch (Exception ignored) {
            // already released
        }
    }
}

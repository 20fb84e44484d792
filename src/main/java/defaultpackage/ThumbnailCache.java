/*
 * A bounded, thread-safe cache of thumbnails that keeps the ones used most recently.
 */
package defaultpackage;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Decoded thumbnails by file path, keeping the most recently used MAX_ENTRIES.
 */
public class ThumbnailCache {

    private static final int MAX_ENTRIES = 120;

    /**
     * The true third argument makes the map ordered by access, so each get moves an entry to the
     * newest end. removeEldestEntry drops the least recently used entry once a put makes the size
     * 121. The synchronized wrapper lets a worker thread write while the UI reads, but iterating
     * it still needs a lock on the map.
     */
    private final Map<String, Bitmap> cacheMap = Collections.synchronizedMap(new LinkedHashMap<String, Bitmap>(64, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
            return size() > MAX_ENTRIES;
        }
    });

    public Map<String, Bitmap> getCacheMap() {
        return cacheMap;
    }
}

/*
 * A single shared instance whose map is a ConcurrentHashMap, so clearCache may be called from any
 * thread.
 */
package defaultpackage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Config values kept in memory for this process; emptied when the resources are set up again.
 */
public class ConfigCache {

    private static final ConfigCache instance = new ConfigCache();

    private final Map<String, Object> values = new ConcurrentHashMap<>();

    public static ConfigCache getInstance() {
        return instance;
    }

    public void clearCache() {
        values.clear();
    }
}

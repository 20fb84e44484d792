/*
 * Lazily loads the store module tree from OnlineStoreManager's cache and answers lookups by id and
 * by type against it.
 */
package defaultpackage;

import com.evvemex.camera.template.bean.StoreOnlineBean;

/**
 * The store modules as last saved to the cache file, without asking the server.
 */
public class HomepageStore {

    private static HomepageStore instance;

    private final StoreOnlineBean root;

    private HomepageStore(StoreOnlineBean root) {
        this.root = root;
    }

    public static synchronized HomepageStore getInstance() {
        // An empty store is reloaded on the next call, so a cache written later is picked up;
        // synchronized keeps two threads from loading at once.
        if (instance == null || instance.root == null) {
            instance = readCacheFile();
        }
        return instance;
    }

    /**
     * Never null; an absent or broken cache gives an empty store.
     */
    public static HomepageStore readCacheFile() {
        // Reads the cache on every call and leaves the shared instance unchanged.
        return new HomepageStore(OnlineStoreManager.readCache());
    }

    public StoreOnlineBean findModuleById(String id) {
        return OnlineStoreManager.find(root, id);
    }

    /**
     * The type of the cached module with the bean's id; 0 when the cache does not know it.
     */
    public int getModuleType(StoreOnlineBean bean) {
        StoreOnlineBean cached = bean == null ? null : findModuleById(bean.getId());
        return cached == null ? 0 : cached.getType();
    }
}

/*
 * Keeps one catalogue tree in memory. The tree is filled from a cached JSON file in the app's
 * files folder and refreshed from the server on a background thread when the cache is missing or
 * more than six hours old. A fetch replaces the tree, the file and the update time only when the
 * reply parses into a root with an id, and listeners are then told on the main thread whether it
 * did. Lookups walk the tree depth-first, and parse copies each node's type down to untyped
 * children.
 */
package defaultpackage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evvemex.camera.template.bean.StoreOnlineBean;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The online store catalogue: a tree of modules (store "401", its categories and their templates)
 * fetched from the store server and cached in a file. Listeners hear when a request ends.
 */
public class OnlineStoreManager {

    public static final String STORE_ID = "401";
    private static final String PREFS = "online_store";
    /**
     * Six hours in milliseconds: 6 * 60 * 60 * 1000 = 21,600,000.
     */
    private static final long UPDATE_INTERVAL = 6 * 60 * 60 * 1000L;

    /**
     * The field is volatile because getInstance uses double-checked locking, so no thread sees a
     * half-built instance.
     */
    private static volatile OnlineStoreManager instance;

    private final List<StoreManager.StoreUpdateListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile StoreOnlineBean root;
    /**
     * The fetch thread clears this before posting to listeners, so a listener may start another
     * update.
     */
    private volatile boolean requesting;

    public static OnlineStoreManager getInstance() {
        if (instance == null) {
            synchronized (OnlineStoreManager.class) {
                if (instance == null) {
                    instance = new OnlineStoreManager();
                }
            }
        }
        return instance;
    }

    /**
     * The catalogue address on the app's server.
     */
    public static String getStoreUrl() {
        return NetworkManager.getBaseUrl() + "/store/" + STORE_ID;
    }

    /**
     * Loads the cached catalogue, then asks the server when it is missing or old.
     */
    public void refresh() {
        if (root == null) {
            // The cache is read only while no tree is held, so a tree already fetched is never
            // replaced by the older file.
            root = readCache();
        }
        if (needsUpdate()) {
            requestUpdate();
        }
    }

    public boolean needsUpdate() {
        long last = AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong("updated", 0);
        // The stored time defaults to 0, so with no recorded update the elapsed time always
        // exceeds six hours.
        return root == null || System.currentTimeMillis() - last > UPDATE_INTERVAL;
    }

    /**
     * Fetches the catalogue off the UI thread; listeners are told on the UI thread whether new data
     * arrived.
     */
    public void requestUpdate() {
        if (requesting) {
            return;
        }
        requesting = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean updated = false;
                try {
                    String json = fetch(getStoreUrl());
                    // parse returns null for empty text or a root without an id, leaving the cache
                    // and tree as they were. Malformed JSON throws, which the catch logs.
                    StoreOnlineBean bean = parse(json);
                    if (bean != null) {
                        // The file is written before root is swapped; if writing throws, the swap
                        // is skipped and updated stays false.
                        writeCache(json);
                        root = bean;
                        updated = true;
                    }
                } catch (Exception e) {
                    Logger.w(TAG, "store request failed: " + e);
                }
                requesting = false;
                final boolean hasUpdate = updated;
                // Listeners are told even on failure, with false, so a waiting screen can stop.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (StoreManager.StoreUpdateListener listener : listeners) {
                            listener.onUpdateFinished(hasUpdate);
                        }
                    }
                });
            }
        }, "store-update").start();
    }

    private static final String TAG = "OnlineStore";

    public void addListener(StoreManager.StoreUpdateListener listener) {
        // CopyOnWriteArrayList lets listeners be added or removed while the main thread iterates
        // them; a listener already present is not added twice.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(StoreManager.StoreUpdateListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * The module with this id anywhere in the catalogue, or null.
     */
    public StoreOnlineBean getStoreData(String id) {
        return findModuleById(id);
    }

    public StoreOnlineBean findModuleById(String id) {
        return find(root, id);
    }

    /**
     * The category (parent module) that holds this module, or null.
     */
    public StoreOnlineBean getCategory(StoreOnlineBean bean) {
        return bean == null ? null : findParent(root, bean.getId());
    }

    public int getModuleType(StoreOnlineBean bean) {
        return bean == null ? 0 : bean.getType();
    }

    /**
     * The templates of the store, page by page; the catalogue is served as one page, so page 1
     * holds them all and other pages are empty.
     */
    public List<StoreOnlineBean> getStoreBeans(int page) {
        List<StoreOnlineBean> result = new ArrayList<>();
        // Page 1 lists every node with a package name in depth-first order, parents before
        // children, including the root or categories if they have one.
        if (page == 1) {
            collectTemplates(root, result);
        }
        return result;
    }

    public void startDownload(StoreOnlineBean bean) {
        DownloadManager.getInstance().download(bean, getModuleType(bean));
    }

    public static boolean isDownloaded(StoreOnlineBean bean) {
        return StoreManager.isBeanPackageInstalled(bean);
    }

    static StoreOnlineBean find(StoreOnlineBean node, String id) {
        if (node == null || id == null) {
            return null;
        }
        if (id.equals(node.getId())) {
            return node;
        }
        // The search is pre-order, so when ids repeat the first match in depth-first order wins.
        for (StoreOnlineBean child : node.getChildModules()) {
            StoreOnlineBean found = find(child, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static StoreOnlineBean findParent(StoreOnlineBean node, String id) {
        if (node == null || id == null) {
            return null;
        }
        for (StoreOnlineBean child : node.getChildModules()) {
            // Direct children are checked before descending, so the nearest holder of the first
            // match is returned; the root itself has no parent and gives null.
            if (id.equals(child.getId())) {
                return node;
            }
            StoreOnlineBean found = findParent(child, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void collectTemplates(StoreOnlineBean node, List<StoreOnlineBean> out) {
        if (node == null) {
            return;
        }
        if (!TextUtils.isEmpty(node.getPkgName())) {
            out.add(node);
        }
        for (StoreOnlineBean child : node.getChildModules()) {
            collectTemplates(child, out);
        }
    }

    /**
     * Children without a type take their parent's, so every template of store 401 has its type.
     */
    static StoreOnlineBean parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        StoreOnlineBean bean = new Gson().fromJson(json, StoreOnlineBean.class);
        // A reply without a root id is rejected, like an empty one.
        if (bean == null || bean.getId() == null) {
            return null;
        }
        inheritType(bean, bean.getType());
        return bean;
    }

    private static void inheritType(StoreOnlineBean node, int type) {
        // Type 0 means unset. E.g. root type 2 with a child of type 0 and a grandchild of type 3
        // ends as 2, 2, 3, and the grandchild's children inherit 3.
        if (node.getType() == 0) {
            node.setType(type);
        }
        for (StoreOnlineBean child : node.getChildModules()) {
            inheritType(child, node.getType());
        }
    }

    static File getCacheFile() {
        return new File(AppContext.getContext().getFilesDir(), "store_" + STORE_ID + ".json");
    }

    static StoreOnlineBean readCache() {
        File file = getCacheFile();
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return parse(readAll(in));
        } catch (Exception e) {
            // An unreadable or malformed cache is treated as missing, so refresh goes on to fetch.
            return null;
        }
    }

    private void writeCache(String json) throws IOException {
        try (FileOutputStream out = new FileOutputStream(getCacheFile())) {
            out.write(json.getBytes("UTF-8"));
        }
        // The time is stored only after the file write succeeds, so needsUpdate stays true after a
        // failed write.
        AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putLong("updated", System.currentTimeMillis()).apply();
    }

    private static String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // Any status other than 200, including other 2xx codes, throws IOException and counts
            // as a failed update.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                return readAll(in);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // Reads until read returns -1. The bytes are decoded as UTF-8 only at the end, so
        // multi-byte characters split across buffers stay intact.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}

/*
 * Holds the set-up every frames test repeats. startApp gives the app's managers fresh state, the
 * local FaceServer and the fake media store. initResources then loads templates and blocks until
 * the catalogue is in. waitFor is how tests wait: it takes turns advancing the main looper and
 * sleeping in real time, so both looper tasks and background threads can finish. photo writes
 * JPEGs the picker can find. reset and clear use reflection to wipe singleton state between tests.
 */
package com.evvemex.camera.template;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;

import com.evvemex.camera.template.bean.StoreOnlineBean;

import defaultpackage.ActivityRouter;
import defaultpackage.AppContext;
import defaultpackage.DaoManager;
import defaultpackage.DownloadManager;
import defaultpackage.EventBus;
import defaultpackage.NetworkManager;
import defaultpackage.OnlineStoreManager;
import defaultpackage.ResourceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collection;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.FaceServer;

/**
 * What the frames tests share: the app's start-up work (as MyApplication does it), the stand-in
 * server, fresh singletons per test, photos on the device and waiting for background work.
 */
final class FramesTestSupport {

    /**
     * The server is started once and kept for the rest of the JVM run; later tests reuse its port.
     */
    static FaceServer server;

    private FramesTestSupport() {
    }

    static Application startApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // Setting each class's static field named instance to null means the next getInstance
        // builds a fresh manager. Each class must declare a field with that name.
        reset(DaoManager.class, "instance");
        reset(ResourceManager.class, "instance");
        reset(OnlineStoreManager.class, "instance");
        // These three instances are kept but emptied, rather than reset through a field.
        clear(DownloadManager.getInstance());
        clear(ActivityRouter.getInstance());
        clear(EventBus.getDefault());
        if (server == null) {
            server = FaceServer.start(0);
        }
        // The property is set on every call, because another test may have cleared it.
        System.setProperty(NetworkManager.BASE_URL_SETTING, "http://127.0.0.1:" + server.getPort());
        NetworkManager.getInstance().init();
        app.registerActivityLifecycleCallbacks(ActivityRouter.getInstance());
        Robolectric.setupContentProvider(FakeMediaProvider.class, "media");
        FakeMediaProvider.rows.clear();
        return app;
    }

    /** ResourceManager.init as the app runs it at start-up; the catalogue arrives from the server. */
    static void initResources() throws Exception {
        ResourceManager.getInstance().init();
        // This blocks until store data for "401" is present, and fails after waitFor's time limit.
        waitFor(() -> OnlineStoreManager.getInstance().getStoreData("401") != null);
    }

    static StoreOnlineBean template(int tab, int position) {
        // tab and position index into the catalogue's two levels of child modules; values out of
        // range throw.
        return OnlineStoreManager.getInstance().getStoreData("401").getChildModules().get(tab).getChildModules().get(position);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // There are up to 500 rounds, each of 20 ms looper time plus a 20 ms sleep: 500 × 20 =
        // 10000 ms of each before failing.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The condition is checked after idling and before sleeping, so one already met
            // returns after a single step.
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** A JPEG of one colour in the device's Pictures folder, listed in the media store. */
    static File photo(String name, int color, int width, int height, boolean inMediaStore) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90 shifts colours slightly, which is why the tests compare colours
            // with a tolerance.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        if (inMediaStore) {
            // The date added is stored in seconds, like the media store's date_added column.
            FakeMediaProvider.add(file.getPath(), System.currentTimeMillis() / 1000);
        }
        return file;
    }

    static int red() {
        // This is the same colour as RED in CollageTest.
        return Color.rgb(220, 30, 30);
    }

    private static void reset(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        // The null target is allowed because the field is static.
        f.set(null, null);
    }

    /** Empties every map and collection the object holds. */
    private static void clear(Object target) throws Exception {
        // The walk goes up the class chain to Object, so inherited fields are emptied too. Static
        // fields are skipped, and fields that are neither maps nor collections are left as they
        // are.
        for (Class<?> type = target.getClass(); type != Object.class; type = type.getSuperclass()) {
            for (Field f : type.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                f.setAccessible(true);
                Object value = f.get(target);
                if (value instanceof Map) {
                    ((Map<?, ?>) value).clear();
                } else if (value instanceof Collection) {
                    ((Collection<?>) value).clear();
                }
            }
        }
    }
}

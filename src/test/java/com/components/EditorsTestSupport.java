/*
 * Gives the editor tests their shared setup and waiting steps. app() must run first in a test,
 * binding the application to AppContext and re-enabling clicks. Network work goes through
 * startFileHost, which sets the base-URL property before re-running NetworkManager init;
 * stopFileHost undoes both. Because Robolectric's main looper runs only when told, waitUntil, idle
 * and clickItem step it by hand while background work finishes.
 */
package com.components;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import defaultpackage.AppContext;
import defaultpackage.NetworkManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import standin.FaceServer;

/** Shared steps of the editors' tests: the app context, the file host, a photo, waiting. */
final class EditorsTestSupport {

    private EditorsTestSupport() {
    }

    static Application app() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // ButterKnife lets one click through until its re-enable task runs on the main looper; a
        // task left queued by an earlier test is gone with that test's looper.
        try {
            CameraTestMedia.enableClicks();
        } catch (Exception e) {
            // The checked exception is rethrown unchecked so callers need not declare it.
            throw new IllegalStateException(e);
        }
        return app;
    }

    /** Starts the file host on a free port of this machine and points the app at it. */
    static FaceServer startFileHost() throws Exception {
        // Port 0 lets the system pick a free port; getPort gives the one chosen.
        FaceServer server = FaceServer.start(0);
        System.setProperty(NetworkManager.BASE_URL_SETTING, "http://127.0.0.1:" + server.getPort());
        NetworkManager.getInstance().init();
        return server;
    }

    static void stopFileHost(FaceServer server) {
        server.stop();
        // Clearing the property before running init again leaves later tests on the default base
        // URL.
        System.clearProperty(NetworkManager.BASE_URL_SETTING);
        NetworkManager.getInstance().init();
    }

    /** A 300x400 JPEG: a skin-coloured face on a blue background. */
    static File photo(Application app) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(40, 90, 200));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(240, 190, 160));
        // The oval spans (70, 80) to (230, 320), so the photo's centre (150, 200) is
        // skin-coloured.
        canvas.drawOval(70, 80, 230, 320, paint);
        // Every call writes the same cache file, replacing the previous photo.
        File file = new File(app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The intent a screen's own start method sends from a plain host activity. */
    static Intent startedBy(java.util.function.Consumer<Activity> start) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        start.accept(host);
        // The result is null if the start method launched nothing.
        return shadowOf(host).getNextStartedActivity();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done, for at most 20 s of background work. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        // Polling every 20 ms, the loop runs at most about 1000 rounds within the 20000 ms
        // deadline.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        // A last idle and check let a condition met right at the deadline pass.
        idle();
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** Clicks the list's item at position, laying the list out first. */
    static void clickItem(RecyclerView list, int position) {
        // Scrolling first makes the adapter bind a holder for the position.
        list.scrollToPosition(position);
        idle();
        // Or-ing 1 << 30 into each size sets MeasureSpec's EXACTLY mode, so the list is measured
        // and laid out at its current bounds and creates the item's view holder.
        list.measure(list.getWidth() | (1 << 30), list.getHeight() | (1 << 30));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    static File newestIn(String dir, String suffix) {
        File newest = null;
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File f : files) {
                // The >= lets a later file with an equal time win; the result is null when the
                // folder is missing or holds no match.
                if (f.getName().endsWith(suffix) && (newest == null || f.lastModified() >= newest.lastModified())) {
                    newest = f;
                }
            }
        }
        return newest;
    }
}

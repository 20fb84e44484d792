/*
 * Helpers for the report tests: one FaceServer kept for the whole run and pointed to again each
 * time, generated JPEG photos in the app cache, building an activity from the intent another
 * activity starts, tapping RecyclerView items, counting adapter change notices, and polling a
 * condition while the main looper runs. Tests call startServer before anything reaches the
 * network, open a report with launch, and then drive it with the other helpers.
 */
package com.components;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import defaultpackage.AppContext;
import defaultpackage.NetworkManager;
import standin.FaceServer;

/** Shared by the report tests: the face server stand-in, test photos and starting a report. */
final class ReportsTestSupport {
    /**
     * Started on first use and never stopped here, so every later startServer call reuses the same
     * server and port.
     */
    private static FaceServer server;

    static void startServer() throws Exception {
        if (server == null) {
            // Port 0 lets the server take any free port, which is then read back through getPort.
            server = FaceServer.start(0);
        }
        // The base URL is set on every call, not only the first, because other tests may have
        // pointed it elsewhere; NetworkManager.init then reads it again.
        System.setProperty(NetworkManager.BASE_URL_SETTING, "http://127.0.0.1:" + server.getPort());
        NetworkManager.getInstance().init();
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    /** A JPEG of a dark oval face on a light ground, or a blank one. */
    static String photo(String name, boolean withFace) throws Exception {
        // A 200 by 240 picture on a near-white ground; with withFace it also gets a skin-toned 100
        // by 130 oval and two dark bars across the oval's upper half.
        BufferedImage image = new BufferedImage(200, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(235, 235, 230));
        g.fillRect(0, 0, 200, 240);
        if (withFace) {
            g.setColor(new Color(190, 140, 110));
            g.fillOval(50, 50, 100, 130);
            g.setColor(new Color(40, 30, 30));
            g.fillRect(70, 95, 20, 6);
            g.fillRect(110, 95, 20, 6);
        }
        g.dispose();
        // Written to the app cache as name.jpg, so a second call with the same name replaces the
        // earlier photo.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
        ImageIO.write(image, "jpg", file);
        return file.getAbsolutePath();
    }

    /** Runs the launch the way the scan screen does and builds the started report. */
    static <T extends Activity> T launch(Class<T> type, Consumer<Activity> start) {
        // Clicks are turned back on before any view of the new screen is tapped.
        allowClicks();
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        // The consumer must start exactly one activity from the given launcher; that intent, taken
        // off the launcher's started queue, builds the activity of the requested type.
        start.accept(launcher);
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * ButterKnife lets one click through per frame: a click turns a static flag off until a posted
     * task turns it on again. A test that ends before that task runs leaves every later bound
     * click dropped, so each report starts with the flag on.
     */
    private static void allowClicks() {
        try {
            CameraTestMedia.enableClicks();
        } catch (Exception e) {
            // The checked failure becomes an AssertionError, so the calling test fails at this
            // point.
            throw new AssertionError(e);
        }
    }

    /** Lays the list out when needed and taps the item at the position. */
    static void clickItem(RecyclerView list, int position) {
        // Idling first runs posted adapter updates, so the holders match the current data.
        shadowOf(Looper.getMainLooper()).idle();
        if (list.findViewHolderForAdapterPosition(position) == null) {
            // The list is forced to 1080 by 400 pixels only when the position has no holder; a
            // position that still falls outside those 400 pixels has no holder afterwards, and the
            // click below fails.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 400);
        }
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Counts the list adapter's whole-data change notices from now on. */
    static AtomicInteger changesOf(RecyclerView list) {
        AtomicInteger changes = new AtomicInteger();
        // Only onChanged is counted, so whole-data notices register and item-range notices do not;
        // the observer stays on the adapter from now on.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes.incrementAndGet();
            }
        });
        return changes;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The deadline uses twenty seconds of wall-clock time because background threads, not the
        // looper clock, finish the awaited work.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each round runs pending main-thread tasks and then sleeps 10 ms to give worker
            // threads time.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The condition is checked once more after the loop, so work that finishes right at the
        // deadline still passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    private ReportsTestSupport() {
    }
}

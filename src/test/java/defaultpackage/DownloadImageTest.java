/*
 * Robolectric tests of file downloads and image display, served by a local FaceServer that is
 * started once for the class. startServer points NetworkManager's base URL at that server through
 * NetworkTest.pointAt. stopServer clears the setting so later classes get the default again. The
 * first test checks the order of callbacks and what ends up on disk, for a good download and for a
 * missing one. The second checks that a plain image URL ends up as a BitmapDrawable on its
 * ImageView, and that a GIF in SketchImageView ends up as a MaskDrawable loaded from the network.
 */
package defaultpackage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.panpf.sketch.SketchImageView;
import me.panpf.sketch.request.ImageFrom;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.FaceServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadImageTest {

    /**
     * Shared by both tests; it is started once and stopped once for the whole class.
     */
    static FaceServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started on port 0, so the port is read back with getPort rather than fixed.
        server = FaceServer.start(0);
        // The cdn.example and media.example URLs below are expected to be served through this base
        // URL.
        NetworkTest.pointAt("http://127.0.0.1:" + server.getPort());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Clearing the property and running init again restores NetworkManager's default base URL
        // for later test classes in the same JVM.
        System.clearProperty(NetworkManager.BASE_URL_SETTING);
        NetworkManager.getInstance().init();
    }

    /**
     * Records each callback as a string so that the whole order can be compared with one exact
     * list.
     */
    static class RecordingCallback extends DownloadCallback<DownloadItem> {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onProgress(long current, long total) {
            // Back-to-back progress calls fold into one entry, because how many there are depends
            // on how the body arrives; a progress call after any other callback still adds a new
            // entry.
            if (calls.isEmpty() || !calls.get(calls.size() - 1).equals("progress")) {
                calls.add("progress");
            }
        }

        @Override
        public void onSuccess(DownloadItem item) {
            calls.add("success");
        }

        @Override
        public void onComplete(DownloadItem item) {
            // Records whether the saved file is already on disk when onComplete(item) runs, and
            // only then calls super.
            calls.add("complete:" + new File(item.getSavePath()).exists());
            super.onComplete(item);
        }

        @Override
        public void onComplete() {
            calls.add("end");
        }

        @Override
        public void onError(Throwable e) {
            calls.add("error");
        }
    }

    @Test
    public void downloadLandsTheFileAndCallsBackInOrder() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // the way HairStyleReportActivity fetches a hair image
        DownloadItem item = new DownloadItem("http://cdn.example/hairstyle/hair_01.png");
        // The constructor plus setSavePath is one way to set up an item; the second download uses
        // setUrl and setPath.
        item.setSavePath(new File(dir, "hair/hair_01.png").getPath());
        RecordingCallback callback = new RecordingCallback();
        Downloader.getInstance().download(item, callback);
        // waitFor idles the main looper while it polls, so callbacks posted there run; "end" is
        // the last entry in both expected lists.
        NetworkTest.waitFor(() -> callback.calls.contains("end"));

        // On success the order must be progress, success, complete with the file present, then
        // end.
        assertEquals(Arrays.asList("progress", "success", "complete:true", "end"), callback.calls);
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(item.getSavePath())) {
            in.read(head);
        }
        // The first four bytes must be the PNG signature, which shows the image body itself was
        // saved.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head);

        DownloadItem missing = new DownloadItem();
        missing.setUrl("http://cdn.example/nothing/here.txt");
        missing.setPath(new File(dir, "here.txt").getPath());
        RecordingCallback failing = new RecordingCallback();
        Downloader.getInstance().download(missing, failing);
        NetworkTest.waitFor(() -> failing.calls.contains("end"));

        // A failing download must report error and then end, and never success or complete(item).
        assertEquals(Arrays.asList("error", "end"), failing.calls);
        // After the failure, neither the target file nor a .tmp file beside it may be left.
        assertFalse(new File(missing.getPath()).exists());
        assertFalse(new File(missing.getPath() + ".tmp").exists());
    }

    @Test
    public void imageUrlsEndOnTheirImageViews() throws Exception {
        // setup takes the Activity through create, start and resume, so views added to it sit in a
        // live window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);

        AppContext.init(activity.getApplication());
        ImageView banner = new ImageView(activity);
        root.addView(banner, new ViewGroup.LayoutParams(120, 80));
        List<Object> loaded = new ArrayList<>();
        // The last argument receives the loaded result, and the test waits until it has one.
        ImageLoader.load(activity, "http://media.example/gif/static/emot_static_preview_3.jpg", 0, banner, loaded::add);
        NetworkTest.waitFor(() -> !loaded.isEmpty());

        assertTrue(loaded.get(0) instanceof BitmapDrawable);
        // assertSame requires the object given to the callback to be the very drawable the
        // ImageView shows.
        assertSame(loaded.get(0), banner.getDrawable());

        // the way UnlockFuncPreviewDialogFragment shows a GIF preview
        SketchImageView preview = new SketchImageView(activity);
        root.addView(preview, new ViewGroup.LayoutParams(100, 100));
        List<Object> completed = new ArrayList<>();
        preview.setDisplayListener(new DisplayListener() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onCompleted(Drawable drawable, ImageFrom imageFrom, DisplayInfo displayInfo) {
                // Records the view's own drawable, unwrapped by DrawableUtils, rather than the
                // drawable argument.
                completed.add(DrawableUtils.unwrapDrawable(preview.getDrawable()));
                completed.add(imageFrom);
            }
        });
        // GIF decoding is switched on in the view's options before displayImage, so this display
        // uses it.
        preview.getOptions().setDecodeGif(true);
        preview.displayImage("http://media.example/gif/dynamic/emot_like_preview.gif");
        NetworkTest.waitFor(() -> !completed.isEmpty());

        // Even after unwrapping, the shown drawable must be a MaskDrawable holding a wrapped
        // drawable, fetched from the network and not from a cache, and the view itself must hold a
        // MaskDrawable too.
        assertTrue(completed.get(0) instanceof MaskDrawable);
        assertNotNull(((MaskDrawable) completed.get(0)).getWrappedDrawable());
        assertEquals(ImageFrom.NETWORK, completed.get(1));
        assertTrue(preview.getDrawable() instanceof MaskDrawable);
    }
}

/*
 * Launches the app under Robolectric from its launcher intent and follows it through at most five
 * activities in a row, saving a PNG of each. start first points NetworkManager at a local
 * FaceServer, then loops over the screens. For each one, open builds the activity named by the
 * current intent and agreeIfAsked handles the consent dialog. idle then lets delayed work run,
 * shoot draws the window, and the next intent is whatever the activity started. The shots counter
 * is shared by every shoot call, so the file names keep the order the pictures were taken in.
 */
package com.evvemex.camera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import defaultpackage.NetworkManager;
import standin.FaceServer;

/**
 * Starts the app as its launcher does, under the manifest's Application, with the stand-in server
 * on a free port of 127.0.0.1, and writes a PNG of each screen that opens to target/start/. On a first start the
 * consent dialog is shot, ticked and agreed to, as a user would.
 * Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * The path is relative to the working directory, so a Maven run writes the pictures under the
     * module's target folder.
     */
    private final File dir = new File("target/start");
    /**
     * shoot pre-increments this, so the first file is numbered 01. A consent shot takes its number
     * before the shot of the same activity.
     */
    private int shots;

    @Test
    public void start() throws Exception {
        // Port 0 lets the server take any free port, and getPort reports the one it got. The
        // property holding that address is set before init is called.
        FaceServer server = FaceServer.start(0);
        System.setProperty(NetworkManager.BASE_URL_SETTING, "http://127.0.0.1:" + server.getPort());
        NetworkManager.getInstance().init();
        // The finally block clears the property and stops the server even when a screen throws, so
        // nothing later in the same JVM sees this address.
        try {
            Application app = RuntimeEnvironment.getApplication();
            dir.mkdirs();
            // This is null when the package has no launcher activity, which ends the loop before
            // any screen opens.
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The loop stops after five screens, or as soon as an activity starts nothing, so an
            // app that keeps starting activities cannot keep it running.
            for (int screen = 0; intent != null && screen < 5; screen++) {
                Activity activity = open(intent);
                agreeIfAsked(activity);
                // Work posted to the main looper up to 2500 ms ahead runs before the picture and
                // before the next started intent is read.
                idle(2500);
                shoot(activity);
                // This takes the oldest intent the app started that has not yet been read. Null
                // ends the loop.
                intent = shadowOf(app).getNextStartedActivity();
            }
        } finally {
            System.clearProperty(NetworkManager.BASE_URL_SETTING);
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) throws Exception {
        // The intent must name its component explicitly, since getComponent is dereferenced
        // without a check.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup runs the activity through create, start, resume and visible, so the decor view has
        // a size before shoot measures it.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // A short idle lets posted work, such as showing a dialog fragment, finish so that
        // agreeIfAsked can find it.
        idle(100);
        return activity;
    }

    private void agreeIfAsked(Activity activity) throws Exception {
        // Finding the checkbox inside a dialog fragment is what marks the consent dialog.
        // Activities without it return null and pass through untouched.
        View check = dialogView(activity, R.id.cb_check);
        if (check != null) {
            // The dialog is pictured before the box is ticked, so its first state is recorded.
            shoot(activity);
            ((CheckBox) check).setChecked(true);
            // The agree button must be present whenever the checkbox is, because the result is
            // clicked without a null check.
            dialogView(activity, R.id.dialog_privacy_agreement_btagree).performClick();
            idle(100);
        }
    }

    /**
     * Only support-library dialog fragments whose views are inflated are searched, and the first
     * match is returned. Plain activities, and dialogs shown any other way, yield null.
     */
    private static View dialogView(Activity activity, int id) {
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && f.getView() != null && f.getView().findViewById(id) != null) {
                    return f.getView().findViewById(id);
                }
            }
        }
        return null;
    }

    private static void idle(long millis) {
        // This advances the main looper's clock by the given time and runs every task due in that
        // span; no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The activity's window with its showing dialogs drawn over it, dimmed as on a device. */
    private void shoot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. A view that has not been laid out has
        // zero width, and createBitmap rejects that.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                Dialog dialog = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
                if (dialog != null && dialog.isShowing()) {
                    View window = dialog.getWindow().getDecorView();
                    // Each showing dialog first darkens everything drawn so far with half-opaque
                    // black, then is drawn on top. With two dialogs, the lower one is dimmed
                    // twice.
                    canvas.drawColor(Color.argb(128, 0, 0, 0));
                    canvas.save();
                    // This centres the dialog: for a 1080-wide root and a 900-wide dialog, the x
                    // offset is (1080 − 900) / 2 = 90. save and restore keep the shift from
                    // carrying over to the next dialog.
                    canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
                    window.draw(canvas);
                    canvas.restore();
                }
            }
        }
        // The name is a two-digit shot number, a dash, then the activity's simple class name, so
        // the third shot starts with 03-.
        File file = new File(dir, String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("StartApp: " + file.getPath());
    }
}

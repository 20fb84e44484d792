package com.evvemex.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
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

import com.components.CameraTestMedia;
import com.components.HairStyleReportActivity;
import com.components.MainActivity;
import com.components.SecurityPrivacyActivity;
import com.components.TrashElementContainerView;
import com.evvemex.camera.bean.FaceScanBean;
import com.evvemex.camera.mvp.view.fragment.SettingsFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import defaultpackage.CameraController;
import defaultpackage.NetworkManager;
import standin.FaceServer;

/**
 * The app as one whole, from its launcher intent: consent, home, a tapped entry, each screen it
 * starts, and the job's result screen, on photos made here, against the stand-in server. Each
 * screen is drawn to target/tour/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTourTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private FaceServer server;
    private String tour;
    private int shots;

    @Before
    public void setUp() throws Exception {
        CameraTestMedia.enableClicks();
        server = FaceServer.start(0);
        System.setProperty(NetworkManager.BASE_URL_SETTING, "http://127.0.0.1:" + server.getPort());
        NetworkManager.getInstance().init();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        System.clearProperty(CameraController.PHOTO_SETTING);
        System.clearProperty(NetworkManager.BASE_URL_SETTING);
        server.stop();
    }

    /** Launcher intent, consent ticked and agreed, the splash delay, then the home page. */
    private MainActivity home(String name) throws Exception {
        tour = name;
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        FragmentActivity splash = (FragmentActivity) open(launch);
        View check = dialogView(splash, R.id.cb_check);
        ((CheckBox) check).setChecked(true);
        dialogView(splash, R.id.dialog_privacy_agreement_btagree).performClick();
        idle(2100);
        MainActivity home = (MainActivity) next(splash);
        idle(2000);
        return home;
    }

    /** Builds the activity the intent names, lets it settle and draws it. */
    private Activity open(Intent intent) throws Exception {
        assertNotNull("nothing started", intent);
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(300);
        shoot(activity);
        return activity;
    }

    /** Opens the screen the activity started, waiting for background work meanwhile. */
    private Activity next(Activity from) throws Exception {
        Intent[] started = new Intent[1];
        CameraTestMedia.waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null
                || (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return open(started[0]);
    }

    private static View dialogView(FragmentActivity activity, int id) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.getView() != null && f.getView().findViewById(id) != null) {
                return f.getView().findViewById(id);
            }
        }
        return null;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The window with its showing dialogs over it, as target/tour/name-NN-Screen.png. */
    private void shoot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                    View w = ((DialogFragment) f).getDialog().getWindow().getDecorView();
                    canvas.drawColor(Color.argb(128, 0, 0, 0));
                    canvas.save();
                    canvas.translate((root.getWidth() - w.getWidth()) / 2f, (root.getHeight() - w.getHeight()) / 2f);
                    w.draw(canvas);
                    canvas.restore();
                }
            }
        }
        File dir = new File("target/tour");
        dir.mkdirs();
        File file = new File(dir, String.format("%s-%02d-%s.png", tour, ++shots, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void settingsTabOpensThePrivacyPage() throws Exception {
        MainActivity home = home("6-privacy");
        home.findViewById(R.id.cl_setting).performClick();
        idle(300);
        shoot(home);
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof SettingsFragment) {
                f.getView().findViewById(R.id.settings_private_policy).performClick();
            }
        }
        SecurityPrivacyActivity privacy = (SecurityPrivacyActivity) next(home);
        assertEquals("file:///android_asset/privacy.html",
                shadowOf((android.webkit.WebView) privacy.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void hairStyleFromHomeThroughCameraAndScanShowsTheHairOnTheFace() throws Exception {
        File lens = CameraTestMedia.facePhoto(app.getExternalFilesDir("lens"), "lens.jpg");
        System.setProperty(CameraController.PHOTO_SETTING, lens.getAbsolutePath());
        MainActivity home = home("1-hair");
        home.openFunction(new FaceScanBean(8), "HomepageCard", true);
        Activity camera = next(home);
        camera.findViewById(R.id.icon_take_photo).performClick();
        Activity scanning = next(camera);
        HairStyleReportActivity report = (HairStyleReportActivity) next(scanning);
        android.support.v7.widget.RecyclerView hairs = report.findViewById(R.id.rv_template);
        CameraTestMedia.waitFor(() -> hairs.getAdapter() != null && hairs.getAdapter().getItemCount() > 2);
        hairs.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        hairs.layout(0, 0, 1080, 400);
        hairs.findViewHolderForAdapterPosition(2).itemView.performClick();
        TrashElementContainerView face = report.findViewById(R.id.element_container_view);
        CameraTestMedia.waitFor(() -> face.getElements().size() == 1);
        idle(300);
        shoot(report);
        assertEquals(View.GONE, report.findViewById(com.evvemex.base.R.id.loading_animation_view).getVisibility());
    }
}

/*
 * Tests ScanningActivity and the screens it leads to. scan() starts it from a plain activity with
 * the same photo path for both path arguments, then builds it from the recorded intent. Tests that
 * need the network start FaceServer on port 0, set NetworkManager's base URL property to its port
 * and re-init the manager. @After stops any server, clears both properties and re-inits the
 * manager so the next test starts clean. The cases are a blank photo, a one-colour lens through
 * the camera, a face found on the server and kept for the last-photo shortcut, and an unreachable
 * server.
 */
package com.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.evvemex.camera.R;
import com.evvemex.camera.bean.face.FaceDetectBeanV4;
import com.tencent.mmkv.MMKV;

import defaultpackage.CameraController;
import defaultpackage.NetworkManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import standin.FaceServer;

/** Job 4: the scan of a photo, and where it leads. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraScanTest {

    @org.junit.Before
    public void enableClicks() throws Exception {
        CameraTestMedia.enableClicks();
    }

    /**
     * Stays null in tests that start no server, so stopServer checks it before stopping.
     */
    private FaceServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
        System.clearProperty(NetworkManager.BASE_URL_SETTING);
        System.clearProperty(CameraController.PHOTO_SETTING);
        // Called after the properties are cleared, so the manager reads its default settings
        // again.
        NetworkManager.getInstance().init();
    }

    private static ScanningActivity scan(String action, File photo) {
        Activity camera = Robolectric.buildActivity(Activity.class).setup().get();
        ScanningActivity.start(camera, action, photo.getAbsolutePath(), photo.getAbsolutePath(), "home", "x", false, 0);
        return Robolectric.buildActivity(ScanningActivity.class, shadowOf(camera).getNextStartedActivity()).setup().get();
    }

    private static File photosDir() {
        return RuntimeEnvironment.getApplication().getExternalFilesDir("photos");
    }

    @Test
    public void blankPhotoShowsNoFaceAndRetryGoesBackToTheCamera() throws Exception {
        ScanningActivity scanning = scan("ACTION_ANIMAL_FACE", CameraTestMedia.blankPhoto(photosDir(), "blank.jpg"));
        Fragment[] dialog = new Fragment[1];
        // Polls the fragment manager until the no-face dialog is added; the array keeps the
        // fragment for the click below.
        CameraTestMedia.waitFor(() -> (dialog[0] = scanning.getSupportFragmentManager()
                .findFragmentByTag("FaceDetectErrorDialog")) != null);

        dialog[0].getView().findViewById(R.id.camera_tv_retry).performClick();
        Intent camera = shadowOf(scanning).getNextStartedActivity();
        assertEquals(TakePhotoActivity.class.getName(), camera.getComponent().getClassName());
        // Retry returns to the camera page with the action the scan was started for.
        assertEquals("ACTION_ANIMAL_FACE", camera.getStringExtra("EXTRA_ACTION"));
    }

    @Test
    public void oneColourLensThroughTheCameraEndsInTheServersNoFaceMessage() throws Exception {
        // Port 0 lets the server take a free port; getPort reports the one it got.
        server = FaceServer.start(0);
        System.setProperty(NetworkManager.BASE_URL_SETTING, "http://127.0.0.1:" + server.getPort());
        // init runs after the property is set, so the manager picks up the local server's address.
        NetworkManager.getInstance().init();
        // The lens property points the camera controller at a blank photo, so the shutter captures
        // a picture with no face.
        System.setProperty(CameraController.PHOTO_SETTING, CameraTestMedia.blankPhoto(photosDir(), "lens.jpg").getAbsolutePath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        TakePhotoActivity.startPhotoFlow(home, "ACTION_HAIR_STYLE", "home", false);
        TakePhotoActivity camera = Robolectric.buildActivity(TakePhotoActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        camera.findViewById(R.id.icon_take_photo).performClick();
        Intent[] started = new Intent[1];
        // The capture finishes off the calling path, so the started intent is polled for.
        CameraTestMedia.waitFor(() -> (started[0] = shadowOf(camera).getNextStartedActivity()) != null);
        ScanningActivity scanning = Robolectric.buildActivity(ScanningActivity.class, started[0]).setup().get();

        CameraTestMedia.waitFor(() -> scanning.getSupportFragmentManager().findFragmentByTag("FaceDetectErrorDialog") != null);
        // The server's no-face answer ends in the dialog, and no report is started.
        assertNull(shadowOf(scanning).getNextStartedActivity());
    }

    @Test
    public void faceFoundOnTheServerOpensTheReportAndIsKeptForTheLastPhoto() throws Exception {
        server = FaceServer.start(0);
        System.setProperty(NetworkManager.BASE_URL_SETTING, "http://127.0.0.1:" + server.getPort());
        NetworkManager.getInstance().init();
        ScanningActivity scanning = scan("ACTION_HAIR_STYLE", CameraTestMedia.facePhoto(photosDir(), "face.jpg"));
        Intent[] report = new Intent[1];
        CameraTestMedia.waitFor(() -> (report[0] = shadowOf(scanning).getNextStartedActivity()) != null);

        assertEquals(HairStyleReportActivity.class.getName(), report[0].getComponent().getClassName());
        FaceDetectBeanV4 face = report[0].getParcelableExtra("EXTRA_KEY_RESULT");
        assertNotNull(face.getGender());
        assertNotNull(face.getLandMark());
        // The scan keeps the photo path under this MMKV id and key, and the file must still exist.
        String kept = MMKV.mmkvWithID("MMKV_ID_FACE_DATA").decodeString("KEY_FACE_IMG_PATH");
        assertEquals(true, new File(kept).isFile());

        // the camera page's last-photo shortcut reuses the kept scan, with the server gone
        server.stop();
        // Cleared so stopServer does not stop the same server a second time.
        server = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        TakePhotoActivity.startPhotoFlow(home, "ACTION_HAIR_STYLE", "home", false);
        TakePhotoActivity camera = Robolectric.buildActivity(TakePhotoActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        View lastPhoto = camera.findViewById(R.id.iv_last_photo);
        // The last-photo view is shown because a kept scan exists.
        assertEquals(View.VISIBLE, lastPhoto.getVisibility());
        lastPhoto.performClick();
        ScanningActivity again = Robolectric.buildActivity(ScanningActivity.class,
                shadowOf(camera).getNextStartedActivity()).setup().get();
        // Read straight after setup with no polling, because with the server gone the report is
        // started from the kept scan.
        Intent second = shadowOf(again).getNextStartedActivity();
        assertEquals(HairStyleReportActivity.class.getName(), second.getComponent().getClassName());
        // The first image of the reused result must be the kept path.
        assertEquals(kept, ((FaceDetectBeanV4) second.getParcelableExtra("EXTRA_KEY_RESULT")).getImgList().get(0));
    }

    @Test
    public void unreachableServerShowsTheScanErrorDialog() throws Exception {
        FaceServer closed = FaceServer.start(0);
        // Starting and then stopping a server yields a port that nothing listens on.
        closed.stop();
        System.setProperty(NetworkManager.BASE_URL_SETTING, "http://127.0.0.1:" + closed.getPort());
        NetworkManager.getInstance().init();
        ScanningActivity scanning = scan("ACTION_EXOTIC_BLEND", CameraTestMedia.facePhoto(photosDir(), "face.jpg"));
        // A failed connection shows FaceErrorDialog, a different tag from the no-face dialog
        // above.
        CameraTestMedia.waitFor(() -> scanning.getSupportFragmentManager().findFragmentByTag("FaceErrorDialog") != null);
    }
}

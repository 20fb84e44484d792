/*
 * Tests the camera page's gallery button and PhotoSelectActivity. openPicker grants camera and
 * media permissions and starts TakePhotoActivity through startPhotoFlow. It taps the gallery icon,
 * keeps the camera and the for-result request in fields, and builds the picker from that request.
 * firstCell switches the pager to a page and polls until that page's grid shows a cell. The
 * picker's result is then fed back to the camera page with receiveResult to see what opens next:
 * ScanningActivity for a gallery photo, PhotoAdjustActivity for a model photo. The last test
 * starts matting straight from home, where the camera page finishes at once and the picker opens
 * MattingEditActivity itself.
 */
package com.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvemex.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** Job 2: picking a photo from the gallery or the model photos for the camera page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraPickPhotoTest {

    @org.junit.Before
    public void enableClicks() throws Exception {
        CameraTestMedia.enableClicks();
    }

    /**
     * Set by openPicker and read afterwards to hand the picker's result back, so openPicker must
     * run before either is used.
     */
    private TakePhotoActivity camera;
    private ShadowActivity.IntentForResult pickerRequest;

    private PhotoSelectActivity openPicker(String action) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        TakePhotoActivity.startPhotoFlow(home, action, "home", false);
        camera = Robolectric.buildActivity(TakePhotoActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        camera.findViewById(R.id.icon_gallery).performClick();
        pickerRequest = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(120, pickerRequest.requestCode);
        // Building from the recorded request's intent gives the picker the extras the camera page
        // sent.
        return Robolectric.buildActivity(PhotoSelectActivity.class, pickerRequest.intent).setup().get();
    }

    private static View firstCell(PhotoSelectActivity picker, int page) throws Exception {
        ViewPager pager = picker.findViewById(R.id.view_pager);
        // Page 0 holds gallery photos and page 1 model photos, as the EXTRA_IS_MODEL checks in the
        // tests show.
        pager.setCurrentItem(page);
        // A one-element array lets the polling lambda hand the found grid back out.
        RecyclerView[] grid = new RecyclerView[1];
        CameraTestMedia.waitFor(() -> {
            // The fragment at the page's index has no view until it is created, hence the null
            // check before looking up the grid.
            View pageView = ((PhotoSelectActivity) picker).getSupportFragmentManager().getFragments().get(page).getView();
            grid[0] = pageView == null ? null : pageView.findViewById(R.id.camera_rv_photos);
            return grid[0] != null && grid[0].getChildCount() > 0;
        });
        return grid[0].getChildAt(0);
    }

    @Test
    public void galleryPickIsTurnedUprightAndScannedForTheAction() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CameraTestMedia.installMediaStore();
        File photo = CameraTestMedia.facePhoto(app.getExternalFilesDir("gallery"), "turned.jpg");
        ExifInterface exif = new ExifInterface(photo.getAbsolutePath());
        // The EXIF tag says to turn the image 90 degrees, which the picker must apply to the
        // pixels it returns.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        CameraTestMedia.addToGallery(app, photo);

        PhotoSelectActivity picker = openPicker("ACTION_AGE_CAMERA");
        firstCell(picker, 0).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        // The default is true, so an absent extra would fail this check.
        assertFalse(result.getBooleanExtra(PhotoSelectActivity.EXTRA_IS_MODEL, true));
        String picked = result.getStringExtra(PhotoSelectActivity.EXTRA_PATH);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picked, size);
        assertEquals(300, size.outWidth);
        // The picked file decodes at 300 by 240, so the quarter turn is in the pixels, not only in
        // a tag.
        assertEquals(240, size.outHeight);

        // Delivers the picker's result to the camera page as the reply to the recorded request,
        // which is what sends it on to the scan.
        shadowOf(camera).receiveResult(pickerRequest.intent, Activity.RESULT_OK, result);
        Intent next = shadowOf(camera).getNextStartedActivity();
        assertEquals(ScanningActivity.class.getName(), next.getComponent().getClassName());
        // The path is passed on unchanged, with the action the camera page was started for.
        assertEquals(picked, next.getStringExtra("EXTRA_IMG_PATH"));
        assertEquals("ACTION_AGE_CAMERA", next.getStringExtra("EXTRA_ACTION"));
    }

    @Test
    public void modelPhotoGoesToTheAdjustScreen() throws Exception {
        PhotoSelectActivity picker = openPicker("ACTION_HAIR_STYLE");
        firstCell(picker, 1).performClick();

        Intent result = shadowOf(picker).getResultIntent();
        // The default is false, so the model flag must really be present.
        assertTrue(result.getBooleanExtra(PhotoSelectActivity.EXTRA_IS_MODEL, false));
        assertTrue(new File(result.getStringExtra(PhotoSelectActivity.EXTRA_PATH)).isFile());
        shadowOf(camera).receiveResult(pickerRequest.intent, Activity.RESULT_OK, result);
        Intent next = shadowOf(camera).getNextStartedActivity();
        assertEquals(PhotoAdjustActivity.class.getName(), next.getComponent().getClassName());
        // Runs the work posted while the result was handled, so it finishes inside this test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void directEditFromHomeSkipsTheCameraAndThePickerOpensTheEditor() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        TakePhotoActivity.startMatting(home, 0, "home", false, true);
        TakePhotoActivity forward = Robolectric.buildActivity(TakePhotoActivity.class,
                shadowOf(home).getNextStartedActivity()).create().get();
        assertTrue(forward.isFinishing());
        ShadowActivity.IntentForResult request = shadowOf(forward).getNextStartedActivityForResult();
        PhotoSelectActivity picker = Robolectric.buildActivity(PhotoSelectActivity.class, request.intent).setup().get();

        // A model photo is picked, and the picker opens the editor itself.
        firstCell(picker, 1).performClick();
        Intent editor = shadowOf(picker).getNextStartedActivity();
        assertEquals(MattingEditActivity.class.getName(), editor.getComponent().getClassName());
        // After starting the editor, the picker finishes instead of returning a result.
        assertTrue(picker.isFinishing());
    }
}

/*
 * A single Robolectric test of PhotoAdjustActivity on a photo from the camera. A plain Activity
 * calls start, and the intent it launches is used to build the adjust screen. Pressing done before
 * a feature is chosen must only toast and start nothing. After the first feature is picked and the
 * photo rotated, done must start ScanningActivity with ACTION_AGE_CAMERA. The image it passes on
 * must have the same aspect ratio as the face mask view. The main looper is idled after each step
 * whose work is posted rather than run at once.
 */
package com.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvemex.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Job 3: adjusting a plain camera photo, choosing its feature and going on to the scan. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraAdjustTest {

    @org.junit.Before
    public void enableClicks() throws Exception {
        CameraTestMedia.enableClicks();
    }

    @Test
    public void adjustedPhotoIsCutToTheMaskAndScannedForTheChosenFeature() throws Exception {
        File photo = CameraTestMedia.facePhoto(RuntimeEnvironment.getApplication().getExternalFilesDir("shots"), "shot.jpg");
        Activity camera = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoAdjustActivity.start(camera, photo.getAbsolutePath(), "ACTION_TAKE_PHOTO", "home", true, true, "Camera", false, 0);
        PhotoAdjustActivity adjust = Robolectric.buildActivity(PhotoAdjustActivity.class,
                shadowOf(camera).getNextStartedActivity()).setup().get();
        // Runs the work posted during setup before the first click.
        shadowOf(Looper.getMainLooper()).idle();

        adjust.findViewById(R.id.btn_adjust_done).performClick();
        assertEquals(adjust.getString(R.string.camera_choose_feature), ShadowToast.getTextOfLatestToast());
        // Without a chosen feature, done must stop at the toast and open nothing.
        assertNull(shadowOf(adjust).getNextStartedActivity());

        RecyclerView features = adjust.findViewById(R.id.rv_fun_list);
        // Choosing the first feature cell is what the second press of done depends on.
        features.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        adjust.findViewById(R.id.btn_adjust_rotate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        adjust.findViewById(R.id.btn_adjust_done).performClick();

        Intent scan = shadowOf(adjust).getNextStartedActivity();
        assertEquals(ScanningActivity.class.getName(), scan.getComponent().getClassName());
        // The action comes from the chosen feature, not from the "ACTION_TAKE_PHOTO" passed to
        // start.
        assertEquals("ACTION_AGE_CAMERA", scan.getStringExtra("EXTRA_ACTION"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Only the bounds are decoded, so the file's width and height are read without loading its
        // pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(scan.getStringExtra("EXTRA_IMG_PATH"), size);
        View mask = adjust.findViewById(R.id.face_mask_view);
        // The ratios must agree within 0.02. For example, a 300 by 400 mask gives 0.75, which
        // accepts a saved image between 0.73 and 0.77.
        assertEquals((float) mask.getWidth() / mask.getHeight(), (float) size.outWidth / size.outHeight, 0.02f);
    }
}

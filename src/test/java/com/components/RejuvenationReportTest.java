/*
 * Tests the rejuvenation report once it has shown its result. The face server's picture is
 * displayed, save writes a JPEG into the photo folder and opens the share dialog, and back first
 * offers the retain dialog and then goes home. setUp does the shared work for all three: it starts
 * the report server, grants storage permission for the save, launches the screen and waits for the
 * save button.
 */
package com.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;

import com.evvemex.camera.R;
import com.evvemex.camera.bean.face.AgeCameraResultBean;
import com.evvemex.camera.bean.face.ScanInfo;
import com.evvemex.camera.mvp.view.dialog.ShareDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.Collections;

import defaultpackage.ResourceManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RejuvenationReportTest {
    /**
     * Set up fresh before each test, already showing its finished result.
     */
    private RejuvenationReportActivity report;

    @Before
    public void setUp() throws Exception {
        ReportsTestSupport.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String photo = ReportsTestSupport.photo("kid", true);
        AgeCameraResultBean bean = new AgeCameraResultBean();
        bean.sex = 1;
        bean.ethnicity = "2";
        report = ReportsTestSupport.launch(RejuvenationReportActivity.class,
                a -> RejuvenationReportActivity.start(a, bean, new ScanInfo(Collections.singletonList(photo)), "home", "Kid", false));
        ReportsTestSupport.waitFor(() -> report.btnSave.getVisibility() == View.VISIBLE);
    }

    @Test
    public void theThreeYearOldPictureOfTheFaceServerIsShown() {
        BitmapDrawable effect = (BitmapDrawable) report.ivEffect.getDrawable();
        // The 200 px width and the hidden loading layout show the server's picture replaced the
        // loading state.
        assertEquals(200, effect.getBitmap().getWidth());
        assertEquals(View.GONE, report.loadingLayout.getVisibility());
        assertEquals("1", report.getImageKey());
    }

    @Test
    public void saveWritesAJpegIntoThePhotoFolderThenOffersToShareIt() throws Exception {
        File folder = new File(ResourceManager.getInstance().getPhotoSavePath());
        report.btnSave.performClick();
        ReportsTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);

        assertEquals(report.getString(R.string.image_edit_save_success), ShadowToast.getTextOfLatestToast());
        // Only files named with the rejuvenation shutter string and ending in .jpg count, and
        // there must be exactly one.
        File[] saved = folder.listFiles((dir, name) -> name.startsWith(report.getString(R.string.rejuvenation_shutter)) && name.endsWith(".jpg"));
        assertEquals(1, saved.length);
        try (FileInputStream in = new FileInputStream(saved[0])) {
            // 0xFF 0xD8 is the JPEG start-of-image marker, so the file holds JPEG data and not
            // just a .jpg name.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
    }

    @Test
    public void backOffersTheRetainDialogOnceThenGoesHome() {
        report.onBackPressed();
        // Idling commits the fragment transaction so the retain fragment can be found.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(report.getSupportFragmentManager().findFragmentByTag("ResultPageRetainFragment"));
        assertNull(shadowOf(report).getNextStartedActivity());

        // The second back press skips the dialog, starts MainActivity and finishes the report.
        report.onBackPressed();
        Intent home = shadowOf(report).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(report.isFinishing());
    }
}

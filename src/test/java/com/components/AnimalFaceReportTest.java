/*
 * Tests for the animal face report, each opened by open() with a scan result that holds one face
 * at rect (50,50)-(150,180) and a ScanInfo listing the named photo. One test picks a template and
 * checks the overlay bitmap's size and its alpha inside and outside the face. It also checks that
 * the save button shows and that the image key follows the template. Another feeds a template
 * through onFaceTemplates after the list is shown and counts the adapter changes. The last grants
 * write permission, saves, and checks both the toast and the new button label.
 */
package com.components;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.evvemex.camera.R;
import com.evvemex.camera.bean.face.FaceTemplateBean;

import com.evvemex.camera.bean.face.ScanInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import defaultpackage.FaceInfo;
import defaultpackage.ScanResultBuilder;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnimalFaceReportTest {

    @Before
    public void setUp() throws Exception {
        ReportsTestSupport.startServer();
    }

    @Test
    public void theChosenAnimalIsLaidOverTheFace() throws Exception {
        AnimalFaceReportActivity report = open("animal");

        // Position 1 is the second template, whose key the last assertion expects to be
        // "animal_cat".
        ReportsTestSupport.clickItem(report.mRvTemplate, 1);

        BitmapDrawable layer = (BitmapDrawable) report.animalImg.getDrawable();
        assertEquals(200, layer.getBitmap().getWidth());
        // Shifting the ARGB pixel right by 24 leaves its alpha byte. Point (5,5) lies outside the
        // face rect, which spans 50..150 by 50..180, so the overlay must be fully transparent
        // there.
        assertEquals(0, layer.getBitmap().getPixel(5, 5) >>> 24);
        // (100,115) is the centre of the face rect: (50+150)/2 = 100 and (50+180)/2 = 115. The
        // overlay's alpha there must be 0xD0.
        assertEquals(0xD0, layer.getBitmap().getPixel(100, 115) >>> 24);
        assertEquals(View.VISIBLE, report.mSaveBtn.getVisibility());
        assertEquals("animal_cat", report.getImageKey());
    }

    @Test
    public void templatesThatArriveAfterTheListIsShownAreAddedToIt() throws Exception {
        AnimalFaceReportActivity report = open("animal_late");
        // Counting starts only after open() returns, so the notifications made while the list was
        // first filled are not included.
        AtomicInteger changes = ReportsTestSupport.changesOf(report.mRvTemplate);

        report.onFaceTemplates(Collections.singletonList(
                new FaceTemplateBean("animal_fox", "狐狸", null, R.drawable.reports_animal_cat, R.drawable.reports_animal_cat)));

        // Exactly one change and five items mean the late template was appended to the four
        // already shown.
        assertEquals(1, changes.get());
        assertEquals(5, report.mRvTemplate.getAdapter().getItemCount());
    }

    @Test
    public void savingThePhotoMarksItSavedAndSaysSo() throws Exception {
        // Write permission is granted before the report opens, so the save runs with it in place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AnimalFaceReportActivity report = open("animal_save");

        report.onSaveClick();

        // The save finishes off the calling path, so the test waits for any toast before comparing
        // its text.
        ReportsTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(report.getString(R.string.image_edit_save_success), ShadowToast.getTextOfLatestToast());
        assertEquals("已保存", report.mSaveBtn.getText().toString());
    }

    /** The report opened from home on a face photo of that name. */
    private static AnimalFaceReportActivity open(String name) throws Exception {
        String photo = ReportsTestSupport.photo(name, true);
        // The face rect given here is what the pixel checks in the first test are measured
        // against.
        return ReportsTestSupport.launch(AnimalFaceReportActivity.class,
                a -> AnimalFaceReportActivity.start(a, ScanResultBuilder.build(new FaceInfo(new Rect(50, 50, 150, 180))),
                        new ScanInfo(Collections.singletonList(photo)), 1f, "home", "Animal", false));
    }
}

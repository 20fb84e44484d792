package com.components;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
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
        String photo = ReportsTestSupport.photo("animal", true);
        AnimalFaceReportActivity report = ReportsTestSupport.launch(AnimalFaceReportActivity.class,
                a -> AnimalFaceReportActivity.start(a, ScanResultBuilder.build(new FaceInfo(new Rect(50, 50, 150, 180))),
                        new ScanInfo(Collections.singletonList(photo)), 1f, "home", "Animal", false));

        ReportsTestSupport.clickItem(report.mRvTemplate, 1);

        BitmapDrawable layer = (BitmapDrawable) report.animalImg.getDrawable();
        assertEquals(200, layer.getBitmap().getWidth());
        assertEquals(0, layer.getBitmap().getPixel(5, 5) >>> 24);
        assertEquals(0xD0, layer.getBitmap().getPixel(100, 115) >>> 24);
        assertEquals(View.VISIBLE, report.mSaveBtn.getVisibility());
        assertEquals("animal_cat", report.getImageKey());
    }

    @Test
    public void templatesThatArriveAfterTheListIsShownAreAddedToIt() throws Exception {
        String photo = ReportsTestSupport.photo("animal_late", true);
        AnimalFaceReportActivity report = ReportsTestSupport.launch(AnimalFaceReportActivity.class,
                a -> AnimalFaceReportActivity.start(a, ScanResultBuilder.build(new FaceInfo(new Rect(50, 50, 150, 180))),
                        new ScanInfo(Collections.singletonList(photo)), 1f, "home", "Animal", false));
        AtomicInteger changes = new AtomicInteger();
        report.mRvTemplate.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes.incrementAndGet();
            }
        });

        report.onFaceTemplates(Collections.singletonList(
                new FaceTemplateBean("animal_fox", "狐狸", null, R.drawable.reports_animal_cat, R.drawable.reports_animal_cat)));

        assertEquals(1, changes.get());
        assertEquals(5, report.mRvTemplate.getAdapter().getItemCount());
    }

    @Test
    public void savingThePhotoMarksItSavedAndSaysSo() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String photo = ReportsTestSupport.photo("animal_save", true);
        AnimalFaceReportActivity report = ReportsTestSupport.launch(AnimalFaceReportActivity.class,
                a -> AnimalFaceReportActivity.start(a, ScanResultBuilder.build(new FaceInfo(new Rect(50, 50, 150, 180))),
                        new ScanInfo(Collections.singletonList(photo)), 1f, "home", "Animal", false));

        report.onSaveClick();

        ReportsTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(report.getString(R.string.image_edit_save_success), ShadowToast.getTextOfLatestToast());
        assertEquals("已保存", report.mSaveBtn.getText().toString());
    }
}

package com.components;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.evvemex.camera.bean.face.ScanInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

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
}

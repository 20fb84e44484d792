package com.components;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.view.View;

import com.evvemex.camera.bean.face.FaceDetectBeanV4;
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
public class HairStyleReportTest {

    @Before
    public void setUp() throws Exception {
        ReportsTestSupport.startServer();
    }

    @Test
    public void theChosenHairIsLaidOnTheFaceAsOneDraggableSticker() throws Exception {
        String photo = ReportsTestSupport.photo("hair", true);
        FaceDetectBeanV4 face = new FaceDetectBeanV4();
        face.gender = "Female";
        face.setLandMark(ScanResultBuilder.build(new FaceInfo(new Rect(50, 50, 150, 180))));
        HairStyleReportActivity report = ReportsTestSupport.launch(HairStyleReportActivity.class,
                a -> HairStyleReportActivity.launch(a, face, new ScanInfo(Collections.singletonList(photo)), "home", "Hair", false));

        ReportsTestSupport.clickItem(report.mRv, 2);

        ReportsTestSupport.waitFor(() -> report.mTrashElementContainerView.getElements().size() == 1);
        assertEquals(View.GONE, report.mLoadingView.getVisibility());
        assertEquals(View.GONE, report.mReportMaskLayout.getVisibility());
        assertEquals("male_short", report.getImageKey());
    }
}

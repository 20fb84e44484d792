/*
 * Opens the past-and-present report for a male face on a generated photo, with the shared report
 * server started first. It waits for the save button to show the result is ready, then checks the
 * result bitmap and that the type list uses the men's icons.
 */
package com.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.evvemex.camera.R;
import com.evvemex.camera.bean.face.FaceDetectBeanV4;
import com.evvemex.camera.bean.face.ScanInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

import defaultpackage.EffectTypeData;
import defaultpackage.ImageTabAdapter;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PastAndPresentReportTest {

    @Before
    public void setUp() throws Exception {
        ReportsTestSupport.startServer();
    }

    @Test
    public void aMansPastLifePictureIsShownWithTheMensIcons() throws Exception {
        String photo = ReportsTestSupport.photo("past", true);
        FaceDetectBeanV4 bean = new FaceDetectBeanV4();
        bean.gender = "Male";
        PastAndPresentActivity report = ReportsTestSupport.launch(PastAndPresentActivity.class,
                a -> PastAndPresentActivity.start(a, bean, new ScanInfo(Collections.singletonList(photo)), "home", "Past", false));

        ReportsTestSupport.waitFor(() -> report.btnSave.getVisibility() == View.VISIBLE);
        assertNotNull(report.getResultBitmap());
        // Item 2 of the type list must carry the men's Tang icon, which shows the gender chose the
        // icon set.
        EffectTypeData tang = ((ImageTabAdapter) report.rvTypeData.getAdapter()).getItems().get(2);
        assertEquals(R.drawable.ic_tang_pre_man, tang.getIconRes());
    }
}

/*
 * Tests the exotic blend report against the shared report server started before each test. Picking
 * a template loads its blend, which ends when the loading view hides, and the share button must
 * then show the share dialog. A second test feeds blends through onCompared after the list is up
 * and expects one adapter change. open() builds the launch from a generated photo through the
 * screen's own start method.
 */
package com.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.evvemex.camera.bean.face.AgeCameraResultBean;
import com.evvemex.camera.bean.face.FaceTemplateBean;
import com.evvemex.camera.bean.face.ScanInfo;
import com.evvemex.camera.mvp.view.dialog.ShareDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExoticBlendReportTest {

    @Before
    public void setUp() throws Exception {
        ReportsTestSupport.startServer();
    }

    @Test
    public void theBlendIsShownAndSharedThroughTheShareDialog() throws Exception {
        ExoticBlendReportActivity report = open("exotic");

        // Item 1 must load the template whose key is foreign_m1.
        ReportsTestSupport.clickItem(report.mRvTemplate, 1);
        ReportsTestSupport.waitFor(() -> report.mLoadingView.getVisibility() == View.GONE);
        assertEquals("foreign_m1", report.getImageKey());

        report.mShareBtn.performClick();
        ReportsTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void blendsThatArriveAfterTheListIsShownAreAddedToIt() throws Exception {
        ExoticBlendReportActivity report = open("exotic_late");
        AtomicInteger changes = ReportsTestSupport.changesOf(report.mRvTemplate);

        // One male and one female template arrive together; they must land in a single adapter
        // change, taking the list to four items.
        report.onCompared(Collections.singletonList(new FaceTemplateBean("foreign_m3", "南欧", null, 0, 0)),
                Collections.singletonList(new FaceTemplateBean("foreign_f3", "东欧", null, 0, 0)));

        assertEquals(1, changes.get());
        assertEquals(4, report.mRvTemplate.getAdapter().getItemCount());
    }

    /** The report opened from home on a face photo of that name. */
    private static ExoticBlendReportActivity open(String name) throws Exception {
        String photo = ReportsTestSupport.photo(name, true);
        AgeCameraResultBean bean = new AgeCameraResultBean();
        // The photo list is wrapped in an ArrayList so the bean gets a list it can change.
        bean.setImgList(new ArrayList<>(Collections.singletonList(photo)));
        return ReportsTestSupport.launch(ExoticBlendReportActivity.class,
                a -> ExoticBlendReportActivity.start(a, bean, new ScanInfo(Collections.singletonList(photo)), "home", "Exotic", false));
    }
}

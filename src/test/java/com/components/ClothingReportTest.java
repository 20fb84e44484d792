/*
 * Runs the clothing report screen the way a user would. Before each test the ReportsTestSupport
 * server is started, then the report is launched from home on a generated face photo. One test
 * picks outfits on both tabs and checks the image key and result after each load. The other hands
 * the screen late outfit lists through onCompared and checks that the shown list grows in place.
 */
package com.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.evvemex.camera.bean.face.AgeCameraResultBean;
import com.evvemex.camera.bean.face.FaceTemplateBean;
import com.evvemex.camera.bean.face.ScanInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import defaultpackage.BaseRecyclerAdapter;

/**
 * Native graphics mode draws bitmaps for real, so the report's result bitmap has content to check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClothingReportTest {

    @Before
    public void setUp() throws Exception {
        // Started before every test, since each test launches its own report.
        ReportsTestSupport.startServer();
    }

    @Test
    public void anOutfitOfEachTabIsWornOnThePhoto() throws Exception {
        ClothingReportActivity report = open("clothing");

        // Position 1 of the first tab loads outfit cloth_m1; the loading view going GONE marks the
        // end of that load.
        ReportsTestSupport.clickItem(report.mRvTemplate, 1);
        ReportsTestSupport.waitFor(() -> report.mLoadingView.getVisibility() == View.GONE);
        assertEquals("cloth_m1", report.getImageKey());
        assertNotNull(report.getResultBitmap());

        // Selecting the second tab swaps the list's items: position 1 now holds cloth_f1, and a
        // click on position 2 loads cloth_f2.
        report.mTabLayout.getTabAt(1).select();
        BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) report.mRvTemplate.getAdapter();
        assertEquals("cloth_f1", ((FaceTemplateBean) adapter.getItems().get(1)).getTemplateId());
        ReportsTestSupport.clickItem(report.mRvTemplate, 2);
        ReportsTestSupport.waitFor(() -> report.mLoadingView.getVisibility() == View.GONE);
        assertEquals("cloth_f2", report.getImageKey());
        // The save button shows once a result is on screen.
        assertEquals(View.VISIBLE, report.mSaveBtn.getVisibility());
    }

    @Test
    public void outfitsThatArriveAfterTheListIsShownAreAddedToIt() throws Exception {
        ClothingReportActivity report = open("clothing_late");
        // The counter from changesOf is taken before onCompared, so it counts only what that call
        // causes.
        AtomicInteger changes = ReportsTestSupport.changesOf(report.mRvTemplate);

        // onCompared is called directly with one new outfit per tab, as if the lists arrived after
        // the screen was shown.
        report.onCompared(Collections.singletonList(new FaceTemplateBean("cloth_m3", "风衣", null, 0, 0)),
                Collections.singletonList(new FaceTemplateBean("cloth_f3", "长裙", null, 0, 0)));

        // A single change for the call, and the shown list ends with 4 items.
        assertEquals(1, changes.get());
        assertEquals(4, report.mRvTemplate.getAdapter().getItemCount());
    }

    /** The report opened from home on a face photo of that name. */
    private static ClothingReportActivity open(String name) throws Exception {
        String photo = ReportsTestSupport.photo(name, true);
        // Started through the screen's own launch method, with an empty result bean and a scan
        // info that holds only the photo path.
        return ReportsTestSupport.launch(ClothingReportActivity.class,
                a -> ClothingReportActivity.launch(a, new AgeCameraResultBean(), new ScanInfo(Collections.singletonList(photo)), "home", "Clothing", false));
    }
}

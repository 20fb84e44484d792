/*
 * Robolectric tests for the AI cartoon report screen. Each test has ReportsTestSupport start its
 * server, build a named photo and launch AiCartoonReportActivity through its static start method.
 * The test then polls until the save button is visible, which marks the end of the first result.
 * One test checks that starting at entry 2 selects the filter named "oilpainting1" and yields a
 * result bitmap. The other replaces the photo folder with a plain file and checks that switching
 * filters ends the loading with the load-failure toast.
 */
package com.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.evvemex.camera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import defaultpackage.FaceImageStore;
import defaultpackage.FilterList;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AiCartoonReportTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each report is launched with the support server already
        // started.
        ReportsTestSupport.startServer();
    }

    @Test
    public void theOilPaintingEntryOpensOnTheFirstOilFilterAndShowsItsPicture() throws Exception {
        String photo = ReportsTestSupport.photo("cartoon", true);
        AiCartoonReportActivity report = ReportsTestSupport.launch(AiCartoonReportActivity.class,
                a -> AiCartoonReportActivity.start(a, 2, photo, "home", "Cartoon", false));

        ReportsTestSupport.waitFor(() -> report.btnSave.getVisibility() == View.VISIBLE);
        // The selected index read back from the activity is looked up in a fresh FilterList built
        // on it. With start index 2 that lookup must name "oilpainting1".
        assertEquals("oilpainting1", new FilterList(report).getFilters().get(report.getSelectedTypeIndex()).getName());
        assertNotNull(report.getResultBitmap());
    }

    @Test
    public void aFilterWhosePictureCannotBeWrittenEndsTheLoadingWithAMessage() throws Exception {
        String photo = ReportsTestSupport.photo("cartoon_full", true);
        AiCartoonReportActivity report = ReportsTestSupport.launch(AiCartoonReportActivity.class,
                a -> AiCartoonReportActivity.start(a, 0, photo, "home", "Cartoon", false));
        ReportsTestSupport.waitFor(() -> report.btnSave.getVisibility() == View.VISIBLE);
        File photos = new File(FaceImageStore.PHOTO_DIR);
        File moved = new File(FaceImageStore.PHOTO_DIR + ".moved");
        // A plain file where the photo folder should be: no picture can be written there.
        assertTrue(photos.renameTo(moved) && photos.createNewFile());
        // The folder is restored in the finally block, so a failed assertion still leaves the
        // photo folder in place for later tests.
        try {
            // Picking the item just after the selected one, here 0 + 1, forces a new picture for a
            // different filter, which must be written to the blocked folder.
            ReportsTestSupport.clickItem(report.rvTypeData, report.getSelectedTypeIndex() + 1);

            // The loading layout goes GONE whether the attempt succeeds or fails, so the toast
            // text is what tells the two apart.
            ReportsTestSupport.waitFor(() -> report.loadingLayout.getVisibility() == View.GONE);
            assertEquals(report.getString(R.string.toast_data_load_failed), ShadowToast.getTextOfLatestToast());
        } finally {
            // The plain file is deleted first so the moved folder can take its name back.
            photos.delete();
            moved.renameTo(photos);
        }
    }
}

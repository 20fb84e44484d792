package com.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import defaultpackage.FilterList;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AiCartoonReportTest {

    @Before
    public void setUp() throws Exception {
        ReportsTestSupport.startServer();
    }

    @Test
    public void theOilPaintingEntryOpensOnTheFirstOilFilterAndShowsItsPicture() throws Exception {
        String photo = ReportsTestSupport.photo("cartoon", true);
        AiCartoonReportActivity report = ReportsTestSupport.launch(AiCartoonReportActivity.class,
                a -> AiCartoonReportActivity.start(a, 2, photo, "home", "Cartoon", false));

        ReportsTestSupport.waitFor(() -> report.btnSave.getVisibility() == View.VISIBLE);
        assertEquals("oilpainting1", new FilterList(report).getFilters().get(report.getSelectedTypeIndex()).getName());
        assertNotNull(report.getResultBitmap());
    }
}

/*
 * Tests the old-style costume flow. The list shows six styles: a locked one opens the unlock
 * preview without leaving the screen, and a free one starts the camera with its index. The result
 * screen shows the chosen costume under the feature title. The shared report server is started
 * before each test.
 */
package com.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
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

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OldStyleReportTest {

    @Before
    public void setUp() throws Exception {
        ReportsTestSupport.startServer();
    }

    @Test
    public void aLockedStyleShowsItsUnlockPreviewAndAFreeOneOpensTheCameraAtItsIndex() {
        OldStyleClothesListActivity list = ReportsTestSupport.launch(OldStyleClothesListActivity.class,
                a -> OldStyleClothesListActivity.start(a, "ACTION_OLD_STYLE_CLOTHES", "home", false));
        assertEquals(6, list.mRecyclerView.getAdapter().getItemCount());

        // Item 4 is a locked style: it must add the fragment tagged unlock and start no activity.
        ReportsTestSupport.clickItem(list.mRecyclerView, 4);
        // Idling lets the fragment transaction commit before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(list.getSupportFragmentManager().findFragmentByTag("unlock"));
        assertNull(shadowOf(list).getNextStartedActivity());

        // Item 1 is free, so the click goes straight to the camera with index 1 in extra_index.
        ReportsTestSupport.clickItem(list.mRecyclerView, 1);

        Intent camera = shadowOf(list).getNextStartedActivity();
        assertEquals(TakePhotoActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals(1, camera.getIntExtra("extra_index", -1));
    }

    @Test
    public void theResultShowsTheChosenCostumeUnderTheFeatureTitle() throws Exception {
        String photo = ReportsTestSupport.photo("old", true);
        OldStyleResultActivity report = ReportsTestSupport.launch(OldStyleResultActivity.class,
                a -> OldStyleResultActivity.start(a, new FaceDetectBeanV4(), new ScanInfo(Collections.singletonList(photo)), "home", "OldStyle", false, 1));

        ReportsTestSupport.waitFor(() -> report.btnSave.getVisibility() == View.VISIBLE);
        assertEquals(report.getString(R.string.one_click_travel), report.tvTitle.getText().toString());
        assertEquals("2", report.getImageKey());
        assertNotNull(report.getResultBitmap());
    }
}

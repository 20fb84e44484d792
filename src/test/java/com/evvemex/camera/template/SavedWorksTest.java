/*
 * Tests the saved-works gallery. setUp writes two red 200 by 200 JPEGs into the fake media store
 * and installs one package whose activity answers ACTION_SEND_MULTIPLE for images. The test opens
 * GalleryActivity in works mode, selects a cell and shares it to that package. It then deletes
 * both works one at a time through the confirm dialog, checking files, media rows and the toast,
 * and finally the empty page's button. deleteFirst waits for the list again each time, because the
 * rows change after every delete.
 */
package com.evvemex.camera.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvemex.camera.R;
import com.evvemex.camera.template.view.gallery.GalleryActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 5: the saved works are listed; several can be shared to another app or deleted, and with
 * none left the empty page leads home.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavedWorksTest {

    private Application app;
    /**
     * The files are kept so later checks can see whether each one still exists on disk.
     */
    private File first;
    private File second;

    @Before
    public void setUp() throws Exception {
        app = FramesTestSupport.startApp();
        first = FramesTestSupport.photo("work1", FramesTestSupport.red(), 200, 200, true);
        second = FramesTestSupport.photo("work2", FramesTestSupport.red(), 200, 200, true);
        // The package is installed so its resolve info can point at it. That info is then the only
        // match for sending several images, so the share grid lists exactly one app.
        PackageInfo share = new PackageInfo();
        share.packageName = "com.example.share";
        share.applicationInfo = new ApplicationInfo();
        share.applicationInfo.packageName = share.packageName;
        shadowOf(app.getPackageManager()).installPackage(share);
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = share.packageName;
        target.activityInfo.name = "com.example.share.ShareActivity";
        target.activityInfo.applicationInfo = share.applicationInfo;
        target.nonLocalizedLabel = "Share app";
        // For the grid to list the registered activity, the intent here must match the gallery's
        // query in both action and type.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*"), target);
    }

    @Test
    public void sharesAndDeletesWorks() throws Exception {
        // A plain activity launches the gallery; only its recorded intent is used to build the
        // real one.
        Activity collage = Robolectric.buildActivity(Activity.class).setup().get();
        GalleryActivity.startWorks(collage);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class,
                shadowOf(collage).getNextStartedActivity()).setup().get();
        ListView list = gallery.findViewById(R.id.list);
        // The test waits for a day heading plus at least one row of works.
        FramesTestSupport.waitFor(() -> list.getChildCount() > 1);

        cell(list, 0).performClick();
        // After one tap, the title shows the number of selected works, 1.
        assertEquals("1", ((TextView) gallery.findViewById(R.id.frames_gallery_title)).getText().toString());
        gallery.findViewById(R.id.frames_gallery_share).performClick();
        GridView grid = gallery.findViewById(R.id.share_gridview);
        assertEquals(1, grid.getAdapter().getCount());
        // Position 0 is the only app in the grid. Its view is built with a null convertView, only
        // so it can be passed to the click.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent sent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        assertEquals("com.example.share", sent.getComponent().getPackageName());
        // One selected work gives one stream URI.
        assertEquals(1, sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        // Once the intent is sent, the share button is no longer shown.
        assertFalse(gallery.findViewById(R.id.frames_gallery_share).isShown());

        deleteFirst(gallery, list);
        // The delete runs in the background, so the test polls until the file is gone and the
        // success toast is the latest toast.
        FramesTestSupport.waitFor(() -> !first.exists() && app.getString(R.string.delete_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(second.exists());
        // One row remains, so the delete also removed the first path from the fake store.
        assertEquals(1, FakeMediaProvider.rows.size());

        deleteFirst(gallery, list);
        // With nothing left, the empty layout appears in place of the list, so the test polls
        // until the view exists.
        FramesTestSupport.waitFor(() -> !second.exists() && gallery.findViewById(R.id.empty_gallery_layout_id) != null);
        View empty = gallery.findViewById(R.id.empty_gallery_layout_id);
        assertEquals(View.VISIBLE, empty.getVisibility());
        empty.findViewById(R.id.empty_bt).performClick();
        // The empty page's button starts the home activity, named here by class.
        assertEquals("com.components.MainActivity", shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
    }

    private static View cell(ListView list, int index) {
        // a day's heading, then its works three a row
        return ((ViewGroup) list.getChildAt(1)).getChildAt(index);
    }

    private static void deleteFirst(GalleryActivity gallery, ListView list) throws Exception {
        // A delete reloads the list, so the test waits until it is rebuilt with a visible first
        // cell.
        FramesTestSupport.waitFor(() -> list.getChildCount() > 1 && cell(list, 0).getVisibility() == View.VISIBLE);
        cell(list, 0).performClick();
        gallery.findViewById(R.id.frames_gallery_delete).performClick();
        // The confirm dialog is the latest one shown, and its positive button confirms the delete.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}

/*
 * Exercises TemplateActivity's tabbed list and DownloadManager. The test instance subscribes to
 * EventBus: onProgress appends every ProgressEvent to events, and each test reads that list after
 * registering. The first test opens the list from a host activity and downloads the first
 * template, then checks the event, the button text and the progress bar, and finally opens the
 * gallery. The second test calls DownloadManager directly with a broken URL and expects both a
 * DownloadListener and the bus to hear of the failure. The third test puts two cells into progress
 * states, fails the first one's download, and checks that only that cell's button is reset.
 */
package com.evvemex.camera.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evvemex.camera.R;
import com.evvemex.camera.template.bean.StoreOnlineBean;
import com.evvemex.camera.template.view.TemplateActivity;
import com.evvemex.camera.template.view.gallery.GalleryActivity;
import com.evvemex.camera.template.widget.TemplateItem;

import defaultpackage.DownloadListener;
import defaultpackage.DownloadManager;
import defaultpackage.EventBus;
import defaultpackage.ProgressEvent;
import defaultpackage.StoreManager;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 1: the template list shows the catalogue's tabs; a template not on the device downloads
 * with its progress shown and then opens the photo picker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TemplateListTest {

    private Application app;
    /**
     * JUnit builds a new instance for each test method, so this list starts empty in every test.
     */
    private final List<ProgressEvent> events = new ArrayList<>();

    /**
     * ThreadMode.MAIN delivers on the main thread, which is the thread the test body runs on under
     * Robolectric, so the list is only touched from one thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgress(ProgressEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        app = FramesTestSupport.startApp();
        FramesTestSupport.initResources();
    }

    @Test
    public void downloadsThenOpensATemplate() throws Exception {
        // the home screen starts it
        android.app.Activity home = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        TemplateActivity.start(home, "Banner");
        Intent intent = shadowOf(home).getNextStartedActivity();
        TemplateActivity activity = Robolectric.buildActivity(TemplateActivity.class, intent).setup().get();
        // Registration comes after the screen is up, so events posted earlier are not collected.
        EventBus.getDefault().register(this);

        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Family", pager.getAdapter().getPageTitle(1));
        // findViewById returns the first RecyclerView in the pager's view tree.
        RecyclerView list = pager.findViewById(R.id.recycler_view);
        // The list fills asynchronously, so the count is only read once cells exist.
        FramesTestSupport.waitFor(() -> list.getChildCount() > 0);
        assertEquals(13, list.getAdapter().getItemCount());

        View cell = list.findViewHolderForAdapterPosition(0).itemView;
        TextView button = cell.findViewById(R.id.store_download);
        // A template that is not installed shows the store_free text on its button.
        assertEquals(app.getString(R.string.store_free), button.getText().toString());
        StoreOnlineBean cover = FramesTestSupport.template(0, 0);
        assertFalse(StoreManager.isBeanPackageInstalled(cover));

        cell.findViewById(R.id.store_download_layout).performClick();
        // The install and the first event can arrive in either order, so waitFor requires both.
        FramesTestSupport.waitFor(() -> StoreManager.isBeanPackageInstalled(cover) && !events.isEmpty());
        // The first event of this successful download carries status 1, while the failing download
        // in the next test posts 3.
        assertEquals(1, events.get(0).status);
        assertEquals(cover.getPkgName(), events.get(0).packageName);
        assertEquals(app.getString(R.string.store_apply), button.getText().toString());
        assertEquals(100, ((android.widget.ProgressBar) cell.findViewById(R.id.store_progressBar)).getProgress());

        // The second click on the same cell, now installed, opens the picker instead of
        // downloading again.
        cell.findViewById(R.id.store_download_layout).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(cover.getPkgName(), gallery.getStringExtra("IMAGE_TMEPLATE_PKG_NAME"));
        // This template expects 1 image, while the detail test's template expects 3.
        assertEquals(1, gallery.getIntExtra("EXTRA_IMG_NUM", 0));
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void aFailedDownloadIsReportedToEveryListener() throws Exception {
        StoreOnlineBean cover = FramesTestSupport.template(0, 0);
        // the package host has no such file
        java.lang.reflect.Field url = StoreOnlineBean.class.getDeclaredField("downloadUrl");
        url.setAccessible(true);
        url.set(cover, "http://templates.example/masks/missing.png");
        final List<String> errors = new ArrayList<>();
        // The listener is matched by the package name it returns and records every name it
        // receives in onError.
        DownloadManager.getInstance().addDownloadListener(new DownloadListener() {
            @Override
            public String getPkgName() {
                return cover.getPkgName();
            }

            @Override
            public void onProgress(String pkgName, int progress) {
            }

            @Override
            public void onError(String pkgName) {
                errors.add(pkgName);
            }
        });
        EventBus.getDefault().register(this);
        DownloadManager.getInstance().download(cover, 5);
        // Both failure channels are awaited: the listener's onError and a ProgressEvent on the
        // bus.
        FramesTestSupport.waitFor(() -> !errors.isEmpty() && !events.isEmpty());
        // After the failure the event status is 3, the manager reports status 1, the package is no
        // longer downloading, and nothing was installed.
        assertEquals(3, events.get(0).status);
        assertEquals(1, DownloadManager.getInstance().getStatus(cover.getPkgName()));
        assertFalse(DownloadManager.getInstance().isDownloading(cover.getPkgName()));
        assertFalse(StoreManager.isBeanPackageInstalled(cover));
        assertTrue(errors.contains(cover.getPkgName()));
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void aDownloadFailingAtNoProgressFreesOnlyItsOwnButton() throws Exception {
        android.app.Activity home = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        TemplateActivity.start(home, "Banner");
        TemplateActivity activity = Robolectric.buildActivity(TemplateActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView list = activity.findViewById(R.id.viewpager).findViewById(R.id.recycler_view);
        FramesTestSupport.waitFor(() -> list.getChildCount() > 1);
        // The cells are cast to TemplateItem so the test can drive updateState directly and skip a
        // real download.
        TemplateItem cover = (TemplateItem) list.findViewHolderForAdapterPosition(0).itemView;
        TemplateItem other = (TemplateItem) list.findViewHolderForAdapterPosition(1).itemView;
        TextView button = cover.findViewById(R.id.store_download);
        TextView otherButton = other.findViewById(R.id.store_download);
        // the cover's download has reported 0 %, another template's 40 %
        cover.updateState(0);
        other.updateState(40);
        assertFalse(button.isEnabled());

        StoreOnlineBean bean = FramesTestSupport.template(0, 0);
        java.lang.reflect.Field url = StoreOnlineBean.class.getDeclaredField("downloadUrl");
        url.setAccessible(true);
        url.set(bean, "http://templates.example/masks/missing.png");
        DownloadManager.getInstance().download(bean, 5);
        String free = app.getString(R.string.store_free);
        // The cover's button shows store_free again only after its own download has failed.
        FramesTestSupport.waitFor(() -> free.equals(button.getText().toString()));
        assertTrue(button.isEnabled());
        // The other cell keeps its 40% text, so the failure reset only the cell with the matching
        // package.
        assertEquals("40%", otherButton.getText().toString());
    }
}

/*
 * Drives TemplateDetailActivity under Robolectric the way a tap in the template list would. A
 * plain host activity calls TemplateDetailActivity.start, the test takes the intent that call
 * fired, and it builds the detail screen from that intent. The first test checks the pager
 * position and indicator, the author link, the download button trading places with its progress
 * ring, and the gallery launch once the template is installed. The second test points
 * NetworkManager at a closed local port, starts a download, destroys the screen, and then idles
 * the main looper past the time the failure message is due.
 */
package com.evvemex.camera.template;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.evvemex.camera.R;
import com.evvemex.camera.template.bean.StoreOnlineBean;
import com.evvemex.camera.template.view.TemplateDetailActivity;
import com.evvemex.camera.template.view.gallery.GalleryActivity;
import com.evvemex.camera.template.widget.CircleFillProgressView;

import defaultpackage.DownloadManager;
import defaultpackage.NetworkManager;
import defaultpackage.StoreManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 2: the detail pager opens on the tapped template of its tab, links to the author, and its
 * button downloads the template (with its ring) and then opens it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TemplateDetailTest {

    /**
     * Runs before each test, so both tests start from FramesTestSupport's app and resources.
     */
    @Before
    public void setUp() throws Exception {
        FramesTestSupport.startApp();
        FramesTestSupport.initResources();
    }

    @Test
    public void showsDownloadsAndOpensATemplate() throws Exception {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // the second template of the second tab, as a template list icon tap opens it
        TemplateDetailActivity.start(list, 1, 1, "AllTemplate", false);
        // The detail screen is built from the exact intent the start helper fired, so it gets the
        // same extras a real list tap would send.
        Intent intent = shadowOf(list).getNextStartedActivity();
        TemplateDetailActivity activity = Robolectric.buildActivity(TemplateDetailActivity.class, intent).setup().get();

        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(18, pager.getAdapter().getCount());
        // The indicator is 1-based: current item 14 plus one, over a count of 18, gives "15/18".
        assertEquals(14, pager.getCurrentItem());
        assertEquals("15/18", ((TextView) activity.findViewById(R.id.tv_indicator)).getText().toString());
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its page
        // fragments, so this fetches the fragment at position 14, which is the page on screen.
        View page = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":14").getView();
        StoreOnlineBean bean = FramesTestSupport.template(1, 1);
        assertEquals("Generations", ((TextView) page.findViewById(R.id.sticker_name)).getText().toString());
        assertEquals(bean.getStory(), ((TextView) page.findViewById(R.id.story)).getText().toString());

        // The author link leaves the app through an ACTION_VIEW intent, so the test checks the
        // intent that was started instead of a visible result.
        page.findViewById(R.id.author).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://studio-b.example/", browser.getDataString());

        View button = page.findViewById(R.id.iv_category_download);
        CircleFillProgressView ring = page.findViewById(R.id.progress_view);
        // The swap from button to ring happens within the click, before any download work, so it
        // can be asserted at once.
        button.performClick();
        assertEquals(View.VISIBLE, ring.getVisibility());
        assertEquals(View.GONE, button.getVisibility());
        // The download runs asynchronously, so waitFor polls until the package is installed and
        // the button is visible again.
        FramesTestSupport.waitFor(() -> StoreManager.isBeanPackageInstalled(bean) && button.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, ring.getVisibility());
        assertEquals(activity.getString(R.string.download_success), ShadowToast.getTextOfLatestToast());

        // With the package now installed, the same button opens the gallery instead of downloading
        // again.
        button.performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(bean.getPkgName(), gallery.getStringExtra("IMAGE_TMEPLATE_PKG_NAME"));
        // The default of 0 means a missing extra cannot pass for the expected 3 images.
        assertEquals(3, gallery.getIntExtra("EXTRA_IMG_NUM", 0));
    }

    /**
     * Passes when idling the looper after the screen is destroyed throws nothing.
     */
    @Test
    public void aDownloadFailingAfterTheDetailClosesShowsNothing() throws Exception {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        TemplateDetailActivity.start(list, 1, 1, "AllTemplate", false);
        ActivityController<TemplateDetailActivity> detail = Robolectric.buildActivity(TemplateDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        View page = detail.get().getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":14").getView();
        StoreOnlineBean bean = FramesTestSupport.template(1, 1);
        // the template host cannot be reached
        java.net.ServerSocket socket = new java.net.ServerSocket(0);
        socket.close();
        System.setProperty(NetworkManager.BASE_URL_SETTING, "http://127.0.0.1:" + socket.getLocalPort());
        // init runs after the property is set so that the new base URL applies to the download
        // started below.
        NetworkManager.getInstance().init();
        page.findViewById(R.id.iv_category_download).performClick();
        // The screen goes through pause, stop and destroy while the download is still under way,
        // so the failure arrives after the screen is gone.
        detail.pause().stop().destroy();
        // getStatus returning 1 is the state TemplateListTest asserts after a failed download.
        FramesTestSupport.waitFor(() -> DownloadManager.getInstance().getStatus(bean.getPkgName()) == 1);
        // the failure message of the closed screen was due a second after the failure
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}

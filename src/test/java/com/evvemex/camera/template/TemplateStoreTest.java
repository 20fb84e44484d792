/*
 * Runs TemplateStoreActivity, StoreMoreActivity and MyTemplateActivity against the catalogue
 * served through FramesTestSupport. The first test follows the first template from the store page
 * through the download dialog, the gallery launch and the category's more list, and then deletes
 * it in My Templates. The second test starts with NetworkManager pointed at a closed port, waits
 * for the retry control, points it back at FramesTestSupport.server and retries. The third test
 * builds a StoreSelectBanner on its own and checks the tab order and each tab's images.
 */
package com.evvemex.camera.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvemex.camera.R;
import com.evvemex.camera.template.bean.StoreOnlineBean;
import com.evvemex.camera.template.view.MyTemplateActivity;
import com.evvemex.camera.template.view.StoreMoreActivity;
import com.evvemex.camera.template.view.TemplateStoreActivity;
import com.evvemex.camera.template.view.gallery.GalleryActivity;
import com.evvemex.camera.template.widget.StoreContentView;
import com.evvemex.camera.template.widget.StorePage;
import com.evvemex.camera.template.widget.StoreSelectBanner;

import defaultpackage.ResourceManager;
import defaultpackage.StoreManager;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 3: the store lists the catalogue it asks the server for, downloads a template behind its
 * download dialog, opens a category's list, and the downloaded templates can be removed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TemplateStoreTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = FramesTestSupport.startApp();
    }

    @Test
    public void listsDownloadsAndManagesTemplates() throws Exception {
        TemplateStoreActivity store = Robolectric.buildActivity(TemplateStoreActivity.class,
                new Intent(app, TemplateStoreActivity.class)).setup().get();
        // The page at index 6 of the content view is the one holding the catalogue list.
        StorePage page = ((StoreContentView) store.findViewById(R.id.content)).getPage(6);
        // Data and rendered cells arrive asynchronously, so waitFor needs both a non-empty list
        // and a download button in the view tree.
        FramesTestSupport.waitFor(() -> !page.getDatas().isEmpty() && page.findViewById(R.id.store_download_layout) != null);
        // 3 category headings and their templates two a row: 7 + 2 + 1 rows
        assertEquals(13, page.getDatas().size());
        assertEquals("Templates", ((TextView) store.findViewById(R.id.filter_store_top_name)).getText().toString());

        StoreOnlineBean cover = FramesTestSupport.template(0, 0);
        // findViewById returns the first download button on the page, which is the cell of
        // template(0, 0).
        page.findViewById(R.id.store_download_layout).performClick();
        // DialogFragment.show only commits a transaction, so pending transactions are run here to
        // make the dialog findable by its tag.
        store.getFragmentManager().executePendingTransactions();
        assertNotNull(store.getFragmentManager().findFragmentByTag("download_dialog"));
        // The dialog removes itself once the download ends, so the wait needs both the install and
        // the dialog being gone.
        FramesTestSupport.waitFor(() -> StoreManager.isBeanPackageInstalled(cover)
                && store.getFragmentManager().findFragmentByTag("download_dialog") == null);

        page.findViewById(R.id.store_download_layout).performClick();
        Intent gallery = shadowOf(store).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(cover.getPkgName(), gallery.getStringExtra("IMAGE_TMEPLATE_PKG_NAME"));

        ArrayList<View> more = new ArrayList<>();
        // findViewsWithText collects views whose text contains the frames_more string, ignoring
        // case, and the first match is clicked.
        page.findViewsWithText(more, app.getString(R.string.frames_more), View.FIND_VIEWS_WITH_TEXT);
        more.get(0).performClick();
        Intent moreIntent = shadowOf(store).getNextStartedActivity();
        // The more list receives its category through EXTRA_PARENT_ID, and the test checks the
        // catalogue's value "4011".
        assertEquals("4011", moreIntent.getStringExtra("EXTRA_PARENT_ID"));
        StoreMoreActivity moreActivity = Robolectric.buildActivity(StoreMoreActivity.class, moreIntent).setup().get();
        assertEquals("Cover", ((TextView) moreActivity.findViewById(R.id.filter_store_top_name)).getText().toString());
        StorePage morePage = ((StoreContentView) moreActivity.findViewById(R.id.content)).getPage(0);
        // the opened-on template, then the other 12 two a row
        assertEquals(7, morePage.getDatas().size());

        store.findViewById(R.id.filter_store_top_my_filter).performClick();
        Intent mine = shadowOf(store).getNextStartedActivity();
        assertEquals(MyTemplateActivity.class.getName(), mine.getComponent().getClassName());
        MyTemplateActivity myTemplates = Robolectric.buildActivity(MyTemplateActivity.class, mine).setup().get();
        ListView list = myTemplates.findViewById(R.id.frames_my_template_list);
        // Only the template downloaded above is installed, so exactly one row is expected.
        FramesTestSupport.waitFor(() -> list.getChildCount() == 1);
        ArrayList<View> delete = new ArrayList<>();
        list.getChildAt(0).findViewsWithText(delete, app.getString(R.string.frames_delete), View.FIND_VIEWS_WITH_TEXT);
        delete.get(0).performClick();
        // Clicking delete removes the template from ResourceManager at once and leaves the
        // empty-state view visible.
        assertFalse(ResourceManager.getInstance().hasMagazine(cover.getPkgName()));
        assertEquals(View.VISIBLE, myTemplates.findViewById(R.id.frames_my_template_empty).getVisibility());
    }

    @Test
    public void aFailedCatalogueRequestCanBeRetried() throws Exception {
        // nothing listens at the server address at first
        java.net.ServerSocket socket = new java.net.ServerSocket(0);
        // The port is read before the socket closes, and nothing is then bound to it.
        int closedPort = socket.getLocalPort();
        socket.close();
        System.setProperty(defaultpackage.NetworkManager.BASE_URL_SETTING, "http://127.0.0.1:" + closedPort);
        defaultpackage.NetworkManager.getInstance().init();
        TemplateStoreActivity store = Robolectric.buildActivity(TemplateStoreActivity.class,
                new Intent(app, TemplateStoreActivity.class)).setup().get();
        StorePage page = ((StoreContentView) store.findViewById(R.id.content)).getPage(6);
        ArrayList<View> retry = new ArrayList<>();
        // findViewsWithText appends to the list, so it is cleared on each poll, and isShown
        // requires the view and all its ancestors to be visible.
        FramesTestSupport.waitFor(() -> {
            retry.clear();
            page.findViewsWithText(retry, app.getString(R.string.frames_retry), View.FIND_VIEWS_WITH_TEXT);
            return !retry.isEmpty() && retry.get(0).isShown();
        });

        // The base URL is switched back to the support server before retrying, and init is called
        // again so the change takes effect.
        System.setProperty(defaultpackage.NetworkManager.BASE_URL_SETTING, "http://127.0.0.1:" + FramesTestSupport.server.getPort());
        defaultpackage.NetworkManager.getInstance().init();
        retry.get(0).performClick();
        // A successful retry gives the same 13 rows as the first test.
        FramesTestSupport.waitFor(() -> page.getDatas().size() == 13);
    }

    @Test
    public void bannerTabsShowTheirOwnImagesInListOrder() throws Exception {
        // The banner is built from the application context without an activity.
        StoreSelectBanner banner = new StoreSelectBanner(app);
        banner.addTab(1, R.drawable.store_icon_apply, R.drawable.store_icon_downloaded_nowhitebg, R.string.store_template, true);
        // a tab put in front of the first
        banner.addTab(0, 2, R.drawable.store_icon_apply, R.drawable.store_icon_downloaded_nowhitebg, R.string.frames_more, false);
        // The tab inserted at index 0 carries tag 2 and now comes before the tab tagged 1.
        assertEquals(2, banner.getChildAt(0).getTag());
        assertEquals(1, banner.getChildAt(1).getTag());
        View tab = banner.getChildAt(1);
        // Robolectric's shadow drawable records the resource id it was created from, which is how
        // the tab's icon and new-flag images are checked.
        assertEquals(R.drawable.store_icon_apply,
                shadowOf(((ImageView) tab.findViewById(R.id.tab_icon)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.store_icon_downloaded_nowhitebg,
                shadowOf(((ImageView) tab.findViewById(R.id.tab_new_flag)).getDrawable()).getCreatedFromResId());
    }
}

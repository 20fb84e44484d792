/*
 * Checks ResourceManager's template table, and the catalogue lists built beside it, against the
 * four templates seeded at start-up and the three-tab catalogue the local server returns. One test
 * walks through queries, a repeat init, replacement of a saved row, removal, and then the
 * store-side lists, so each step sees the state the previous one left.
 */
package com.evvemex.camera.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evvemex.camera.template.bean.MagazineBean;
import com.evvemex.camera.template.bean.StoreOnlineBean;

import defaultpackage.OnlineStoreManager;
import defaultpackage.ResourceManager;
import defaultpackage.TemplateDataManager;
import defaultpackage.TemplateListManager;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 6: the template table is seeded once at start-up and answers the queries the screens use;
 * the catalogue from the server gives the one template list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TemplateDataTest {

    @Before
    public void setUp() throws Exception {
        // Only app state is reset here; initResources runs inside the test itself.
        FramesTestSupport.startApp();
    }

    @Test
    public void seedsQueriesAndReplacesTemplates() throws Exception {
        FramesTestSupport.initResources();
        ResourceManager manager = ResourceManager.getInstance();

        List<MagazineBean> all = manager.queryMagazines(false);
        // Four templates are seeded, with the single-photo one first.
        assertEquals(4, all.size());
        assertEquals("com.evvemex.camera.template.single", all.get(0).getPackageName());
        // The query returns the templates taking two photos, and only duo does.
        List<MagazineBean> duo = manager.queryBySrcImageNum(2, false);
        assertEquals(1, duo.size());
        assertEquals("com.evvemex.camera.template.duo", duo.get(0).getPackageName());
        assertTrue(manager.isPackageAdded("com.evvemex.camera.template.quad"));

        // a second start does not seed again
        ResourceManager.getInstance().init();
        // The count is still four after a second init, so existing rows were not seeded again.
        assertEquals(4, manager.queryMagazines(false).size());

        // saving a package again replaces its row
        MagazineBean bean = new MagazineBean();
        bean.setPackageName("com.evvemex.camera.template.duo");
        bean.setSrcImageNum(2);
        bean.setApkUrl("/x/duo.png");
        // Saving under an existing package name overwrites its row: the count stays at one and the
        // URL is the new one.
        manager.saveMagazine(bean);
        duo = manager.queryBySrcImageNum(2, false);
        assertEquals(1, duo.size());
        assertEquals("/x/duo.png", duo.get(0).getApkUrl());

        manager.removeMagazine("com.evvemex.camera.template.duo");
        // After removal, both hasMagazine and isPackageAdded report the package as gone.
        assertFalse(manager.hasMagazine("com.evvemex.camera.template.duo"));
        assertFalse(manager.isPackageAdded("com.evvemex.camera.template.duo"));

        // the catalogue's tabs are the one list every screen reads; templates take the store's type
        List<StoreOnlineBean> tabs = TemplateListManager.getInstance().getTemplates();
        assertEquals(3, tabs.size());
        // Both managers must return equal tab lists.
        assertEquals(tabs, TemplateDataManager.getInstance().getTemplateTabs());
        assertEquals("Popular", TemplateListManager.getInstance().getTitles().get(0));
        StoreOnlineBean cover = tabs.get(0).getChildModules().get(0);
        // A catalogue template's module type is 5, the same id CollageTest expects the router to
        // map to CollageActivity.
        assertEquals(5, OnlineStoreManager.getInstance().getModuleType(cover));
        // getCategory gives back the tab the template was taken from.
        assertEquals(tabs.get(0), OnlineStoreManager.getInstance().getCategory(cover));
    }
}

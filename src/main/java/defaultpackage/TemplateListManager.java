/*
 * A singleton view over the online store's data for OnlineStoreManager.STORE_ID. The list and its
 * titles are worked out from the current store data on every call, so they change as soon as that
 * data is loaded.
 */
package defaultpackage;

import com.evvemex.camera.template.bean.StoreOnlineBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The template tabs: the categories of store 401, each holding its templates. The list screen,
 * the detail pager and the home cards all read this one list.
 */
public class TemplateListManager {

    private static final TemplateListManager instance = new TemplateListManager();

    public static TemplateListManager getInstance() {
        return instance;
    }

    /**
     * Empty until the catalogue has been loaded.
     */
    public List<StoreOnlineBean> getTemplates() {
        StoreOnlineBean store = OnlineStoreManager.getInstance().getStoreData(OnlineStoreManager.STORE_ID);
        // A fresh empty list is returned for each call while the store is missing.
        return store == null ? new ArrayList<StoreOnlineBean>() : store.getChildModules();
    }

    /**
     * Another name for getTemplates.
     */
    public List<StoreOnlineBean> getBeans() {
        return getTemplates();
    }

    public List<String> getTitles() {
        // The titles follow the order of the templates, so index i of one matches index i of the
        // other.
        List<String> titles = new ArrayList<>();
        for (StoreOnlineBean bean : getTemplates()) {
            titles.add(bean.getName());
        }
        return titles;
    }
}

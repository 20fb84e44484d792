/*
 * A singleton that delegates to TemplateListManager, so both managers always return the same tabs.
 */
package defaultpackage;

import com.evvemex.camera.template.bean.StoreOnlineBean;

import java.util.List;

/**
 * The template tabs for the detail pager; the same list as TemplateListManager's.
 */
public class TemplateDataManager {

    private static final TemplateDataManager instance = new TemplateDataManager();

    public static TemplateDataManager getInstance() {
        return instance;
    }

    public List<StoreOnlineBean> getTemplateTabs() {
        // Each call reads the current catalogue and does not cache it.
        return TemplateListManager.getInstance().getTemplates();
    }
}

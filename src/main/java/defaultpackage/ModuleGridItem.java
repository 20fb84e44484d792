/*
 * Wraps several store templates as one row of type TYPE_GRID; the list is kept as given, not
 * copied.
 */
package defaultpackage;

import com.evvemex.camera.template.bean.StoreOnlineBean;

import java.util.List;

/**
 * A store row of templates side by side.
 */
public class ModuleGridItem implements TypedItem {

    private final List<StoreOnlineBean> modules;

    public ModuleGridItem(List<StoreOnlineBean> modules) {
        this.modules = modules;
    }

    public List<StoreOnlineBean> getModules() {
        return modules;
    }

    @Override
    public int getType() {
        return TYPE_GRID;
    }
}

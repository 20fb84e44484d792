/*
 * Wraps one store module as a list row whose type is TYPE_SIZED, letting a typed list tell it
 * apart from other rows.
 */
package defaultpackage;

import com.evvemex.camera.template.bean.StoreOnlineBean;

/**
 * A store row showing one module across the whole width: a category's heading, or the template
 * a list was opened on.
 */
public class SizedModuleItem implements TypedItem {

    private final StoreOnlineBean module;

    public SizedModuleItem(StoreOnlineBean module) {
        this.module = module;
    }

    public StoreOnlineBean getModule() {
        return module;
    }

    @Override
    public int getType() {
        return TYPE_SIZED;
    }
}

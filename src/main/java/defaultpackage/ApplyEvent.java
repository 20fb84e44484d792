/*
 * Carries the StoreOnlineBean of the tapped template from its button to whoever handles the event.
 */
package defaultpackage;

import com.evvemex.camera.template.bean.StoreOnlineBean;

/**
 * A template's download-or-apply button was tapped.
 */
public class ApplyEvent {
    private final StoreOnlineBean bean;

    public ApplyEvent(StoreOnlineBean bean) {
        this.bean = bean;
    }

    public StoreOnlineBean getBean() {
        return bean;
    }
}

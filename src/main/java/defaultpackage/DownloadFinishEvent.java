/*
 * Event carrying the downloaded StoreOnlineBean. Its one-shot flag lets only one of several
 * subscribers act on it.
 */
package defaultpackage;

import com.evvemex.camera.template.bean.StoreOnlineBean;

/**
 * Posted once a template package has been downloaded and saved.
 */
public class DownloadFinishEvent {
    private final StoreOnlineBean bean;
    private boolean handled;

    public DownloadFinishEvent(StoreOnlineBean bean) {
        this.bean = bean;
    }

    public StoreOnlineBean getBean() {
        return bean;
    }

    /**
     * Marks the event as seen; true only for the first receiver.
     */
    public synchronized boolean handle() {
        // Synchronized, so receivers on different threads still see exactly one true.
        boolean first = !handled;
        handled = true;
        return first;
    }
}

/*
 * Process-wide singleton holding face scan items fetched once at creation and a usage bit set kept
 * in step with PrefsSettings.
 */
package defaultpackage;

import com.evvemex.camera.bean.FaceScanBean;

import java.util.List;

public class ScanState {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built object.
     */
    public static volatile ScanState instance;

    /**
     * -1 means "not loaded yet", so the first addFlag reads the stored value.
     */
    private int flags = -1;
    private List<FaceScanBean> faceScans;

    private ScanState() {
        faceScans = HomeContentRepository.getInstance().getFlowBeans(false);
    }

    public static ScanState getInstance() {
        if (instance == null) {
            synchronized (ScanState.class) {
                if (instance == null) {
                    instance = new ScanState();
                }
            }
        }
        return instance;
    }


    public void addFlag(int flag) {
        if (flags < 0) {
            flags = PrefsSettings.getFunUsage();
        }
        // ORs the bit in and saves the result.
        flags |= flag;
        PrefsSettings.setFunUsage(flags);
    }
}

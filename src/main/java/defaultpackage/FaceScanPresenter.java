/*
 * detectFace lets one frame at a time through the detecting flag and runs SecondaryImageTask on
 * the main thread. The listener clears the flag and updates the tip, so frames that arrive
 * meanwhile are dropped rather than queued. The result cache is static, shared by every instance
 * and guarded by its map's lock, and it never holds more than one photo. onDestroy stops pending
 * work and further tip updates.
 */
package defaultpackage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import com.evvemex.camera.R;
import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The camera page's face helper. It looks for a face in the preview frames (one at a time) and
 * shows the no-face tip while there is none. It also keeps the last successful scan: the result
 * by photo path and the scan type it was made for, with the photo path stored under
 * MMKV_ID_FACE_DATA / KEY_FACE_IMG_PATH for the camera page's last-photo shortcut.
 */
public class FaceScanPresenter implements Presenter {

    /**
     * A raw List, holding whatever the scan returned; readers and writers both lock on this map.
     */
    private static final Map<String, List> cachedResults = new HashMap<>();
    private static int cachedScanType = -1;

    private final Activity activity;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SecondaryImageTask frameDetector = new SecondaryImageTask();
    /**
     * volatile because the detector callback clears it and the next detectFace call reads it.
     */
    private volatile boolean detecting;
    private boolean destroyed;

    public FaceScanPresenter(Activity activity) {
        this.activity = activity;
        frameDetector.setListener(new ResultCallback() {
            @Override
            public void onResult(List<FaceInfo> faceInfos) {
                // Cleared first, so the next frame is accepted even if the tip can't be shown; an
                // error leaves the tip as it was.
                detecting = false;
                showFaceTip(!faceInfos.isEmpty());
            }

            @Override
            public void onError(Exception exception) {
                detecting = false;
            }
        });
    }

    /** Looks for a face in a preview frame; frames that come while one is in work are skipped. */
    public void detectFace(final Bitmap frame, boolean frontCamera) {
        if (detecting || destroyed || frame == null) {
            return;
        }
        detecting = true;
        mainHandler.post(() -> {
            // Checked again because destruction can come between posting and running; the flag is
            // reset so it is not left set.
            if (destroyed) {
                detecting = false;
                return;
            }
            frameDetector.process(frame, null);
        });
    }

    private void showFaceTip(boolean hasFace) {
        if (destroyed) {
            return;
        }
        TextView tip = activity.findViewById(R.id.tv_tip);
        // An invisible tip is left untouched, so other states that hide it are not overridden.
        if (tip != null && tip.getVisibility() != android.view.View.INVISIBLE) {
            // An empty string clears the tip while a face is in view.
            tip.setText(hasFace ? "" : activity.getString(R.string.tip_no_face));
        }
    }

    /** The scan type of the cached result, -1 when there is none. */
    public int getScanType() {
        return cachedScanType;
    }

    public List getCachedResult(String path) {
        synchronized (cachedResults) {
            return path == null ? null : cachedResults.get(path);
        }
    }

    /** Keeps a successful scan of the photo at path for the last-photo shortcut. */
    public static void cacheResult(int scanType, String path, List result) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        synchronized (cachedResults) {
            // Cleared first, so a lookup by an older path returns null once a newer photo is
            // cached.
            cachedResults.clear();
            cachedResults.put(path, result);
            cachedScanType = scanType;
        }
        // Written outside the lock; a blank path returned earlier and stored nothing.
        MMKV.mmkvWithID("MMKV_ID_FACE_DATA").encode("KEY_FACE_IMG_PATH", path);
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        // Drops queued detections; results that still arrive later are ignored by showFaceTip's
        // destroyed check.
        mainHandler.removeCallbacksAndMessages(null);
    }
}

/*
 * Gets the emotions of the given type from EmotionRepository on the calling thread, then posts
 * their delivery to the listener. The post goes through the activity's decor view when the context
 * is an activity with a window, and through a main-looper Handler otherwise. The context must
 * implement EmotionResultProcessor.EmotionListener, or the constructor's cast throws
 * ClassCastException.
 */
package defaultpackage;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evvemex.camera.bean.EmotionBean;

import java.util.List;

/**
 * Hands the meme templates of one kind (0 all, 1 dynamic, 2 static) from EmotionRepository to
 * its EmotionListener, later on the main thread: on an activity after the window's first layout,
 * so the screen's list and views exist by then.
 */
public class ModelPresenter implements Presenter {

    private final Context context;
    private final EmotionResultProcessor.EmotionListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    public ModelPresenter(Context context) {
        this.context = context;
        this.listener = (EmotionResultProcessor.EmotionListener) context;
    }

    public void setMode(int type) {
        List<EmotionBean> emotions = EmotionRepository.getInstance().getEmotions(type);
        Runnable report = () -> {
            // The flag is read when the runnable runs, not when it is posted, so an onDestroy in
            // between drops the delivery.
            if (!destroyed) {
                listener.onEmotions(emotions);
            }
        };
        if (context instanceof Activity && ((Activity) context).getWindow() != null) {
            ((Activity) context).getWindow().getDecorView().post(report);
        } else {
            mainHandler.post(report);
        }
    }

    public void setCurrentTab(int type) {
        setMode(type);
    }

    /** How many templates the first (dynamic) tab holds. */
    public int getFirstTabCount() {
        // The returned list is discarded; the count returned is whatever getVipCount reports after
        // this call.
        EmotionRepository.getInstance().getEmotions(0);
        return EmotionRepository.getInstance().getVipCount();
    }

    @Override
    public void onDestroy() {
        destroyed = true;
    }
}

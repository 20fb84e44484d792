/*
 * Relays face-detection results from two workers to one listener, held only weakly. The
 * constructor wires the primary processor's callbacks to the onPrimary methods and the secondary
 * task's callbacks to the onSecondary methods. process posts the bitmap to a background handler,
 * where only the secondary task runs on it. Each callback reads listenerRef when it fires, so
 * setListener can swap or clear the listener at any time, and a result is dropped when no listener
 * is reachable.
 */
package defaultpackage;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.money.common.utils.thread.ThreadPool;

import java.lang.ref.WeakReference;
import java.util.List;

public class BitmapPresenter {
    /**
     * Weak, so the presenter does not keep the listener alive; once it is collected or cleared,
     * results are dropped.
     */
    private WeakReference<PresenterListener> listenerRef;
    private FaceDetectProcessor faceDetectProcessor = new FaceDetectProcessor();
    private SecondaryImageTask secondaryTask;

    public BitmapPresenter() {

        // Primary callbacks can arrive on whatever thread the processor uses, so the listener is
        // looked up fresh on each delivery.
        faceDetectProcessor.setListener(new ResultCallback() {
            @Override
            public void onResult(@NonNull List<FaceInfo> faceInfos) {
                PresenterListener listener = listenerRef != null ? listenerRef.get() : null;
                if (listener != null) {
                    listener.onPrimaryResult(faceInfos);
                }
            }

            @Override
            public void onError(@NonNull Exception e) {
                PresenterListener listener = listenerRef != null ? listenerRef.get() : null;
                if (listener != null) {
                    listener.onPrimaryError(e);
                }
            }
        });

        secondaryTask = new SecondaryImageTask();
        // Secondary results and errors go to the onSecondary methods, which keeps the two sources
        // apart for the listener.
        secondaryTask.setListener(new ResultCallback() {
            @Override
            public void onResult(@NonNull List<FaceInfo> faceInfos) {
                PresenterListener listener = listenerRef != null ? listenerRef.get() : null;
                if (listener != null) {
                    listener.onSecondaryResult(faceInfos);
                }
            }

            @Override
            public void onError(@NonNull Exception e) {
                PresenterListener listener = listenerRef != null ? listenerRef.get() : null;
                if (listener != null) {
                    listener.onSecondaryError(e);
                }
            }
        });

    }

    /**
     * A non-null listener replaces any previous one; null clears the reference so no further
     * results are delivered.
     */
    public void setListener(PresenterListener listener) {
        if (listener != null) {
            listenerRef = new WeakReference<>(listener);
        } else {
            if (listenerRef != null) {
                if (listenerRef.get() != null) {
                    listenerRef.clear();
                }
                listenerRef = null;
            }
        }
    }

    public void process(Bitmap bitmap) {
        dispatchBitmap(bitmap);
    }

    private void dispatchBitmap(final Bitmap bitmap) {
        // The work runs on the sub-thread handler, so process returns at once; the bitmap is
        // checked there because it may be recycled between posting and running.
        ThreadPool.getSubThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                if (bitmap != null && !bitmap.isRecycled() && secondaryTask != null) {
                    secondaryTask.process(bitmap, null);
                }
            }
        });
    }

    /**
     * Every method receives a non-null argument, and which one is called tells the listener
     * whether the primary or the secondary source produced it.
     */
    public interface PresenterListener {
        void onPrimaryError(@NonNull Exception exception);

        void onSecondaryError(@NonNull Exception exception);

        void onSecondaryResult(@NonNull List<FaceInfo> infos);

        void onPrimaryResult(@NonNull List<FaceInfo> infos);
    }
}

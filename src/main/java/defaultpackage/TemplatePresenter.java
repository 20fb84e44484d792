/*
 * Supplies a fixed set of two male and two female templates and runs the server blend of a user
 * photo with one chosen template. compare runs off the main thread: it encodes the photo, sends
 * the request, and writes the returned image to a file. Success records the file under the
 * template id and tells the listener on the main thread. Any failure along the way reports the
 * error and tells the listener it failed. onDestroy cancels requests that are still in flight.
 */
package defaultpackage;

import com.evvemex.camera.R;
import com.evvemex.camera.bean.face.FaceTemplateBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The foreign-look templates of the exotic blend report, and the blend of the face server
 * (/facesecret/foreign). Each result is kept as a file per template id.
 */
public class TemplatePresenter implements Presenter {
    private final FaceCompareHolder.CompareListener listener;
    /**
     * Maps a template id to the file of its last successful result. It is written only in the
     * main-thread success handler.
     */
    private final Map<String, String> results = new HashMap<>();
    /**
     * After onDestroy, adding to the disposed container disposes the new request at once, so
     * compare then does nothing.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public TemplatePresenter(FaceCompareHolder.CompareListener listener) {
        this.listener = listener;
    }

    /** Hands the male and female foreign-look templates to the listener. */
    public void loadTemplates() {
        List<FaceTemplateBean> male = new ArrayList<>();
        male.add(new FaceTemplateBean("foreign_m1", "欧美", null, 0, R.drawable.reports_tpl_foreign_m1));
        male.add(new FaceTemplateBean("foreign_m2", "北欧", null, 0, R.drawable.reports_tpl_foreign_m2));
        List<FaceTemplateBean> female = new ArrayList<>();
        female.add(new FaceTemplateBean("foreign_f1", "法式", null, 0, R.drawable.reports_tpl_foreign_f1));
        female.add(new FaceTemplateBean("foreign_f2", "拉美", null, 0, R.drawable.reports_tpl_foreign_f2));
        // Both lists are built anew and delivered synchronously on the calling thread.
        listener.onCompared(male, female);
    }

    /** A template is unlocked once its result has arrived. */
    public boolean isUnlocked(String templateId) {
        return results.containsKey(templateId);
    }

    public String resolveTemplateImage(String templateId) {
        // Returns null until a result has arrived, and also after every failure.
        return results.get(templateId);
    }

    public void compare(String imagePath, String templateId, String source) {
        // Because subscribeOn applies to fromCallable, encoding runs on the io scheduler. An
        // exception from the encoder, the request or the decoder goes to the error handler.
        disposables.add(Observable.fromCallable(() -> FaceImageCodec.encode(imagePath))
                .subscribeOn(SchedulerProvider.getInstance().io())
                .flatMap(image -> ApiHelper.getApiService().foreignStyle(new com.evvemex.camera.bean.request.ForeignRequest(image, templateId, source)))
                .observeOn(SchedulerProvider.getInstance().io())
                .map(response -> FaceImageCodec.decodeToFile(response.getData().getImage(), "foreign_"))
                .observeOn(SchedulerProvider.getInstance().mainThread())
                .subscribe(path -> {
                    // A second run for the same template replaces the earlier path.
                    results.put(templateId, path);
                    listener.onCompareResult(true, path);
                }, e -> {
                    ApiHelper.reportApiError("foreign", e);
                    listener.onCompareResult(false, null);
                }));
    }

    @Override
    public void onDestroy() {
        disposables.dispose();
    }
}

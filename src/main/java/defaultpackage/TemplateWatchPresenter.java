/*
 * Works like the blend presenter, but runs the server's outfit swap. notifyReady hands two fixed
 * templates per gender to the listener. startWatch encodes the photo on the io scheduler and posts
 * it with the template id and source. It decodes the returned image to a file with the prefix
 * "clothing_" and then returns to the main thread. There the file path is recorded per template
 * and the listener is told the result. Every error, whether from encoding, the request or a
 * response with no data, ends in onCompareResult(false, null).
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
 * The outfit templates of the change-clothing report, and the outfit swap of the face server
 * (/facesecret/changeClothes). Each result is kept as a file per template id.
 */
public class TemplateWatchPresenter implements Presenter {
    private final FaceCompareProcessor.CompareListener listener;
    /**
     * Holds template id to result file path. It fills only on success and is read by isUnlocked
     * and resolvePath.
     */
    private final Map<String, String> results = new HashMap<>();
    /**
     * Disposing it in onDestroy stops callbacks to a listener that has gone.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public TemplateWatchPresenter(FaceCompareProcessor.CompareListener listener) {
        this.listener = listener;
    }

    /** Hands the male and female outfit templates to the listener. */
    public void notifyReady() {
        List<FaceTemplateBean> male = new ArrayList<>();
        male.add(new FaceTemplateBean("cloth_m1", "西装", null, 0, R.drawable.reports_tpl_cloth_m1));
        male.add(new FaceTemplateBean("cloth_m2", "军装", null, 0, R.drawable.reports_tpl_cloth_m2));
        List<FaceTemplateBean> female = new ArrayList<>();
        female.add(new FaceTemplateBean("cloth_f1", "婚纱", null, 0, R.drawable.reports_tpl_cloth_f1));
        female.add(new FaceTemplateBean("cloth_f2", "旗袍", null, 0, R.drawable.reports_tpl_cloth_f2));
        // The call is synchronous, on the calling thread, with no network work.
        listener.onCompared(male, female);
    }

    /** A template is unlocked once its result has arrived. */
    public boolean isUnlocked(String templateId) {
        return results.containsKey(templateId);
    }

    public String resolvePath(String templateId) {
        // Returns null when no result has arrived for the id.
        return results.get(templateId);
    }

    public void startWatch(String imagePath, String templateId, String source) {
        // The flatMap hands the request to the API service. The observeOn that follows moves the
        // file decode back to an io thread, whichever thread the response arrived on.
        disposables.add(Observable.fromCallable(() -> FaceImageCodec.encode(imagePath))
                .subscribeOn(SchedulerProvider.getInstance().io())
                .flatMap(image -> ApiHelper.getApiService().changeClothes(new com.evvemex.camera.bean.request.ClothingRequest(image, templateId, source)))
                .observeOn(SchedulerProvider.getInstance().io())
                .map(response -> FaceImageCodec.decodeToFile(response.getData().getImage(), "clothing_"))
                .observeOn(SchedulerProvider.getInstance().mainThread())
                .subscribe(path -> {
                    // A repeated swap for the same template overwrites the stored path.
                    results.put(templateId, path);
                    listener.onCompareResult(true, path);
                }, e -> {
                    ApiHelper.reportApiError("changeClothes", e);
                    listener.onCompareResult(false, null);
                }));
    }

    @Override
    public void onDestroy() {
        disposables.dispose();
    }
}

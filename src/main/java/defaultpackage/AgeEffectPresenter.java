/*
 * Runs one RxJava chain per request: encode the image, call kidFace, decode the response into a
 * file, then report on the main thread. All requests share one CompositeDisposable, so onDestroy
 * cancels any request in flight and the listener is not called after that.
 */
package defaultpackage;

import com.evvemex.camera.bean.request.KidFaceRequest;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Asks the face server for the photo at a younger age (/facesecret/faceCamKidFace) and hands the
 * listener the result's file path, or false and null when it failed.
 */
public class AgeEffectPresenter implements Presenter {
    private final StringResultCallback.Listener listener;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public AgeEffectPresenter(StringResultCallback.Listener listener) {
        this.listener = listener;
    }

    public void requestAgeEffect(String imagePath, String sex, String ethnicity, int age) {
        // fromCallable runs at subscription, so subscribeOn puts the encoding on the io scheduler
        // as well.
        disposables.add(Observable.fromCallable(() -> FaceImageCodec.encode(imagePath))
                .subscribeOn(SchedulerProvider.getInstance().io())
                .flatMap(image -> ApiHelper.getApiService().kidFace(new KidFaceRequest(image, sex, ethnicity, age)))
                .observeOn(SchedulerProvider.getInstance().io())
                .map(response -> FaceImageCodec.decodeToFile(response.getData(), "kid_" + age + "_"))
                .observeOn(SchedulerProvider.getInstance().mainThread())
                .subscribe(path -> listener.onResult(true, path), e -> {
                    // A failure in encoding, in the request or in decoding ends up here. It is
                    // reported, and the listener gets false and null.
                    ApiHelper.reportApiError("faceCamKidFace", e);
                    listener.onResult(false, null);
                }));
    }

    @Override
    public void onDestroy() {
        // A disposed CompositeDisposable disposes anything added later, so requests made after
        // this are cancelled at once.
        disposables.dispose();
    }
}

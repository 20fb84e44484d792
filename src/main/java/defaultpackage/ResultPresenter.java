/*
 * Sends a photo to the face server and hands the reply to its listener on the main thread. The
 * photo is encoded on the io scheduler and then sent, and the reply's data is delivered. Every
 * request started is held in one CompositeDisposable, which onDestroy clears.
 */
package defaultpackage;

import com.evvemex.camera.bean.request.PastAndPresentRequest;
import com.evvemex.camera.bean.response.PastAndPresentResponse;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Asks the face server for the photo as a person of a past dynasty (/facesecret/previousLife/v2).
 * A failed request is handed on as a reply without a picture.
 */
public class ResultPresenter implements Presenter {
    private final PastAndPresentCallback.Listener listener;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public ResultPresenter(PastAndPresentCallback.Listener listener) {
        this.listener = listener;
    }

    public void requestEffect(String imagePath, String gender, String dynasty) {
        // The chain subscribes on the io scheduler; observeOn moves only the delivery to the main
        // thread.
        disposables.add(Observable.fromCallable(() -> FaceImageCodec.encode(imagePath))
                .subscribeOn(SchedulerProvider.getInstance().io())
                .flatMap(image -> ApiHelper.getApiService().pastAndPresentLife(new PastAndPresentRequest(image, gender, dynasty)))
                .observeOn(SchedulerProvider.getInstance().mainThread())
                .subscribe(response -> listener.onPastAndPresent(response.getData()), e -> {
                    ApiHelper.reportApiError("previousLife/v2", e);
                    // The listener is called once per request either way; an empty response marks
                    // the failure.
                    listener.onPastAndPresent(new PastAndPresentResponse());
                }));
    }

    /** Writes a reply's base64 picture to a file and returns its path; null when there is none. */
    public static String savePicture(String pic) {
        try {
            return FaceImageCodec.decodeToFile(pic, "past_");
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onDestroy() {
        // Cuts off requests still in flight. After this, any later requestEffect is disposed as
        // soon as it is added.
        disposables.dispose();
    }
}

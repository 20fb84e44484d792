/*
 * Runs one face scan at a time. scan cancels any earlier scan, reads the photo and encodes it to
 * base64 on the io scheduler, posts it with the category to checkFace, turns the reply's "faces"
 * array into beans and reports on the main thread. The single Disposable field is the shared
 * state: cancel and onDestroy dispose it, so a dropped or older scan never reaches the listener.
 * The action key is only stored and handed back.
 */
package defaultpackage;

import android.util.Base64;

import com.evvemex.base.framework.BaseResponse;
import com.evvemex.base.http.Exception.ApiException;
import com.evvemex.camera.R;
import com.evvemex.camera.bean.face.AgeCameraFaceBean;
import com.evvemex.camera.bean.request.DetectFaceRequest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

/**
 * Scans a photo on the face server (/facesecret/check/v4). A found face is reported through
 * onFaceScan (the first face) and onFaceScans (all faces). Any failure is reported through
 * onScanProgress(false, code, ...): code is R.string.detect_face_error when the photo has no
 * usable face and the server said so, and 0 for a network or server failure.
 */
public class ScanPresenter implements Presenter {

    /** The server's code for a request without a usable image. */
    private static final String CODE_NO_IMAGE = "4001";

    private final FaceScanCallback.Listener listener;
    private final String actionKey;
    private Disposable disposable;

    public ScanPresenter(FaceScanCallback.Listener listener, String actionKey) {
        this.listener = listener;
        this.actionKey = actionKey;
    }

    public void scan(final String path, final int category) {
        // Without this, a slow earlier scan could answer after a newer one and report the wrong
        // photo.
        cancel();
        disposable = Observable.fromCallable(() -> encode(path))
                .subscribeOn(SchedulerProvider.get().io())
                .flatMap(image -> ApiHelper.getApiService().checkFace(new DetectFaceRequest(image, category)))
                .map(ScanPresenter::readFaces)
                .observeOn(SchedulerProvider.get().mainThread())
                .subscribe(this::onFaces, this::onFailure);
    }

    /**
     * Reads the whole file into memory in 8 KB chunks; NO_WRAP keeps the base64 free of line
     * breaks. A missing file throws here and reaches onFailure, which reports code 0.
     */
    private static String encode(String path) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(path)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
        }
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * A reply with no data or no "faces" field yields an empty list rather than null, so onFaces
     * has only one "no face" case to handle.
     */
    private static List<AgeCameraFaceBean> readFaces(BaseResponse<JsonObject> response) {
        JsonObject data = response.getData();
        List<AgeCameraFaceBean> faces = null;
        if (data != null && data.has("faces")) {
            faces = new Gson().fromJson(data.get("faces"), new TypeToken<List<AgeCameraFaceBean>>() {
            }.getType());
        }
        return faces != null ? faces : new ArrayList<>();
    }

    private void onFaces(List<AgeCameraFaceBean> faces) {
        // An empty list means the server found no face; it is reported like the no-image code.
        if (faces.isEmpty()) {
            listener.onScanProgress(false, R.string.detect_face_error, 0, 0);
            return;
        }
        // The first face goes out before the whole list, so a listener that reads both sees the
        // single face first.
        listener.onFaceScan(faces.get(0));
        listener.onFaceScans(faces);
    }

    private void onFailure(Throwable throwable) {
        ApiHelper.reportApiError("checkFace", throwable);
        boolean noFace = throwable instanceof ApiException
                && CODE_NO_IMAGE.equals(((ApiException) throwable).getCode());
        listener.onScanProgress(false, noFace ? R.string.detect_face_error : 0, 0, 0);
    }

    public String getActionKey() {
        return actionKey;
    }

    private void cancel() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public void onDestroy() {
        cancel();
    }
}

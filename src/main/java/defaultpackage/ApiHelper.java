/*
 * Lazily builds one shared FaceSecretApi client from NetworkManager's Retrofit instance using
 * double-checked locking. It also turns ApiException failures into an "apiException" Analytics
 * event carrying the API name, error code and a reason.
 */
package defaultpackage;

import android.text.TextUtils;

import com.evvemex.base.http.Exception.ApiException;

public class ApiHelper {

    /**
     * Must stay volatile so that a thread skipping the lock in getApiService sees a fully built
     * service.
     */
    private static volatile FaceSecretApi apiService;
    private static volatile FaceSecretApi cachedApiService;

    public static FaceSecretApi getApiService() {
        if (apiService == null) {
            synchronized (FaceSecretApi.class) {
                if (apiService == null) {
                    apiService = NetworkManager.getRetrofit().createService(FaceSecretApi.class);
                }
            }
        }
        return apiService;
    }


    public static void reportApiError(String name, Throwable throwable) {
        // Any other Throwable is dropped without an event.
        if (throwable instanceof ApiException) {
            ApiException apiException = (ApiException) throwable;
            String code = apiException.getCode();
            String reason = "unknown";
            if (!TextUtils.isEmpty(apiException.getDisplayMessage())) {
                reason = apiException.getDisplayMessage();
            }
            // The codes override the display message. For example, code "1002" with message
            // "timeout" is reported as "net_error", while code "500" with that message keeps
            // "timeout".
            switch (code) {
                case "1001":
                    reason = "json_error";
                    break;
                case "1002":
                    reason = "net_error";
                    break;

                default:
                    break;
            }
            Analytics.trackEvent("apiException",
                    new String[]{"apiName", name, "code", code, "reason", reason});
        }
    }

}

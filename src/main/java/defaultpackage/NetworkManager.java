/*
 * Implements service interfaces with a dynamic proxy. Each call reads the method's @POST path and
 * @Body argument and derives the payload type from its Observable<BaseResponse<T>> return type,
 * then performs a blocking HttpURLConnection post when subscribed. The base URL is read from a
 * system property at construction and again on init, always without a trailing slash. mapUrl
 * rewrites foreign file URLs onto that base.
 */
package defaultpackage;

import com.evvemex.base.framework.BaseResponse;
import com.evvemex.base.http.Exception.ApiException;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The app's HTTP client. createService turns an interface of @POST (path) methods taking one
 * @Body body into calls that post the body as JSON to the base URL plus the path, off the main
 * thread, and hand back the parsed BaseResponse on the main thread as an Observable. A reply
 * that is not valid JSON fails with ApiException "1001", a network failure with "1002", and a
 * reply whose code is not success with that code and message.
 *
 * The base URL is the setting "evvemex.server.url" (a system property), by default this machine
 * (http://127.0.0.1:8866, where the stand-in face server listens). File URLs of other hosts
 * (http://cdn.example/..., http://media.example/...) are mapped to that server by mapUrl.
 */
public class NetworkManager {

    public static final String BASE_URL_SETTING = "evvemex.server.url";
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8866";

    /**
     * Timeouts in milliseconds: 15 s to connect and 60 s to read the reply.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 60000;

    private static final NetworkManager INSTANCE = new NetworkManager();

    private final Gson gson = new Gson();
    /**
     * The field is volatile so a base URL set by init on one thread is seen by posts running on io
     * threads.
     */
    private volatile String baseUrl = readBaseUrl();

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the base URL setting again.
     */
    public void init() {
        baseUrl = readBaseUrl();
    }

    public static NetworkManager getRetrofit() {
        return INSTANCE;
    }

    public static String getBaseUrl() {
        return INSTANCE.baseUrl;
    }

    /**
     * Points an http(s) URL of another host at the server of the base URL, keeping the host as the
     * first path segment: http://cdn.example/a/b.png becomes {base}/cdn.example/a/b.png. Local
     * paths and URLs of this machine are kept.
     */
    public static String mapUrl(String url) {
        if (url == null) {
            return null;
        }
        try {
            // A URI syntax error returns the input unchanged, as do non-http schemes, relative
            // paths and local hosts.
            URI uri = new URI(url);
            String scheme = uri.getScheme();
            String host = uri.getHost();
            if (host == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                    || "127.0.0.1".equals(host) || "localhost".equalsIgnoreCase(host)) {
                return url;
            }
            String path = uri.getRawPath() == null ? "" : uri.getRawPath();
            String query = uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery();
            // Only the host is kept, so scheme, port and fragment are dropped while the raw path
            // and query keep their percent-encoding. E.g. host h, path /x%20y and query q=1 give
            // base + "/h/x%20y?q=1".
            return getBaseUrl() + "/" + host + path + query;
        } catch (Exception e) {
            return url;
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T createService(Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                (proxy, method, args) -> {
                    // Object methods such as toString are answered by this NetworkManager instead
                    // of becoming requests.
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    POST post = method.getAnnotation(POST.class);
                    if (post == null) {
                        throw new UnsupportedOperationException("no @POST on " + method.getName());
                    }
                    Object body = findBody(method, args);
                    // Expects the return type Observable<BaseResponse<T>> and takes T from the
                    // inner type argument, e.g. UserInfo from Observable<BaseResponse<UserInfo>>.
                    // Any other shape fails its cast when the method is called.
                    Type payloadType = ((ParameterizedType) ((ParameterizedType) method.getGenericReturnType())
                            .getActualTypeArguments()[0]).getActualTypeArguments()[0];
                    String path = post.value();
                    // fromCallable defers the request until subscription, so each subscribe sends
                    // a new post; ApiExceptions thrown by post reach onError on the main thread.
                    return Observable.fromCallable(() -> post(path, body, payloadType))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());
                });
    }

    private static Object findBody(Method method, Object[] args) {
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < annotations.length; i++) {
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof Body) {
                    return args[i];
                }
            }
        }
        // Without a @Body parameter the body is null, which Gson writes as the JSON text null.
        return null;
    }

    private BaseResponse<?> post(String path, Object body, Type payloadType) throws ApiException {
        String reply;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(gson.toJson(body).getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            // Statuses of 400 and above are read from the error stream, so a BaseResponse in an
            // error reply still goes through parsing and the code check; a null stream becomes an
            // empty reply.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            reply = in == null ? "" : readAll(in);
            connection.disconnect();
        } catch (IOException e) {
            throw new ApiException("1002", e.toString(), "网络错误");
        }
        BaseResponse<?> response;
        try {
            // Gson returns null for an empty reply, which the null check below turns into code
            // 1001.
            response = gson.fromJson(reply, TypeToken.getParameterized(BaseResponse.class, payloadType).getType());
        } catch (JsonParseException | IllegalStateException e) {
            throw new ApiException("1001", e.toString(), "数据解析错误");
        }
        if (response == null) {
            throw new ApiException("1001", "empty reply", "数据解析错误");
        }
        // A reply that is not a success fails with its own code as text, e.g. code 401 gives
        // ApiException "401" with the server's message.
        if (!response.isSuccess()) {
            throw new ApiException(String.valueOf(response.getCode()), response.getMsg());
        }
        return response;
    }

    private static String readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static String readBaseUrl() {
        String url = System.getProperty(BASE_URL_SETTING, DEFAULT_BASE_URL);
        // Removes one trailing slash so paths that begin with / join cleanly, e.g. a setting
        // ending in "/api/" becomes "/api".
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }
}

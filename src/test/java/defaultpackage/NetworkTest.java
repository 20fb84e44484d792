/*
 * Robolectric tests of the HTTP layer against a local FaceServer. pointAt moves NetworkManager's
 * base URL, and waitFor polls while running the main looper; DownloadImageTest reuses both.
 * photoBase64 builds PNG photos for the tests. await subscribes to an Observable and records its
 * value or error, plus whether the callback ran on the main thread. One test checks that face
 * detection and the clothing change return typed results on the main thread. The other checks that
 * a non-JSON reply, a server failure and a refused connection each arrive as an ApiException with
 * a code.
 */
package defaultpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.evvemex.base.framework.BaseResponse;
import com.evvemex.base.http.Exception.ApiException;
import com.evvemex.camera.bean.face.AgeCameraFaceBean;
import com.evvemex.camera.bean.request.ClothingRequest;
import com.evvemex.camera.bean.request.DetectFaceRequest;
import com.evvemex.camera.bean.response.ClothingResponse;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

import standin.FaceServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NetworkTest {

    static FaceServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = FaceServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty(NetworkManager.BASE_URL_SETTING);
        NetworkManager.getInstance().init();
    }

    /**
     * Sets NetworkManager's base URL system property, then runs init again so the new value is
     * read; services are created after this call.
     */
    static void pointAt(String baseUrl) {
        System.setProperty(NetworkManager.BASE_URL_SETTING, baseUrl);
        NetworkManager.getInstance().init();
    }

    /**
     * Polls done for up to 15000 ms, running the main looper on each pass so its posted callbacks
     * run, with 5 ms sleeps in between; the final check fails with "timed out" only if done never
     * became true.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Draws a filled oval over the middle half of a width x height RGB image, writes it as PNG and
     * returns that PNG as Base64; for 300 x 200 the oval sits at (75, 50) and measures 150 x 100.
     */
    static String photoBase64(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // not one colour, so the face server finds a face
        image.getGraphics().fillOval(width / 4, height / 4, width / 2, height / 2);
        ImageIO.write(image, "png", out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Filled by await's callbacks with either the value or the error, and with whether that
     * callback ran on the main looper.
     */
    static class Outcome<T> {
        T value;
        Throwable error;
        boolean onMain;
    }

    static <T> Outcome<T> await(Observable<T> call) throws InterruptedException {
        Outcome<T> outcome = new Outcome<>();
        // No scheduler is added here, so onMain shows which thread the service itself delivers on.
        call.subscribe(value -> {
            outcome.onMain = Looper.myLooper() == Looper.getMainLooper();
            outcome.value = value;
        }, error -> {
            outcome.onMain = Looper.myLooper() == Looper.getMainLooper();
            outcome.error = error;
        });
        // Returns once either callback has filled the outcome; an Observable that ends with
        // neither makes waitFor fail.
        waitFor(() -> outcome.value != null || outcome.error != null);
        return outcome;
    }

    @Test
    public void faceScanReachesTheStandInAndItsTypedResultArrivesOnTheMainThread() throws Exception {
        pointAt("http://127.0.0.1:" + server.getPort());

        Outcome<BaseResponse<JsonObject>> outcome =
                await(ApiHelper.getApiService().checkFace(new DetectFaceRequest(photoBase64(300, 200), 1)));

        assertNull(outcome.error);
        assertTrue(outcome.onMain);
        JsonObject data = outcome.value.getData();
        // imgWidth must echo the photo's 300 px width.
        assertEquals(300, data.get("imgWidth").getAsInt());
        // The first face is parsed from the raw JSON into the app's AgeCameraFaceBean, which
        // checks that the reply's shape fits that bean.
        AgeCameraFaceBean face = new Gson().fromJson(data.getAsJsonArray("faces").get(0), AgeCameraFaceBean.class);
        assertEquals(100, face.getWidth());
        // The face box must end within the photo's 300 px width.
        assertTrue(face.getLeft() + face.getWidth() <= 300);
        assertEquals(36, face.getFaceContour().faceOval.size());

        Outcome<BaseResponse<ClothingResponse>> clothes = await(ApiHelper.getApiService()
                .changeClothes(new ClothingRequest(photoBase64(64, 48), "suit_3", "CheckOpen")));
        // The template id sent must come back, and the returned image, once decoded from Base64,
        // must keep the input's 64 x 48 size.
        assertEquals("suit_3", clothes.value.getData().getTemplateId());
        byte[] jpeg = Base64.decode(clothes.value.getData().getImage(), Base64.DEFAULT);
        BufferedImage result = ImageIO.read(new java.io.ByteArrayInputStream(jpeg));
        assertEquals(64, result.getWidth());
        assertEquals(48, result.getHeight());
    }

    /**
     * A POST to a path that the server answers with a PNG file, so the reply body is not JSON.
     */
    interface FileApi {
        @POST("/cdn.example/not/json.png")
        Observable<BaseResponse<String>> post(@Body ClothingRequest body);
    }

    @Test
    public void failuresReachTheCallerAsApiExceptionsWithTheirCodes() throws Exception {
        pointAt("http://127.0.0.1:" + server.getPort());

        // a reply that isn't JSON (the file host answers with a PNG)
        Outcome<BaseResponse<String>> badJson = await(NetworkManager.getRetrofit().createService(FileApi.class)
                .post(new ClothingRequest("", "1", "CheckOpen")));
        // A reply that can't be parsed must arrive as an ApiException with code "1001", still on
        // the main thread.
        assertEquals("1001", ((ApiException) badJson.error).getCode());
        assertTrue(badJson.onMain);

        // the server's own failure code and message: no usable image
        Outcome<BaseResponse<ClothingResponse>> noImage = await(NetworkManager.getRetrofit()
                .createService(FaceSecretApi.class).changeClothes(new ClothingRequest("bm02UIFeKUtpHDoh", "1", "CheckOpen")));
        // The server's own failure code must come through as the exception's code in string form,
        // along with a display message.
        assertEquals(String.valueOf(FaceServer.CODE_NO_IMAGE), ((ApiException) noImage.error).getCode());
        assertNotNull(((ApiException) noImage.error).getDisplayMessage());

        // nothing listens: a network failure
        int closedPort;
        // Binding port 0 takes a free port from the system, and the socket closes at once, so
        // nothing listens there and the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        pointAt("http://127.0.0.1:" + closedPort);
        Outcome<BaseResponse<ClothingResponse>> offline = await(NetworkManager.getRetrofit()
                .createService(FaceSecretApi.class).changeClothes(new ClothingRequest(photoBase64(8, 8), "1", "CheckOpen")));
        // A refused connection must arrive as code "1002", also on the main thread; NetworkManager
        // stays pointed at the closed port until stopServer resets it.
        assertEquals("1002", ((ApiException) offline.error).getCode());
        assertTrue(offline.onMain);
    }
}

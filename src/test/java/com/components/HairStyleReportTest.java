/*
 * Tests the hair-style report. Choosing a style lays its hair on the face as one sticker element,
 * with the loading view and mask hidden. A hair picture that arrives broken or not at all must
 * still end the loading. The second test swaps the shared report server for its own loopback host,
 * then calls startServer again in finally. open() sets a female face with a fixed face rectangle.
 */
package com.components;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.view.View;

import com.evvemex.camera.bean.face.FaceDetectBeanV4;
import com.evvemex.camera.bean.face.ScanInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import defaultpackage.FaceImageStore;
import defaultpackage.FaceInfo;
import defaultpackage.NetworkManager;
import defaultpackage.ScanResultBuilder;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HairStyleReportTest {

    @Before
    public void setUp() throws Exception {
        ReportsTestSupport.startServer();
    }

    @Test
    public void theChosenHairIsLaidOnTheFaceAsOneDraggableSticker() throws Exception {
        HairStyleReportActivity report = open("hair");

        // Item 2 must yield the style keyed male_short.
        ReportsTestSupport.clickItem(report.mRv, 2);

        ReportsTestSupport.waitFor(() -> report.mTrashElementContainerView.getElements().size() == 1);
        assertEquals(View.GONE, report.mLoadingView.getVisibility());
        assertEquals(View.GONE, report.mReportMaskLayout.getVisibility());
        assertEquals("male_short", report.getImageKey());
    }

    @Test
    public void aHairPictureThatCannotBeReadOrFetchedEndsTheLoading() throws Exception {
        HairStyleReportActivity report = open("hair_bad");
        // The first loading must finish before the host is swapped, so the clicks below start from
        // an idle screen.
        ReportsTestSupport.waitFor(() -> report.mLoadingView.getVisibility() == View.GONE);
        // The hair server sends a broken picture for one style and nothing for the others.
        HttpServer cdn = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        cdn.createContext("/", exchange -> {
            byte[] body = "not a picture".getBytes(StandardCharsets.UTF_8);
            // Only the curly style's path gets a 200 with a body that isn't an image; every other
            // path gets 404.
            boolean broken = exchange.getRequestURI().getPath().endsWith("/male_curly.png");
            exchange.sendResponseHeaders(broken ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        cdn.start();
        System.setProperty(NetworkManager.BASE_URL_SETTING, "http://127.0.0.1:" + cdn.getAddress().getPort());
        NetworkManager.getInstance().init();
        try {
            for (int item : new int[]{3, 4}) {
                // Deleting the cached copy makes each click fetch again: item 3 is the curly
                // style, item 4 the long one.
                new File(FaceImageStore.getCachePath("http://cdn.example/hairstyle/"
                        + (item == 3 ? "male_curly" : "female_long") + ".png", ".png")).delete();
                ReportsTestSupport.clickItem(report.mRv, item);

                // Whether decoding fails or the fetch fails, the loading view must hide for the
                // wait to end.
                ReportsTestSupport.waitFor(() -> report.mLoadingView.getVisibility() == View.GONE);
            }
        } finally {
            cdn.stop(0);
            ReportsTestSupport.startServer();
        }
    }

    /** The report opened from home on a woman's face photo of that name. */
    private static HairStyleReportActivity open(String name) throws Exception {
        String photo = ReportsTestSupport.photo(name, true);
        FaceDetectBeanV4 face = new FaceDetectBeanV4();
        face.gender = "Female";
        // The face box runs from (50, 50) to (150, 180).
        face.setLandMark(ScanResultBuilder.build(new FaceInfo(new Rect(50, 50, 150, 180))));
        return ReportsTestSupport.launch(HairStyleReportActivity.class,
                a -> HairStyleReportActivity.launch(a, face, new ScanInfo(Collections.singletonList(photo)), "home", "Hair", false));
    }
}

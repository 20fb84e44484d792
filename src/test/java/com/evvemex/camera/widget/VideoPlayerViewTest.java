/*
 * Robolectric tests for VideoPlayerView, run against Robolectric's shadowed MediaPlayer. They
 * check which data source the view gives the player: a cached file, a stream URL or a local path.
 * They also check that looping, mute and fitting to the view take effect after prepare. The last
 * test walks the view through a path that fails, a release and reuse, a zero duration and the loss
 * of its surface. setUp gives every data source media info, and each test reaches the MediaPlayer
 * inside the view's wrapper by reflection.
 */
package com.evvemex.camera.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.evvemex.camera.utils.VideoUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;

import defaultpackage.AppContext;
import defaultpackage.NetworkManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoPlayerViewTest {
    /**
     * The remote video two tests resolve: the first gives it a cached file, the second expects it
     * streamed through NetworkManager's base URL.
     */
    private static final String URL = "http://media.example/wallpaper/2/4.mp4";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // AppContext gets the application before any VideoPlayerView is built, and every test here
        // builds one.
        AppContext.init(app);
        // MediaInfo(5000, 0) gives every data source a 5000 ms duration and no preparation delay;
        // the third test later swaps in a zero duration.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    @Test
    public void savedUrlPlaysFromItsFileMutedLoopingAndFittedToTheView() throws Exception {
        // An empty file at the cache path VideoUtils gives for URL is enough, because the shadow
        // player never reads its bytes; createNewFile returns false, failing the test, if that
        // file already exists.
        File saved = VideoUtils.getCacheFile(URL);
        saved.getParentFile().mkdirs();
        assertTrue(saved.createNewFile());
        VideoPlayerView view = new VideoPlayerView(app);
        // Measuring at exactly 300 x 600 gives the view the size that the fit checked below is
        // worked out from.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));

        view.setVideoPath(URL);
        view.setLooping(true);
        view.setMute(true);
        // The MediaPlayer is read after setVideoPath, the point from which getMediaPlayer holds
        // one in these tests.
        ShadowMediaPlayer shadow = shadowOf(player(view));
        // No decoder runs under Robolectric, so the video size is written into the shadow's
        // private fields: 200 x 100, a 2:1 picture.
        ReflectionHelpers.setField(shadow, "videoWidth", 200);
        ReflectionHelpers.setField(shadow, "videoHeight", 100);
        view.prepare();
        // Running the main looper lets callbacks posted there run before the checks.
        ShadowLooper.idleMainLooper();

        // The cached file's absolute path is expected as the source, not the URL.
        assertEquals(DataSource.toDataSource(saved.getAbsolutePath()), shadow.getDataSource());
        assertTrue(view.isPlaying());
        assertTrue(player(view).isLooping());
        // Mute is expected to show as a left volume of 0.
        assertEquals(0f, shadow.getLeftVolume(), 0f);
        ViewGroup.LayoutParams lp = ((TextureView) view.getChildAt(0)).getLayoutParams();
        // The fit is by width: 300 / 200 = 1.5, so the height is 100 x 1.5 = 150, which fits in
        // the 600-high view, and the child TextureView gets 300 x 150.
        assertEquals(300, lp.width);
        assertEquals(150, lp.height);
    }

    @Test
    public void unsavedUrlStreamsFromTheMappedHostAndLocalPathPlaysAsGiven() throws Exception {
        VideoPlayerView view = new VideoPlayerView(app);
        view.setVideoPath(URL);
        assertEquals(DataSource.toDataSource(NetworkManager.getBaseUrl() + "/media.example/wallpaper/2/4.mp4"),
                shadowOf(player(view)).getDataSource());
        view.setVideoPath("/sdcard/clip.mp4");
        assertEquals(DataSource.toDataSource("/sdcard/clip.mp4"), shadowOf(player(view)).getDataSource());
    }

    @Test
    public void badPathReleaseLostSurfaceAndUnknownDurationLeaveNoDeadPlayerSurfaceOrBadFraction() {
        // The shadow throws this IOException when this exact path is set as a data source.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/missing.mp4"), new IOException("no such file"));
        VideoPlayerView view = new VideoPlayerView(app);
        SurfaceTexture texture = new SurfaceTexture(0);
        // The TextureView listener callback is called by hand, as on attach, so the view makes and
        // keeps a Surface in its field surface.
        view.onSurfaceTextureAvailable(texture, 300, 600);
        // Kept so the end of the test can check that this same Surface is released.
        Surface first = ReflectionHelpers.getField(view, "surface");

        // A path the player cannot open leaves no player, so prepare has nothing to fail on.
        view.setVideoPath("/sdcard/missing.mp4");
        assertNull(view.getMediaPlayer());
        view.prepare();
        assertFalse(view.isPlaying());

        // Released, then used again: a new player plays the next path.
        view.setVideoPath("/sdcard/clip.mp4");
        // A release right after a path is set must leave the view not playing.
        view.release();
        assertFalse(view.isPlaying());
        view.setVideoPath("/sdcard/clip.mp4");
        view.prepare();
        ShadowLooper.idleMainLooper();
        assertTrue(view.isPlaying());

        // A duration not known yet (zero) reports the fraction 0.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(0, 0));
        view.setVideoPath("/sdcard/live.mp4");
        view.prepare();
        ShadowLooper.idleMainLooper();
        // The start value -1 shows whether the listener ran at all, since it must overwrite it
        // with 0.
        float[] percent = {-1};
        view.setOnVideoProgressUpdateListener((p, position) -> percent[0] = p);
        // The frame update, called by hand, is where the test expects progress to be reported; a
        // duration of 0 would make the fraction a division by zero, and 0 is expected instead.
        view.onSurfaceTextureUpdated(texture);
        assertEquals(0f, percent[0], 0f);

        // The texture goes away: its surface is released and no longer kept.
        view.onSurfaceTextureDestroyed(texture);
        assertFalse(first.isValid());
        assertNull(ReflectionHelpers.getField(view, "surface"));
    }

    /**
     * Reads the private field player of the object that getMediaPlayer returns.
     */
    private static MediaPlayer player(VideoPlayerView view) {
        return ReflectionHelpers.getField(view.getMediaPlayer(), "player");
    }
}

package com.evvemex.camera.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;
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

import defaultpackage.AppContext;
import defaultpackage.NetworkManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoPlayerViewTest {
    private static final String URL = "http://media.example/wallpaper/2/4.mp4";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    @Test
    public void savedUrlPlaysFromItsFileMutedLoopingAndFittedToTheView() throws Exception {
        File saved = VideoUtils.getCacheFile(URL);
        saved.getParentFile().mkdirs();
        assertTrue(saved.createNewFile());
        VideoPlayerView view = new VideoPlayerView(app);
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));

        view.setVideoPath(URL);
        view.setLooping(true);
        view.setMute(true);
        ShadowMediaPlayer shadow = shadowOf(player(view));
        ReflectionHelpers.setField(shadow, "videoWidth", 200);
        ReflectionHelpers.setField(shadow, "videoHeight", 100);
        view.prepare();
        ShadowLooper.idleMainLooper();

        assertEquals(DataSource.toDataSource(saved.getAbsolutePath()), shadow.getDataSource());
        assertTrue(view.isPlaying());
        assertTrue(player(view).isLooping());
        assertEquals(0f, shadow.getLeftVolume(), 0f);
        ViewGroup.LayoutParams lp = ((TextureView) view.getChildAt(0)).getLayoutParams();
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

    private static MediaPlayer player(VideoPlayerView view) {
        return ReflectionHelpers.getField(view.getMediaPlayer(), "player");
    }
}

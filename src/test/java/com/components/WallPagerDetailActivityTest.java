/*
 * Drives WallPagerDetailActivity the way the home screen opens it: the pager's pages for a
 * wallpaper type, a page's video download and playback, and the set button. That button stores a
 * preview path, opens the live-wallpaper picker for VideoWallpaperService, and then commits the
 * new path in WallpaperSettings or keeps the old one, depending on the picker's result. Every test
 * starts from cleared paths and an unreachable network, so a video is on disk only when a test
 * creates it or the one test that starts a FaceServer lets a page download it.
 * openAsHomeWallpaper3 builds the screen and empties its started-for-result queue, so later checks
 * see only what the button starts.
 */
package com.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.evvemex.camera.R;
import com.evvemex.camera.bean.WallPaperBean;
import com.evvemex.camera.utils.VideoUtils;
import com.evvemex.camera.wallpaper.VideoWallpaperService;
import com.evvemex.camera.widget.VideoPlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import defaultpackage.AppContext;
import defaultpackage.NetworkManager;
import defaultpackage.PhotoPagerAdapter;
import defaultpackage.WallpaperSettings;
import standin.FaceServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WallPagerDetailActivityTest {
    private Application app;
    /**
     * A shared instance, so paths stored by one test remain unless setUp clears them.
     */
    private final WallpaperSettings settings = WallpaperSettings.getInstance();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // Every media source reports a 5000 ms duration and no preparation delay, so the shadow
        // players can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        // Nothing listens there: a page whose video is not saved fails its download at once.
        System.setProperty(NetworkManager.BASE_URL_SETTING, "http://127.0.0.1:9");
        NetworkManager.getInstance().init();
        // Clearing all three paths gives each test a known start, so a null later shows a path was
        // never written.
        settings.setPreviewVideoPath(null);
        settings.setWallpaperVideoPath(null);
        settings.setCurrentVideoPath(null);
    }

    @Test
    public void homeWallpaperOpensAtItsPositionSavesAndPreviewsItsVideoAndIsSetThroughThePicker()
            throws Exception {
        FaceServer host = FaceServer.start(0);
        try {
            // For this test only, the base URL points at the local FaceServer so the shown page
            // can download its video; the server is stopped in finally even when an assertion
            // fails.
            System.setProperty(NetworkManager.BASE_URL_SETTING, "http://127.0.0.1:" + host.getPort());
            NetworkManager.getInstance().init();
            WallPagerDetailActivity activity = openAsHomeWallpaper3(false);
            ViewPager pager = activity.findViewById(R.id.view_pager);
            PhotoPagerAdapter adapter = (PhotoPagerAdapter) pager.getAdapter();
            // Type 2 fills the pager with eight wallpapers, and the requested position 4 becomes
            // the current page.
            assertEquals(8, adapter.getCount());
            assertEquals(4, pager.getCurrentItem());
            WallPaperBean shown = adapter.getWallpaper(4);
            assertEquals(2, shown.getType());

            // The page downloads its video from the file host, then plays the saved file.
            File saved = VideoUtils.getCacheFile(shown.getLargeUrl());
            VideoPlayerView player = shownPlayer(pager);
            // Polls for up to 100 rounds of 50 ms, five seconds in all: sleeping lets the download
            // thread run, and idling delivers its result and the player's start on the main
            // thread.
            for (int i = 0; i < 100 && !player.isPlaying(); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertTrue(player.isPlaying());
            // The cache file named from the page's large URL now has content.
            assertTrue(saved.length() > 0);

            // An earlier wallpaper path is stored first so the result can be checked for carrying
            // it over to the current path.
            settings.setWallpaperVideoPath("/old/wallpaper.mp4");
            activity.findViewById(R.id.tv_set_wallpaper).performClick();
            // The tap starts the picker for a result instead of applying the wallpaper directly,
            // and the preview path already names the saved file before any result returns.
            ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.intent.getAction());
            ComponentName service = picker.intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
            assertEquals(VideoWallpaperService.class.getName(), service.getClassName());
            assertEquals(saved.getAbsolutePath(), settings.getPreviewVideoPath());

            // Delivering RESULT_OK is what moves the saved file into the wallpaper path and raises
            // the done toast.
            shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, null);
            assertEquals(saved.getAbsolutePath(), settings.getWallpaperVideoPath());
            // A running home engine sees the old path and switches to the new one.
            assertEquals("/old/wallpaper.mp4", settings.getCurrentVideoPath());
            assertEquals(app.getString(R.string.wall_set_done), ShadowToast.getTextOfLatestToast());
        } finally {
            host.stop();
        }
    }

    @Test
    public void cancelledPickerKeepsThePreviousWallpaper() throws Exception {
        // With saved true the page's video already exists as a file, so the button opens the
        // picker without waiting for a download.
        WallPagerDetailActivity activity = openAsHomeWallpaper3(true);
        settings.setWallpaperVideoPath("/old/wallpaper.mp4");
        activity.findViewById(R.id.tv_set_wallpaper).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertEquals("/old/wallpaper.mp4", settings.getWallpaperVideoPath());
        // A cancelled result leaves the old wallpaper path in place and writes no current path,
        // which setUp had cleared.
        assertNull(settings.getCurrentVideoPath());
    }

    @Test
    public void videoNotSavedYetOpensNoPicker() throws Exception {
        // Without saved files and with the base URL unreachable, the shown page has no video on
        // disk.
        WallPagerDetailActivity activity = openAsHomeWallpaper3(false);
        activity.findViewById(R.id.tv_set_wallpaper).performClick();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // Instead of a picker, the screen only shows the loading message.
        assertEquals(app.getString(R.string.wall_video_loading), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void typeWithoutWallpapersClosesWithAMessage() {
        // With type 99 the screen finishes during setup and shows wall_empty instead of an empty
        // pager.
        WallPagerDetailActivity.start(app, 99, 0, true, "Wallpaper");
        Activity activity = Robolectric.buildActivity(WallPagerDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowToast.showedToast(app.getString(R.string.wall_empty)));
    }

    /**
     * Starts the screen the way MainFragment's iv_wallpaper3 does; with saved, the videos of type
     * 2 are already on disk as their pages leave them after downloading.
     */
    private WallPagerDetailActivity openAsHomeWallpaper3(boolean saved) throws Exception {
        if (saved) {
            for (int i = 0; i < 8; i++) {
                // One file for each of the eight type-2 pages, at the cache path VideoUtils gives
                // for that page's video URL; the parent folder is created first.
                File file = VideoUtils.getCacheFile("http://media.example/wallpaper/2/" + i + ".mp4");
                file.getParentFile().mkdirs();
                // The files stay empty, and cancelledPickerKeepsThePreviousWallpaper relies on
                // their presence alone being enough for the picker to open.
                file.createNewFile();
            }
        }
        // Type 2 at position 4, started from the application, so the intent lands on the
        // application's started queue.
        WallPagerDetailActivity.start(app, 2, 4, true, "Wallpaper");
        Intent intent = shadowOf(app).getNextStartedActivity();
        WallPagerDetailActivity activity = Robolectric.buildActivity(WallPagerDetailActivity.class, intent)
                .setup().get();
        // Idling runs the pages' posted work before the test looks at them.
        ShadowLooper.idleMainLooper();
        // Each call takes one intent off the started-for-result queue, so the loop drains anything
        // the screen started during setup.
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            // Only what the screen starts from now on counts.
        }
        return activity;
    }

    private static VideoPlayerView shownPlayer(ViewPager pager) {
        // Asks the adapter for the fragment at the current position; that fragment's view holds
        // the player.
        android.support.v4.app.Fragment page = (android.support.v4.app.Fragment)
                pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return page.getView().findViewById(R.id.video_player);
    }
}

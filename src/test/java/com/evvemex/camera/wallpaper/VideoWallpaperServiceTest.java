/*
 * Tests VideoWallpaperService's manifest entry and its engine's MediaPlayer lifecycle. Time is
 * under the test's control: the computation scheduler is replaced by clock, so work on it,
 * including the path poll, runs only when tick advances it, while IO work runs at once on the
 * trampoline scheduler. Every ShadowMediaPlayer source is treated as a playable clip. The engine's
 * private mediaPlayer and currentPath fields are read by reflection. The WallpaperSettings
 * singleton is shared with the engine, and its current path is cleared before each test.
 */
package com.evvemex.camera.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.XmlResourceParser;
import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import defaultpackage.AppContext;
import defaultpackage.WallpaperSettings;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoWallpaperServiceTest {
    /**
     * Virtual time for everything the engine schedules on the computation scheduler, and it moves
     * only when tick advances it.
     */
    private final TestScheduler clock = new TestScheduler();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // Every computation scheduler the code asks for becomes clock, and IO work runs at once on
        // the calling thread.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // Each data source reports a 5000 ms duration with a preparation delay of 0, so the
        // players can prepare and start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        WallpaperSettings.getInstance().setCurrentVideoPath(null);
    }

    @After
    public void tearDown() {
        // Restores the default schedulers so these hooks do not carry over to other tests.
        RxJavaPlugins.reset();
    }

    @Test
    public void manifestOffersTheServiceToTheLiveWallpaperPicker() throws Exception {
        PackageManager pm = app.getPackageManager();
        // Exactly one service must answer the live wallpaper interface, and GET_META_DATA is
        // needed so its meta-data can be loaded below.
        List<ResolveInfo> found = pm.queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
        assertEquals(1, found.size());
        ServiceInfo info = found.get(0).serviceInfo;
        assertEquals(VideoWallpaperService.class.getName(), info.name);
        assertEquals(Manifest.permission.BIND_WALLPAPER, info.permission);
        XmlResourceParser parser = info.loadXmlMetaData(pm, WallpaperService.SERVICE_META_DATA);
        assertNotNull(parser);
        // Skips the document start and any text to reach the root element.
        while (parser.next() != XmlPullParser.START_TAG) {
        }
        assertEquals("wallpaper", parser.getName());
    }

    @Test
    public void homeEnginePlaysMutedLoopingSwitchesOnNewPathAndStopsOnDestroy() throws Exception {
        String first = videoFile("first.mp4");
        String second = videoFile("second.mp4");
        WallpaperSettings settings = WallpaperSettings.getInstance();
        settings.setWallpaperVideoPath(first);

        WallpaperService.Engine engine = shownHomeEngine();

        MediaPlayer player = player(engine);
        ShadowMediaPlayer shadow = shadowOf(player);
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        // The player is muted: both channel volumes are 0.
        assertEquals(0f, shadow.getLeftVolume(), 0f);
        assertEquals(0f, shadow.getRightVolume(), 0f);

        // Choosing another video while this engine runs: the poll switches to it.
        settings.setCurrentVideoPath(first);
        settings.setWallpaperVideoPath(second);
        tick();
        MediaPlayer switched = player(engine);
        assertNotSame(player, switched);
        // The replaced player ends in State.END, which means it was released, not just stopped.
        assertEquals(ShadowMediaPlayer.State.END, shadow.getState());
        assertEquals(second, ReflectionHelpers.getField(engine, "currentPath"));
        assertTrue(switched.isPlaying());
        assertNull(settings.getCurrentVideoPath());

        // Hidden: paused, and the poll does not start it again.
        engine.onVisibilityChanged(false);
        tick();
        assertFalse(switched.isPlaying());

        engine.onDestroy();
        // Destroying the engine releases the player it holds at that moment.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(switched).getState());
    }

    @Test
    public void switchToAFileNotThereYetDropsThePlayerAndGoesOnOnceShownAgain() throws Exception {
        String first = videoFile("old.mp4");
        // Only a File object is created here, so the chosen path does not yet exist on disk.
        File later = new File(app.getFilesDir(), "later.mp4");
        WallpaperSettings settings = WallpaperSettings.getInstance();
        settings.setWallpaperVideoPath(first);
        WallpaperService.Engine engine = shownHomeEngine();
        MediaPlayer player = player(engine);

        // The chosen file is not written yet: the old player is released and dropped, and later
        // ticks run on without it.
        settings.setCurrentVideoPath(first);
        settings.setWallpaperVideoPath(later.getAbsolutePath());
        // The second tick checks that the poll keeps running while the player is null.
        tick();
        tick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertNull(player(engine));

        // Hidden, then the file arrives, then shown again: the switch goes on.
        engine.onVisibilityChanged(false);
        // createNewFile returns true only when the file did not exist before, so this proves it is
        // new.
        assertTrue(later.createNewFile());
        // Showing the engine again, followed by one tick, completes the pending switch to the file
        // that now exists.
        engine.onVisibilityChanged(true);
        tick();
        assertTrue(player(engine).isPlaying());
        assertNull(settings.getCurrentVideoPath());
        engine.onDestroy();
    }

    private void tick() {
        // Advances virtual time by 3 seconds, then runs whatever that posted to the main looper,
        // so a poll and its UI follow-up both finish before returning.
        clock.advanceTimeBy(3, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
    }

    private String videoFile(String name) throws Exception {
        File file = new File(app.getFilesDir(), name);
        assertTrue(file.createNewFile());
        return file.getAbsolutePath();
    }

    private static MediaPlayer player(WallpaperService.Engine engine) {
        // Returns null while the engine holds no player, as after a switch to a file that does not
        // exist yet.
        return ReflectionHelpers.getField(engine, "mediaPlayer");
    }

    /** The home-screen engine, created, with its surface, and shown. */
    private static WallpaperService.Engine shownHomeEngine() throws Exception {
        // setupService creates the service and runs its onCreate.
        VideoWallpaperService service = Robolectric.setupService(VideoWallpaperService.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        attachAsHomeScreen(service, engine);
        // The callbacks follow the system's order: engine created, surface created, then made
        // visible.
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        engine.onVisibilityChanged(true);
        return engine;
    }

    /** What the system does when it binds the home-screen (not preview) engine. */
    private static void attachAsHomeScreen(WallpaperService service, WallpaperService.Engine engine)
            throws Exception {
        // Unsafe.allocateInstance creates the framework's engine wrapper without running its
        // constructor, which would need a real binder connection.
        Class<?> wrapperClass = Class.forName(WallpaperService.class.getName() + "$IWallpaperEngineWrapper");
        Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        Object unsafe = unsafeField.get(null);
        Object wrapper = unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, wrapperClass);
        // With mIsPreview false on the wrapper stored in mIWallpaperEngine, the engine reports
        // itself as the home-screen engine, not a preview.
        ReflectionHelpers.setField(wrapper, "mIsPreview", false);
        ReflectionHelpers.setField(engine, "mIWallpaperEngine", wrapper);
    }
}

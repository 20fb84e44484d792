/*
 * Drives application start in one test: a stored initialization mark makes onCreate start the SDK
 * and install the crash handler at once, and then the main looper is advanced past the 1.5 s delay
 * so the posted preloads run. Completion is observed in two ways: an EventBus subscriber opens a
 * latch when the new-function event arrives, and the test polls BitmapUtil2 until it reflects the
 * stored texture size. The watcher must be registered before onCreate and is unregistered in
 * finally, so it never stays on the shared default bus after the test.
 */
package com.evvemex.camera;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import defaultpackage.BitmapUtil2;
import defaultpackage.CrashHandler;
import defaultpackage.EventBus;
import defaultpackage.NewFunEvent;
import defaultpackage.PreferenceStore;
import defaultpackage.PrefsSettings;
import defaultpackage.SdkInitializer;
import org.greenrobot.eventbus.Subscribe;

/** Application start: components start on a launch after consent, the preloads follow 1.5 s later. */
@RunWith(RobolectricTestRunner.class)
public class HomeAppStartTest {

    /**
     * Subscriber that opens on the first NewFunEvent; with a count of 1, later events change
     * nothing.
     */
    public static class NewFunWatcher {
        final CountDownLatch seen = new CountDownLatch(1);

        /**
         * POSTING delivers on the posting thread, so the count drops even when the event comes
         * from a background thread while the test blocks in await.
         */
        @Subscribe(threadMode = ThreadMode.POSTING)
        public void onNewFun(NewFunEvent event) {
            seen.countDown();
        }
    }

    @Test
    public void launchAfterConsentStartsComponentsAndPreloads() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // Precondition: the application has not started its components yet, so the true result
        // after onCreate comes from that call.
        assertFalse(app.isInitialized());

        // A launch after the user agreed once: the stored mark makes onCreate start the components.
        PrefsSettings.markKepAeInitialized();
        // Stored before onCreate so that the later width check reads this value rather than a
        // default for an absent key.
        PreferenceStore.getInstance().putInt("MAX_TEXTURE_SIZE", 1001);
        NewFunWatcher watcher = new NewFunWatcher();
        EventBus.getDefault().register(watcher);
        try {
            app.onCreate();
            assertTrue(app.isInitialized());
            assertTrue(SdkInitializer.isInitialized());
            assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);

            // Moves the paused main looper clock by exactly the preload delay, so the delayed
            // runnable fires.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            long end = System.currentTimeMillis() + 20000;
            // The event may come from another thread, so the loop alternates 100 ms waits with
            // main-looper idles to run work posted back, and gives up after 20 s of wall time; the
            // assert below then sees a count of 1 and fails.
            while (watcher.seen.getCount() > 0 && System.currentTimeMillis() < end) {
                watcher.seen.await(100, TimeUnit.MILLISECONDS);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(watcher.seen.getCount() == 0);
            assertTrue(PrefsSettings.isInitDbDataSuccess());
            // BitmapUtil2 runs after the new-function step and reads the stored texture size.
            end = System.currentTimeMillis() + 10000;
            // Polls every 50 ms for up to 10 s because this step runs after the looper work; the
            // assert after the loop repeats the call, so a timeout fails instead of passing
            // silently.
            while (BitmapUtil2.getInstance().adjustWidth(4000, 10) != 1000 && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            assertTrue(BitmapUtil2.getInstance().adjustWidth(4000, 10) == 1000);
        } finally {
            EventBus.getDefault().unregister(watcher);
        }
    }
}

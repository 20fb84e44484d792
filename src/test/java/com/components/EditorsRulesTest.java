/*
 * Checks two rules under Robolectric with the real singletons. A template unlocked through
 * EmotionRepository reads as open only on the day of its unlock. A scene download cancelled at
 * once reports to neither callback, while a second download of the same scene succeeds. Every test
 * starts with app() so those singletons see the application context. The download test brings up a
 * local file host first and always shuts it in finally, which also resets the network setup.
 */
package com.components;

import static com.components.EditorsTestSupport.app;
import static com.components.EditorsTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;

import com.evvemex.camera.bean.EmotionBean;

import defaultpackage.DownloadCallback;
import defaultpackage.DownloadItem;
import defaultpackage.EmotionRepository;
import defaultpackage.ListItem;
import defaultpackage.ModelManager;
import defaultpackage.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.FaceServer;

/** The rules the editors rest on: the meme templates' day locks and the scenes' downloads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditorsRulesTest {

    @Test
    public void aVipTemplateUnlockedTodayLocksAgainOnAnotherDay() {
        app();
        // the framework's day follows the app's clock
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        EmotionRepository repository = EmotionRepository.getInstance();
        List<EmotionBean> all = repository.getEmotions(0);
        // The test relies on getEmotions(0) holding an open template at index 0 and a locked one
        // at index 2.
        EmotionBean free = all.get(0);
        EmotionBean vip = all.get(2);
        // isUnlocked answers "is it locked"
        assertFalse(repository.isUnlocked(free));
        assertTrue(repository.isUnlocked(vip));

        repository.unlock(vip);
        assertFalse(repository.isUnlocked(vip));

        // Moving the time stored under this key back 2 * 24 * 3600 * 1000 = 172,800,000 ms places
        // it two days earlier, so the day check must lock the template again; the L suffix keeps
        // the product in long arithmetic.
        PreferenceStore.getInstance().putLong("sp_unlock_models_time_emotion",
                System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        assertTrue(repository.isUnlocked(vip));
    }

    @Test
    public void aCancelledSceneDownloadReportsNothingAndTheNextOneSucceeds() throws Exception {
        app();
        FaceServer server = EditorsTestSupport.startFileHost();
        try {
            ListItem scene = ModelManager.getInstance().getModels().get(2);
            List<String> calls = new ArrayList<>();
            DownloadCallback<DownloadItem> callback = new DownloadCallback<DownloadItem>() {
                @Override
                public void onSuccess(DownloadItem item) {
                    calls.add("success");
                }

                @Override
                public void onError(Throwable e) {
                    calls.add("error");
                }
            };
            ModelManager.getInstance().downloadModel(scene, callback);
            // Cancelling straight after the start, before the host can answer, is the case under
            // test.
            ModelManager.getInstance().cancel(scene);
            // The sleep gives a background download time to fail or finish, and idle() runs
            // anything it posted to the main looper, so an empty list proves no callback fired.
            Thread.sleep(1500);
            EditorsTestSupport.idle();
            assertTrue(calls.isEmpty());

            // The same callback is reused; because the list is still empty, its first entry is
            // this download's result.
            ModelManager.getInstance().downloadModel(scene, callback);
            waitUntil(() -> !calls.isEmpty());
            assertEquals("success", calls.get(0));
            assertTrue(ModelManager.getInstance().isDownloaded(scene));
        } finally {
            EditorsTestSupport.stopFileHost(server);
        }
    }
}

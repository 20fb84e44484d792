/*
 * Keeps one process-wide cache of emotion themes parsed from the emotionData.json asset, and
 * tracks which VIP themes were unlocked today. getEmotions reloads the cache when it is empty or
 * older than four minutes, recounts the type-1 entries and filters by type. isUnlocked and unlock
 * share an in-memory id set, and the time of the last unlock is stored in PreferenceStore.
 */
package defaultpackage;

import android.text.format.DateUtils;

import com.evvemex.camera.bean.EmotionBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 获取表情主题
 */

public class EmotionRepository {

    private static EmotionRepository instance;

    private List<EmotionBean> emotions = new ArrayList<>();
    private long lastLoadTime;

    private int vipCount;

    /**
     * Ids unlocked today; null until unlock first runs, and set back to null when isUnlocked finds
     * the stamp is not from today.
     */
    private HashSet<String> unlockedIds;

    /**
     * Count of entries with emotType 1 from the latest load; it stays 0 until getEmotions has
     * loaded once.
     */
    public int getVipCount() {
        return vipCount;
    }

    public static EmotionRepository getInstance() {
        if (instance == null) {
            synchronized (EmotionRepository.class) {
                if (instance == null) {
                    instance = new EmotionRepository();
                }
            }
        }
        return instance;
    }

    private EmotionRepository() {

    }

    public List<EmotionBean> getEmotions(int type) {
        if (emotions == null) {
            emotions = new ArrayList<>();
        }

        // 4 * 60 * 1000 = 240000 ms, so a call more than four minutes after the last load reads
        // the asset again and replaces the list contents in place.
        if (emotions.size() == 0 || System.currentTimeMillis() - lastLoadTime > 4 * 60 * 1000) {
            lastLoadTime = System.currentTimeMillis();
            emotions.clear();

            String json = JsonFileUtils.readAsset(AppContext.getContext(), "emotionData.json");
            List<EmotionBean> modelBeans = JsonFileUtils.fromJson(json, new TypeToken<ArrayList<EmotionBean>>() {
            }.getType());

            // Reset before counting, so a reload does not add to the previous total.
            vipCount = 0;
            for (EmotionBean bean : modelBeans) {
                if (bean.getEmotType() == 1) {
                    vipCount++;
                }
            }
            emotions.addAll(modelBeans);
        }

        // Type 0 returns the cached list object itself, which a later reload clears and refills.
        // Any other type returns a new list of matches; for example, type 1 gives exactly the
        // entries counted in vipCount.
        if (type == 0) {
            return emotions;
        }

        List<EmotionBean> emotionBeans = new ArrayList<>();
        for (EmotionBean emotion : emotions) {
            if (emotion.getEmotType() == type) {
                emotionBeans.add(emotion);
            }
        }

        return emotionBeans;
    }

    public boolean isUnlocked(EmotionBean emotionBean) {
        if (AccessChecker.isBlocked()) return false;

        // The stamp is the time of the last unlock; a stamp from an earlier day ends the current
        // unlocks.
        boolean isToday = DateUtils.isToday(PreferenceStore.getInstance().getLong("sp_unlock_models_time_emotion"));
        if (isToday) {
            // Same day: true for a VIP theme whose id is not in unlockedIds, false for null,
            // non-VIP or already-unlocked themes.
            return emotionBean != null && emotionBean.isVip() && (unlockedIds == null || !unlockedIds.contains(emotionBean.getId()));
        } else {
            // Another day: the set and its stored copy are cleared, so every VIP theme answers
            // true again.
            unlockedIds = null;
            PreferenceStore.getInstance().putString("sp_unlock_models_emotion", "{}");
        }

        return emotionBean != null && emotionBean.isVip();
    }

    public void unlock(EmotionBean emotionBean) {
        if (emotionBean == null || !emotionBean.isVip()) {
            return;
        }

        if (unlockedIds == null) {
            unlockedIds = new HashSet<>();
        }
        unlockedIds.add(emotionBean.getId());

        // Persists the whole set as JSON and stamps the current time, so isUnlocked treats these
        // ids as unlocked until the day changes.
        Gson gson = new Gson();
        PreferenceStore.getInstance().putString("sp_unlock_models_emotion", gson.toJson(unlockedIds));
        PreferenceStore.getInstance().putLong("sp_unlock_models_time_emotion", System.currentTimeMillis());
    }

}

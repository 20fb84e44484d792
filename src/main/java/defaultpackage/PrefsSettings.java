/*
 * Static accessors over the shared PreferenceStore, each bound to a fixed string key. Most are
 * get/set pairs with a default for unset keys. The consume methods are one-shot flags: they return
 * true on the first call and write false, so later calls return false. Counters read the stored
 * value and write it back changed. One string is also cached in a static field, and one flag lives
 * in a separate multi-process MMKV store.
 */
package defaultpackage;

import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

import java.io.File;

public class PrefsSettings {

    public static int getWallpaperGuideShowTimes() {
        // Returns 0 until a value has been written.
        return PreferenceStore.getInstance().getInt("WALLPAPER_GUIDE_SHOW_TIMES", 0);
    }

    public static void incrementWallpaperGuideShowTimes() {
        // Adds one to the stored count, so a stored 2 becomes 3.
        int value = getWallpaperGuideShowTimes();
        setWallpaperGuideShowTimes(value + 1);
    }

    public static void setWallpaperGuideShowTimes(int value) {
        PreferenceStore.getInstance().putInt("WALLPAPER_GUIDE_SHOW_TIMES", value);
    }

    public static String getAgreePrivacyAndAgreement() {
        return PreferenceStore.getInstance().getString("AGREEPRIVACYANDAGREEMENT");
    }

    public static void setAgreePrivacyAndAgreement(String value) {
        PreferenceStore.getInstance().putString("AGREEPRIVACYANDAGREEMENT", value);
    }

    public static boolean isInitDbDataSuccess() {
        return PreferenceStore.getInstance().getBoolean("INIT_DB_DATA_SUCCESS", false);
    }

    public static void setInitDbDataSuccess(boolean value) {
        PreferenceStore.getInstance().putBoolean("INIT_DB_DATA_SUCCESS", value);
    }

    public static void setLastUsedLuckDate(String value) {
        // The getter reads this same key, so a rename must change both methods together.
        PreferenceStore.getInstance().putString("LSAT_USED_LUCK_DATE", value);
    }

    public static String getLastUsedLuckDate() {
        // Returns an empty string when no value is stored.
        return PreferenceStore.getInstance().getString("LSAT_USED_LUCK_DATE", "");
    }

    public static boolean isTodayLuckNumberScratch() {
        return PreferenceStore.getInstance().getBoolean("TODAY_LUCK_NUMBER_SCRATCH", false);
    }

    public static void setTodayLuckNumberScratch(boolean value) {
        PreferenceStore.getInstance().putBoolean("TODAY_LUCK_NUMBER_SCRATCH", value);
    }

    public static String getTodayLuckNumber() {
        return PreferenceStore.getInstance().getString("TODAY_LUCK_NUMBER");
    }

    public static void setTodayLuckNumber(String value) {
        PreferenceStore.getInstance().putString("TODAY_LUCK_NUMBER", value);
    }

    public static String getPhotoSaveLocation() {
        // When nothing is stored, this falls back to the Camera folder under
        // FaceImageStore.ROOT_DIR; ResourceManager.getPhotoSavePath checks the result and may
        // replace it.
        return PreferenceStore.getInstance().getString("PHOTO_SAVE_LOCATION", FaceImageStore.ROOT_DIR + File.separator + "Camera");
    }

    public static void setPhotoSaveLocation(String value) {
        PreferenceStore.getInstance().putString("PHOTO_SAVE_LOCATION", value);
    }

    public static boolean isShowTipSelBeyond30sVideo() {
        // Defaults to true, so the tip shows until it is explicitly turned off.
        return PreferenceStore.getInstance().getBoolean("SHOW_TIP_SEL_BEYOND_30S_VIDEO", true);
    }

    public static void setShowTipSelBeyond30sVideo(boolean value) {
        PreferenceStore.getInstance().putBoolean("SHOW_TIP_SEL_BEYOND_30S_VIDEO", value);

    }

    public static int getMaxTextureSize() {
        // Returns 0 when unset, and no setter for this key is shown here.
        return PreferenceStore.getInstance().getInt("MAX_TEXTURE_SIZE", 0);
    }


    public static void setSelectedWallpaperResId(int value) {
        PreferenceStore.getInstance().putInt("SELECTED_WALLPAPER_RES_ID", value);
    }

    public static boolean isShowAgeGuide() {
        // Defaults to true; once disableShowAgeGuide writes false, nothing here sets it back.
        return PreferenceStore.getInstance().getBoolean("SHOW_AGE_GUIDE", true);
    }

    public static void disableShowAgeGuide() {
        PreferenceStore.getInstance().putBoolean("SHOW_AGE_GUIDE", false);
    }

    public static boolean isFirstToResult() {
        return PreferenceStore.getInstance().getBoolean("IS_FRIST_TO_RESULT", true);
    }

    public static void clearFirstToResult() {
        PreferenceStore.getInstance().putBoolean("IS_FRIST_TO_RESULT", false);
    }

    /**
     * One-shot flag: the first call returns true and stores false, and every later call returns
     * false. The default true only applies while the key is absent.
     */
    public static boolean consumeFirstClickFlowWallpaper() {
        boolean value = PreferenceStore.getInstance().getBoolean("sp_first_click_flow_wallpaper", true);
        if (value) {
            PreferenceStore.getInstance().putBoolean("sp_first_click_flow_wallpaper", false);
        }
        return value;
    }

    public static boolean consumeFirstClickFlowTem() {
        boolean value = PreferenceStore.getInstance().getBoolean("sp_first_click_flow_tem", true);
        if (value) {
            PreferenceStore.getInstance().putBoolean("sp_first_click_flow_tem", false);
        }
        return value;
    }

    public static boolean consumeFirstKey(String key) {
        // The caller's key is appended to a fixed prefix, so key "abc" is stored as
        // "sp_first_key_abc" and each distinct key gets its own one-shot flag.
        boolean value = PreferenceStore.getInstance().getBoolean("sp_first_key_" + key, true);
        if (value) {
            PreferenceStore.getInstance().putBoolean("sp_first_key_" + key, false);
        }
        return value;
    }


    public static String getGuideSex() {
        return PreferenceStore.getInstance().getString("guide_sex", "");
    }

    public static void setGuideSex(String value) {
        PreferenceStore.getInstance().putString("guide_sex", value);
    }

    public static boolean isMainPageFirstOpen() {
        return PreferenceStore.getInstance().getBoolean("main_page_first_open", true);
    }

    public static void markMainPageOpened() {
        PreferenceStore.getInstance().putBoolean("main_page_first_open", false);
    }

    public static boolean consumeSysWaSeFirstShow() {
        // Same one-shot pattern, with the reset done through clearSysWaSeFirstShow.
        boolean value = PreferenceStore.getInstance().getBoolean("sys_wa_se_fir_show", true);
        if (value) {
            clearSysWaSeFirstShow();
        }
        return value;
    }

    public static void clearSysWaSeFirstShow() {
        PreferenceStore.getInstance().putBoolean("sys_wa_se_fir_show", false);
    }

    public static int getCameraUseCount() {
        return PreferenceStore.getInstance().getInt("camera_use_count", 0);
    }

    public static int incrementCameraUseCount() {
        int cameraUseCount = getCameraUseCount();
        // Increments only when the stored count is non-negative: 4 becomes 5 and is stored, while
        // a stored -1 is returned unchanged and nothing is written.
        if (cameraUseCount >= 0) {
            cameraUseCount += 1;
            setCameraUseCount(cameraUseCount);
        }
        return cameraUseCount;
    }

    public static void setCameraUseCount(int value) {
        PreferenceStore.getInstance().putInt("camera_use_count", value);
    }

    public static int getTakephotoRetainTimes() {
        return PreferenceStore.getInstance().getInt("takephoto_retain_times", 0);
    }

    public static void setTakephotoRetainTimes(int value) {
        PreferenceStore.getInstance().putInt("takephoto_retain_times", value);
    }

    public static int getAdjustRetainTimes() {
        return PreferenceStore.getInstance().getInt("adjust_retain_times", 0);
    }

    public static void setAdjustRetainTimes(int value) {
        PreferenceStore.getInstance().putInt("adjust_retain_times", value);
    }

    public static int getFunUsage() {
        return PreferenceStore.getInstance().getInt("fun_usage", 0);
    }

    public static void setFunUsage(int value) {
        PreferenceStore.getInstance().putInt("fun_usage", value);

    }

    public static String getAppRetainInfo() {
        return PreferenceStore.getInstance().getString("app_retain_info", "");
    }

    public static void setAppRetainInfo(String value) {
        PreferenceStore.getInstance().putString("app_retain_info", value);
    }

    public static int getCommonResultRetainTimes() {
        return PreferenceStore.getInstance().getInt("common_result_retain_times", 0);
    }

    public static void setCommonResultRetainTimes(int value) {
        PreferenceStore.getInstance().putInt("common_result_retain_times", value);
    }

    public static int getFilterResultRetainTimes() {
        return PreferenceStore.getInstance().getInt("filter_result_retain_times", 0);
    }

    public static void setFilterResultRetainTimes(int value) {
        PreferenceStore.getInstance().putInt("filter_result_retain_times", value);
    }

    public static boolean consumeAgeGuideFirstShow() {
        boolean value = PreferenceStore.getInstance().getBoolean("age_guide_first_show", true);
        if (value) {
            clearAgeGuideFirstShow();
        }
        return value;
    }

    public static void clearAgeGuideFirstShow() {
        PreferenceStore.getInstance().putBoolean("age_guide_first_show", false);
    }

    public static boolean consumeKidGuideFirstShow() {
        boolean value = PreferenceStore.getInstance().getBoolean("kid_guide_first_show", true);
        if (value) {
            clearKidGuideFirstShow();
        }
        return value;
    }

    public static void clearKidGuideFirstShow() {
        PreferenceStore.getInstance().putBoolean("kid_guide_first_show", false);
    }

    public static void setWallpaperVideoPath(String value) {
        // A null or empty path removes the key instead of storing an empty string, so the getter
        // goes back to its unset result.
        if (TextUtils.isEmpty(value)) {
            PreferenceStore.getInstance().remove(new String[]{"wallpaper_video_path"});
        } else {
            PreferenceStore.getInstance().putString("wallpaper_video_path", value);
        }
    }

    public static String getWallpaperVideoPath() {
        return PreferenceStore.getInstance().getString("wallpaper_video_path");
    }

    public static String getTodayFilterUnlocks() {
        // The key is today's date in yyyy-MM-dd form followed by "filter_unlock", so each day
        // starts with no entries and earlier days keep their own keys.
        String currentDate = DateUtils2.format("yyyy-MM-dd");
        return PreferenceStore.getInstance().getString(currentDate + "filter_unlock");
    }

    public static void addFilterUnlock(int filter) {
        String list = getTodayFilterUnlocks();
        // Builds a comma-separated list with no duplicate check: an existing "3" plus filter 7
        // gives "3,7", and adding 7 again gives "3,7,7".
        if (TextUtils.isEmpty(list)) {
            list = String.valueOf(filter);
        } else {
            list += (',' + String.valueOf(filter));
        }
        String currentDate = DateUtils2.format("yyyy-MM-dd");
        PreferenceStore.getInstance().putString(currentDate + "filter_unlock", list);
    }

    public static boolean isShowPsrdGuide() {
        return PreferenceStore.getInstance().getBoolean("sp_show_p_s_r_d", true);
    }

    public static void disableShowPsrdGuide() {
        PreferenceStore.getInstance().putBoolean("sp_show_p_s_r_d", false);
    }


    /**
     * Process-wide cache of the "us_pro_lk_fun" value, filled on first read or on any set.
     */
    private static String cachedLockedFunction;

    public static String getUnlockedProFunction() {
        // The store is read only while the cache is null or empty; the default is non-empty, so
        // after the first call every later call returns the cached value.
        if (TextUtils.isEmpty(cachedLockedFunction)) {
            cachedLockedFunction = PreferenceStore.getInstance().getString("us_pro_lk_fun", "LockedFunctionUnknown");
        }
        return cachedLockedFunction;
    }

    public static void setUnlockedProFunction(String value) {
        // This compares against the cache, not the store. Before any get or set the cache is null,
        // so the first non-null value always writes and logs.
        if (TextUtils.equals(cachedLockedFunction, value)) {
            return;
        }

        // The cache is updated before the store write, so later getters return the new value
        // without reading the store.
        cachedLockedFunction = value;
        PreferenceStore.getInstance().putString("us_pro_lk_fun", value);
        Analytics.logEvent("LockedFunctionAB", value);
    }

    public static boolean isFirstShowTakePhotoGuide() {
        return PreferenceStore.getInstance().getBoolean("is_first_show_take_photo_guide", true);
    }

    public static void clearFirstShowTakePhotoGuide() {
        PreferenceStore.getInstance().putBoolean("is_first_show_take_photo_guide", false);
    }

    public static boolean isKepAeInitialized() {
        // This uses its own MMKV instance in multi-process mode, so the flag is shared across the
        // app's processes. markKepAeInitialized must use the same ID and key.
        MMKV mmkv = MMKV.mmkvWithID("kep_ae", MMKV.MULTI_PROCESS_MODE);
        return mmkv.decodeBool("init", false);
    }

    public static void markKepAeInitialized() {
        MMKV mmkv = MMKV.mmkvWithID("kep_ae", MMKV.MULTI_PROCESS_MODE);
        mmkv.encode("init", true);
    }

    /**
     * The function recommended to a user who cancelled; empty when there is none.
     */
    public static String getCancelRecommendFunction() {
        return PreferenceStore.getInstance().getString("cancel_recommend_function", "");
    }
}

/*
 * A singleton over the three stored video paths. The preview and current paths live in
 * PreferenceStore under their own keys. The wallpaper path is handed on to PrefsSettings. Because
 * setting a path to null or empty removes its key, a getter afterwards sees whatever
 * PreferenceStore returns for a missing key.
 */
package defaultpackage;

import android.text.TextUtils;

/**
 * The video wallpaper's paths. The preview path is what the system's preview engine plays; the
 * wallpaper path (stored by PrefsSettings) is what the home-screen engine plays; a current path
 * that differs from the wallpaper path tells a running home engine to switch to the wallpaper
 * path.
 */
public class WallpaperSettings {
    private static final String KEY_PREVIEW_VIDEO_PATH = "preview_video_path";
    private static final String KEY_CURRENT_VIDEO_PATH = "current_video_path";
    private static final WallpaperSettings INSTANCE = new WallpaperSettings();

    public static WallpaperSettings getInstance() {
        return INSTANCE;
    }

    public String getPreviewVideoPath() {
        // The getter uses PreferenceStore's own default for a missing key.
        return PreferenceStore.getInstance().getString(KEY_PREVIEW_VIDEO_PATH);
    }

    public void setPreviewVideoPath(String path) {
        // An empty or null path clears the stored preview path.
        put(KEY_PREVIEW_VIDEO_PATH, path);
    }

    public String getWallpaperVideoPath() {
        return PrefsSettings.getWallpaperVideoPath();
    }

    public void setWallpaperVideoPath(String path) {
        PrefsSettings.setWallpaperVideoPath(path);
    }

    public String getCurrentVideoPath() {
        return PreferenceStore.getInstance().getString(KEY_CURRENT_VIDEO_PATH);
    }

    public void setCurrentVideoPath(String path) {
        // The home engine compares this value with getWallpaperVideoPath to decide when to switch,
        // so it should be written after the wallpaper path.
        put(KEY_CURRENT_VIDEO_PATH, path);
    }

    /**
     * Like PrefsSettings, an empty value removes the key.
     */
    private void put(String key, String value) {
        if (TextUtils.isEmpty(value)) {
            // Removal takes an array of keys, here a single one.
            PreferenceStore.getInstance().remove(new String[]{key});
        } else {
            PreferenceStore.getInstance().putString(key, value);
        }
    }
}

/*
 * Wraps the "app_settings" SharedPreferences file behind one shared instance. getInstance rebuilds
 * that instance whenever AppContext hands out a different context object, so callers always read
 * the file of the current application context. Writes go through apply, so reads see them at once
 * and they reach disk in the background.
 */
package defaultpackage;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's key-value settings, kept in one SharedPreferences file. */
public final class PreferenceStore {

    private static PreferenceStore instance;
    private static Context instanceContext;
    private final SharedPreferences prefs;

    private PreferenceStore(Context context) {
        prefs = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceStore getInstance() {
        // A new application context (a new app start, as each Robolectric test makes) gets its own
        // settings file.
        if (instance == null || instanceContext != AppContext.getContext()) {
            instanceContext = AppContext.getContext();
            instance = new PreferenceStore(instanceContext);
        }
        return instance;
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    /**
     * A missing key reads as 0.
     */
    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    /**
     * All keys are removed in one editor with one apply, so readers never see only some of them
     * gone. Keys that are absent are ignored.
     */
    public void remove(String[] keys) {
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }

    /**
     * A missing key reads as false.
     */
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }
}

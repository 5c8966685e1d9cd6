/*
 * Offers one process-wide, lazily created wrapper around a multi-process SharedPreferences store
 * with a fixed name. Each getter passes its default through, and each setter opens an editor,
 * changes one key and applies it.
 */
package watermelon_10809;

import android.content.Context;
import android.content.SharedPreferences;

import com.qihoo.storager.MultiProcessesSharedPreferences;
import com.qihoo.utils.AppContextHolder;

public class SharedPrefs {

    /**
     * The field is volatile so the double-checked locking below publishes a fully built instance
     * to other threads.
     */
    private static volatile SharedPrefs instance;
    private SharedPreferences prefs;

    public static SharedPrefs getInstance() {
        if (instance == null) {
            synchronized (SharedPrefs.class) {
                if (instance == null) {
                    instance = new SharedPrefs();
                }
            }
        }
        return instance;
    }

    private SharedPrefs() {
        // Uses the application context from the holder, so the holder must have a context before
        // the first getInstance call.
        prefs = MultiProcessesSharedPreferences.getSharedPreferences(AppContextHolder.getAppContext(), "MINI360EMS", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        // apply writes the change to memory at once and saves it to disk in the background, so the
        // call returns without waiting for the disk.
        prefs.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

}

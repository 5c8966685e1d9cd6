/*
 * Wraps SharedPreferences files opened by name on the given context. Each call reopens the file
 * through getSharedPreferences, and each write commits with apply. The generic put and get choose
 * the call from the runtime type of the value or default, while the typed helpers go straight to
 * one getter or putter. Argument order differs: contains and getAll take context before fileName,
 * the rest take fileName first.
 */
package com.qihoo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Reads and writes a named preferences file of the given context, one key at a time.
 */
public class PrefUtils {

    /**
     * MODE_PRIVATE limits the file to this app's uid.
     */
    private static SharedPreferences prefs(String fileName, Context context) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * Stores a Boolean, Integer, Long, Float or String under its own type; null removes the key,
     * any other value is stored as its text.
     */
    public static void put(String fileName, Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(fileName, context).edit();
        // Null means removal, since the editor has no put for an untyped null.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type, such as a Double or a Set, falls through to toString. A Double 1.5
            // is stored as the String "1.5" and reads back as a String.
            editor.putString(key, value.toString());
        }
        // apply updates the in-memory map at once and writes to disk later, so a get right after
        // already sees the new value.
        editor.apply();
    }

    /**
     * Reads the key as the type of defValue, which is returned when the key is absent. With a null
     * defValue the stored value is returned as it is.
     */
    public static Object get(String fileName, Context context, String key, Object defValue) {
        SharedPreferences sp = prefs(fileName, context);
        // If the key holds a different type than defValue, the typed getter throws
        // ClassCastException, for example a Boolean default read against a stored String.
        if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            return sp.getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            return sp.getFloat(key, (Float) defValue);
        } else if (defValue instanceof String) {
            return sp.getString(key, (String) defValue);
        }
        // With a null or unlisted default type, the raw map lookup returns whatever type was
        // stored, or the default when the key is absent.
        Object value = sp.getAll().get(key);
        return value != null ? value : defValue;
    }

    public static void putBoolean(String fileName, Context context, String key, boolean value) {
        prefs(fileName, context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String fileName, Context context, String key, boolean defValue) {
        return prefs(fileName, context).getBoolean(key, defValue);
    }

    public static void putString(String fileName, Context context, String key, String value) {
        prefs(fileName, context).edit().putString(key, value).apply();
    }

    public static String getString(String fileName, Context context, String key, String defValue) {
        return prefs(fileName, context).getString(key, defValue);
    }

    public static void putInt(String fileName, Context context, String key, int value) {
        prefs(fileName, context).edit().putInt(key, value).apply();
    }

    public static int getInt(String fileName, Context context, String key, int defValue) {
        return prefs(fileName, context).getInt(key, defValue);
    }

    public static void putLong(String fileName, Context context, String key, long value) {
        prefs(fileName, context).edit().putLong(key, value).apply();
    }

    public static long getLong(String fileName, Context context, String key, long defValue) {
        return prefs(fileName, context).getLong(key, defValue);
    }

    public static void remove(String fileName, Context context, String key) {
        prefs(fileName, context).edit().remove(key).apply();
    }

    public static boolean contains(Context context, String fileName, String key) {
        return prefs(fileName, context).contains(key);
    }

    public static Map<String, ?> getAll(Context context, String fileName) {
        return prefs(fileName, context).getAll();
    }
}

package com.qihoo.utils;

/**
 * PrefUtils' store on the host's one data file, through the application context.
 */
public class PrefsStore {

    /** The one file this store uses. */
    public static final String FILE_NAME = "clean_data";

    public static void put(String key, Object value) {
        PrefUtils.put(FILE_NAME, AppContextHolder.getAppContext(), key, value);
    }

    public static Object get(String key, Object defValue) {
        return PrefUtils.get(FILE_NAME, AppContextHolder.getAppContext(), key, defValue);
    }
}

/*
 * Typed static accessors over one preferences file, "BaoHe_only_pref", opened through the
 * application context from AppContextHolder. Reads and writes go through putValue and getValue,
 * which hand off to PrefUtils after a process check that only runs in debug builds. Each getter
 * casts the untyped result back to the boxed type of its default value.
 */
package watermelon_10809;

import android.content.Context;

import com.qihoo.utils.AppContextHolder;
import com.qihoo.utils.ProcessUtils;
import com.qihoo.utils.PrefUtils;

import java.util.HashMap;
import java.util.Map;

public class SharePref {

	public static String userAgreementDialogKey = "key_user_agreement_dialog_show";
	private static String guideVersionKey = "pref_key_user_guide_version_code";
	private static String guideVersionCode = "300050055";

	private static Map<String, String> cache = new HashMap<String, String>();


	/**
	 * In debug builds, this throws RuntimeException when the current process is not
	 * "com.weather.watermelon". Release builds skip the check, so calls from other processes
	 * proceed silently.
	 */
	private static void checkMainProcess() {
		if (!com.qihoo.utils.Logger.isDebug()){
			return;
		}
		String processName = ProcessUtils.getCurrentProcessName();
		if (!"com.weather.watermelon".equals(processName)) {
			throw new RuntimeException("AppstoreSharePref not in main process!");
		}
	}

	/**
	 * This is the single write path for the put methods. The primitive value arrives boxed as
	 * Object, and PrefUtils picks the storage type from it.
	 */
	private static void putValue(String shareName, Context ctx, String key, Object value) {
		checkMainProcess();
		PrefUtils.put(shareName, ctx, key, value);
	}

	/**
	 * This is the single read path for the getters. defValue is boxed here, and the caller casts
	 * the returned Object.
	 */
	private static Object getValue(String shareName, Context ctx, String key, Object defValue) {
		checkMainProcess();
		return PrefUtils.get(shareName, ctx, key, defValue);

	}

	public static void remove(String key) {
		checkMainProcess();
		// remove bypasses putValue and getValue, so it runs the process check itself before
		// deleting the key.
		PrefUtils.remove("BaoHe_only_pref", AppContextHolder.getAppContext(), key);
	}

	public static void putBoolean(String key, boolean value) {
		putValue("BaoHe_only_pref", AppContextHolder.getAppContext(), key, value);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		// If the returned object is not a Boolean, the cast throws ClassCastException, for example
		// when the key was written with putString.
		return (Boolean) getValue("BaoHe_only_pref", AppContextHolder.getAppContext(), key, defValue);
	}


	public static void putString(String key, String value) {
		putValue("BaoHe_only_pref", AppContextHolder.getAppContext(), key, value);
	}

	public static String getString(String key, String defValue) {
		return (String) getValue("BaoHe_only_pref", AppContextHolder.getAppContext(), key, defValue);
	}

	public static void putInt(String key, int value) {
		putValue("BaoHe_only_pref", AppContextHolder.getAppContext(), key, value);
	}

	public static int getInt(String key, int defValue) {
		// The result is cast to Integer and unboxed, so a key stored through putLong makes the
		// cast fail rather than narrowing the value.
		return (Integer) getValue("BaoHe_only_pref", AppContextHolder.getAppContext(), key, defValue);
	}

	public static long getLong(String key, long defValue) {
		// The long default is autoboxed to Long before the call, matching the cast on the result.
		return (Long) getValue("BaoHe_only_pref", AppContextHolder.getAppContext(), key, defValue);
	}

	public static void putLong(String key, long value) {
		putValue("BaoHe_only_pref", AppContextHolder.getAppContext(), key, value);
	}

	/**
	 * This skips checkMainProcess, and PrefUtils.contains takes the context before the file
	 * name, unlike the other calls.
	 */
	public static boolean contains(String key) {
		return PrefUtils.contains(AppContextHolder.getAppContext(), "BaoHe_only_pref", key);
	}

}

/*
 * Lets remote callers read and write shared preferences through one binder. Each handler reads its
 * key, KEY_ARGS_IS_RPC and KEY_ARGS_FILE_NAME from the bundle and picks one of three stores.
 * SharedPrefs is used when the RPC flag is set, SharePref when no file name is given, and the
 * named file through PrefUtils otherwise. Getters reply with the value under KEY_RETURN_RESULT;
 * setters and removal reply with an empty bundle.
 */
package watermelon_10809;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.qihoo.utils.AppContextHolder;
import com.qihoo.utils.PrefUtils;

import java.util.Iterator;
import java.util.Map;

public class PreferenceStub extends SharePrefWrapper.SharePrefWrapperStub {

    @Override
    public Bundle call(String method, String arg, Bundle bundle) throws RemoteException {
        if (!TextUtils.isEmpty(method)) {
            BundleUtils.setClassLoader(bundle);

            // Every known method and every empty or unknown name gets a non-null bundle back.
            switch (method) {
                case "METHOD_GET_BOOLEAN":
                    return getBoolean(bundle);
                case "METHOD_SET_BOOLEAN":
                    return setBoolean(bundle);
                case "METHOD_GET_STRING":
                    return getString(bundle);
                case "METHOD_SET_STRING":
                    return setString(bundle);
                case "METHOD_GET_INT":
                    return getInt(bundle);
                case "METHOD_SET_INT":
                    return setInt(bundle);
                case "METHOD_GET_LONG":
                    return getLong(bundle);
                case "METHOD_SET_LONG":
                    return setLong(bundle);
                case "METHOD_CONTAINS_KEY":
                    return containsKey(bundle);
                case "METHOD_GET_ALL":
                    return getAll(bundle);
                case "METHOD_REMOVE_KEY":
                    return removeKey(bundle);

            }
        }
        return new Bundle();
    }

    private Bundle removeKey(Bundle bundle) {
        // With no bundle nothing is removed.
        if (bundle != null) {
            String key = bundle.getString("KEY_ARGS_KEY");
            boolean isRpc = bundle.getBoolean("KEY_ARGS_IS_RPC");
            String fileName = bundle.getString("KEY_ARGS_FILE_NAME");
            // The RPC flag wins over a file name: with both set, SharedPrefs is used and the file
            // name is ignored. A missing flag reads as false.
            if (isRpc) {
                SharedPrefs.getInstance().remove(key);
            } else if (TextUtils.isEmpty(fileName)) {
                SharePref.remove(key);
            } else {
                PrefUtils.remove(fileName, AppContextHolder.getAppContext(), key);
            }
        }
        // The reply carries no confirmation, so callers cannot tell whether the key existed.
        Bundle ret = new Bundle();
        return ret;
    }

    /**
     * Lists a whole preference file, turning each supported value into the matching Bundle type.
     */
    private Bundle getAll(Bundle bundle) {
        Bundle ret = new Bundle();
        if (bundle != null) {
            boolean isRpc = bundle.getBoolean("KEY_ARGS_IS_RPC");
            String fileName = bundle.getString("KEY_ARGS_FILE_NAME");
            // Only named files can be listed; the RPC store and SharePref always give an empty
            // inner bundle.
            if (!isRpc && !TextUtils.isEmpty(fileName)) {
                Map<String, ?> map = PrefUtils.getAll(AppContextHolder.getAppContext(), fileName);
                if (map != null) {
                    Iterator<String> iterator = map.keySet().iterator();
                    // Keys keep their names in the reply, so a key holding an unsupported type is
                    // simply absent.
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        Object value = map.get(key);
                        // Only String, Integer, Boolean, Float and Long values are copied. Others,
                        // such as string sets, are left out, and so are null values, since
                        // instanceof is false for null.
                        if (value instanceof String) {
                            ret.putString(key, (String) value);
                        } else if (value instanceof Integer) {
                            ret.putInt(key, (Integer) value);
                        } else if (value instanceof Boolean) {
                            ret.putBoolean(key, (Boolean) value);
                        } else if (value instanceof Float) {
                            ret.putFloat(key, (Float) value);
                        } else if (value instanceof Long) {
                            ret.putLong(key, (Long) value);
                        }
                    }
                }
            }
        }
        // Callers read the values from the bundle nested under KEY_RETURN_RESULT, not from the
        // reply's top level.
        Bundle result = new Bundle();
        result.putBundle("KEY_RETURN_RESULT", ret);
        return result;
    }

    private Bundle containsKey(Bundle bundle) {
        // With no bundle the reply carries false, and a missing key name passes null to the chosen
        // store.
        boolean ret = false;
        if (bundle != null) {
            String key = bundle.getString("KEY_ARGS_KEY");
            boolean isRpc = bundle.getBoolean("KEY_ARGS_IS_RPC");
            String fileName = bundle.getString("KEY_ARGS_FILE_NAME");
            if (isRpc) {
                ret = SharedPrefs.getInstance().contains(key);
            } else if (TextUtils.isEmpty(fileName)) {
                ret = SharePref.contains(key);
            } else {
                ret = PrefUtils.contains(AppContextHolder.getAppContext(), fileName, key);
            }
        }

        Bundle result = new Bundle();
        result.putBoolean("KEY_RETURN_RESULT", ret);
        return result;
    }

    public Bundle getBoolean(Bundle bundle) {
        // The answer is false when no bundle is sent, and a bundle without KEY_ARGS_DEF_VALUE uses
        // false as the default too.
        boolean ret = false;
        if (bundle != null) {
            String key = bundle.getString("KEY_ARGS_KEY");
            boolean isRpc = bundle.getBoolean("KEY_ARGS_IS_RPC");
            String fileName = bundle.getString("KEY_ARGS_FILE_NAME");
            boolean defValue = bundle.getBoolean("KEY_ARGS_DEF_VALUE");
            // For example, IS_RPC false with KEY_ARGS_FILE_NAME "user" reads the key from the
            // "user" file through PrefUtils. The same bundle with IS_RPC true reads SharedPrefs
            // instead.
            if (isRpc) {
                ret = SharedPrefs.getInstance().getBoolean(key, defValue);
            } else if (TextUtils.isEmpty(fileName)) {
                ret = SharePref.getBoolean(key, defValue);
            } else {
                ret = PrefUtils.getBoolean(fileName, AppContextHolder.getAppContext(), key, defValue);
            }
        }

        Bundle result = new Bundle();
        result.putBoolean("KEY_RETURN_RESULT", ret);
        return result;
    }

    public Bundle setBoolean(Bundle bundle) {
        // A bundle without KEY_ARGS_VALUE writes false rather than skipping the write.
        if (bundle != null) {
            String key = bundle.getString("KEY_ARGS_KEY");
            boolean isRpc = bundle.getBoolean("KEY_ARGS_IS_RPC");
            String fileName = bundle.getString("KEY_ARGS_FILE_NAME");
            boolean value = bundle.getBoolean("KEY_ARGS_VALUE");
            // Writes go to the same store the matching getter would read, since both use the same
            // flag and file-name test.
            if (isRpc) {
                SharedPrefs.getInstance().putBoolean(key, value);
            } else if (TextUtils.isEmpty(fileName)) {
                SharePref.putBoolean(key, value);
            } else {
                PrefUtils.putBoolean(fileName, AppContextHolder.getAppContext(), key, value);
            }
        }
        Bundle ret = new Bundle();
        return ret;
    }

    public Bundle getString(Bundle bundle) {
        // With no bundle the reply is an empty string, but a bundle without KEY_ARGS_DEF_VALUE
        // passes a null default to the store.
        String ret = "";
        if (bundle != null) {
            String key = bundle.getString("KEY_ARGS_KEY");
            boolean isRpc = bundle.getBoolean("KEY_ARGS_IS_RPC");
            String fileName = bundle.getString("KEY_ARGS_FILE_NAME");
            String defValue = bundle.getString("KEY_ARGS_DEF_VALUE");
            if (isRpc) {
                ret = SharedPrefs.getInstance().getString(key, defValue);
            } else if (TextUtils.isEmpty(fileName)) {
                ret = SharePref.getString(key, defValue);
            } else {
                ret = PrefUtils.getString(fileName, AppContextHolder.getAppContext(), key, defValue);
            }
        }
        Bundle result = new Bundle();
        result.putString("KEY_RETURN_RESULT", ret);
        return result;
    }

    public Bundle setString(Bundle bundle) throws RemoteException {
        if (bundle != null) {
            String key = bundle.getString("KEY_ARGS_KEY");
            boolean isRpc = bundle.getBoolean("KEY_ARGS_IS_RPC");
            String fileName = bundle.getString("KEY_ARGS_FILE_NAME");
            // A missing value reaches the store as null.
            String value = bundle.getString("KEY_ARGS_VALUE");
            if (isRpc) {
                SharedPrefs.getInstance().putString(key, value);
            } else if (TextUtils.isEmpty(fileName)) {
                SharePref.putString(key, value);
            } else {
                PrefUtils.putString(fileName, AppContextHolder.getAppContext(), key, value);
            }
        }
        Bundle ret = new Bundle();
        return ret;
    }


    public Bundle getInt(Bundle bundle) {
        // The answer is 0 when no bundle is sent, and 0 is also the default when
        // KEY_ARGS_DEF_VALUE is absent.
        int ret = 0;
        if (bundle != null) {
            String key = bundle.getString("KEY_ARGS_KEY");
            boolean isRpc = bundle.getBoolean("KEY_ARGS_IS_RPC");
            String fileName = bundle.getString("KEY_ARGS_FILE_NAME");
            int defValue = bundle.getInt("KEY_ARGS_DEF_VALUE");
            if (isRpc) {
                ret = SharedPrefs.getInstance().getInt(key, defValue);
            } else if (TextUtils.isEmpty(fileName)) {
                ret = SharePref.getInt(key, defValue);
            } else {
                ret = PrefUtils.getInt(fileName, AppContextHolder.getAppContext(), key, defValue);
            }
        }

        Bundle result = new Bundle();
        result.putInt("KEY_RETURN_RESULT", ret);
        return result;
    }

    public Bundle setInt(Bundle bundle) {
        if (bundle != null) {
            String key = bundle.getString("KEY_ARGS_KEY");
            boolean isRpc = bundle.getBoolean("KEY_ARGS_IS_RPC");
            String fileName = bundle.getString("KEY_ARGS_FILE_NAME");
            // A missing KEY_ARGS_VALUE writes 0.
            int value = bundle.getInt("KEY_ARGS_VALUE");
            if (isRpc) {
                SharedPrefs.getInstance().putInt(key, value);
            } else if (TextUtils.isEmpty(fileName)) {
                SharePref.putInt(key, value);
            } else {
                PrefUtils.putInt(fileName, AppContextHolder.getAppContext(), key, value);
            }
        }
        Bundle ret = new Bundle();
        return ret;
    }

    public Bundle getLong(Bundle bundle) {
        // Same defaults as getInt: 0 for no bundle and for a missing default value.
        long ret = 0;
        if (bundle != null) {
            String key = bundle.getString("KEY_ARGS_KEY");
            boolean isRpc = bundle.getBoolean("KEY_ARGS_IS_RPC");
            String fileName = bundle.getString("KEY_ARGS_FILE_NAME");
            long defValue = bundle.getLong("KEY_ARGS_DEF_VALUE");
            if (isRpc) {
                ret = SharedPrefs.getInstance().getLong(key, defValue);
            } else if (TextUtils.isEmpty(fileName)) {
                ret = SharePref.getLong(key, defValue);
            } else {
                ret = PrefUtils.getLong(fileName, AppContextHolder.getAppContext(), key, defValue);
            }
        }
        Bundle result = new Bundle();
        result.putLong("KEY_RETURN_RESULT", ret);
        return result;
    }

    public Bundle setLong(Bundle bundle) throws RemoteException {
        if (bundle != null) {
            String key = bundle.getString("KEY_ARGS_KEY");
            boolean isRpc = bundle.getBoolean("KEY_ARGS_IS_RPC");
            String fileName = bundle.getString("KEY_ARGS_FILE_NAME");
            // A missing KEY_ARGS_VALUE writes 0L, as in setInt.
            long value = bundle.getLong("KEY_ARGS_VALUE");
            if (isRpc) {
                SharedPrefs.getInstance().putLong(key, value);
            } else if (TextUtils.isEmpty(fileName)) {
                SharePref.putLong(key, value);
            } else {
                PrefUtils.putLong(fileName, AppContextHolder.getAppContext(), key, value);
            }
        }
        Bundle ret = new Bundle();
        return ret;
    }

}

/*
 * Creates one process-wide configuration object lazily through a holder class. Its shown lookup is
 * resolveAlias, which swaps a name for its mapped value when that value is non-empty and otherwise
 * returns the name unchanged. PluginUtils relies on this to normalize plugin names.
 */
package watermelon_10809;

import android.text.TextUtils;

import com.qihoo.utils.AppContextHolder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AppConfig {
    public Map<String, String> values = new HashMap<String, String>();
    private Map<String, String> mappings = new HashMap<String, String>();
    private final Set<String> loaded = new HashSet<String>();

    private AppConfig() {
         AppContextHolder.getAppContext();
    }

    public static AppConfig getInstance() {
        return SingletonHolder.instance;
    }

    public String resolveAlias(String alias) {
        String mapped = this.mappings.get(alias);
        // Both a missing mapping and one mapped to an empty string fall back to the input, so for
        // alias "x" the result is "x".
        return !TextUtils.isEmpty(mapped) ? mapped : alias;
    }

    /**
     * The JVM initializes this holder once, on the first getInstance call, so concurrent first
     * calls still share one instance without explicit locking.
     */
    private static class SingletonHolder {
        private static final AppConfig instance = new AppConfig();
    }
}

/*
 * Static helpers that look up RePlugin plugin state. getPluginVersion first maps a name through
 * AppConfig.resolveAlias and then asks RePlugin for that plugin's version.
 */
package watermelon_10809;

import android.text.TextUtils;

import com.qihoo360.replugin.RePlugin;

public class PluginUtils {
    private static final String TAG = "ol";

    public PluginUtils() {
    }

    public static int getPluginVersion(String name) {
        // Because resolution runs first, an alias and its mapped name give the same version.
        return queryPluginVersion(resolveName(name));
    }

    public static String resolveName(String name) {
        AppConfig config = AppConfig.getInstance();
        return config.resolveAlias(name);
    }

    public static int queryPluginVersion(String pluginName) {
        // An empty or null name returns -1 without reaching RePlugin.
        return !TextUtils.isEmpty(pluginName) ? RePlugin.getPluginVersion(pluginName) : -1;
    }

    public static boolean isInstalled(String pluginName) {
        // This takes the name as given, without alias resolution.
        return RePlugin.isPluginInstalled(pluginName);
    }
}

/*
 * Reaches the clean plugin through RePlugin and reads the component names it publishes.
 * getCleanService fetches the plugin's binder, and getCleanComponents calls it and copies the
 * returned bundle into a map.
 */
package watermelon_10809;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.IBinder;

import com.qihoo360.replugin.RePlugin;

import java.util.HashMap;
import java.util.Map;

public class CleanPluginLoader {

    /**
     * Returns null when the plugin is not installed or exposes no binder under that name, so
     * callers must check.
     */
    public static PluginCleanDefault getCleanService() {
        PluginCleanDefault cleanDefault = null;
        String pluginName = "com.belrinex.cleanmaster.plugin.clean";
        if (RePlugin.isPluginInstalled(pluginName)) {
            IBinder iBinder = RePlugin.fetchBinder(pluginName, "clean_default");
            if (iBinder != null) {
                cleanDefault = PluginCleanDefault.Stub.asInterface(iBinder);
            }
        }
        return cleanDefault;
    }

    /**
     * Never returns null. A missing service, a null bundle or a thrown exception gives an empty
     * map, or keeps the entries copied before the exception, and null entries are skipped.
     */
    public static Map<String, ComponentName> getCleanComponents() {
        PluginCleanDefault cleanDefault = getCleanService();
        Map<String, ComponentName> result = new HashMap<String, ComponentName>(2);
        if (cleanDefault != null) {
            try {
                Bundle componentNames = cleanDefault.getResult();
                if (componentNames != null) {
                    for (String key : componentNames.keySet()) {
                        ComponentName componentName = componentNames.getParcelable(key);
                        if (componentName != null) {
                            result.put(key, componentName);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}

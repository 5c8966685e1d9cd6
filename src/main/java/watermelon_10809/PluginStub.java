/*
 * Answers plugin requests from remote callers by routing each method name to a handler; only the
 * two launch handlers receive the callback argument. isPluginInstalled asks PluginUtils. Every
 * path returns a new bundle, which is empty when the method is empty or unknown.
 */
package watermelon_10809;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class PluginStub extends PluginWrapper.PluginWrapperStub {

    @Override
    public Bundle call(String method, String arg, Bundle bundle, AppStoreCallback cb) throws RemoteException {
        if (!TextUtils.isEmpty(method)) {
            BundleUtils.setClassLoader(bundle);

            switch (method) {
                case "METHOD_LOAD_PLUGIN":
                    return launchPlugin(bundle, cb);
                case "METHOD_LOAD_PLUGIN_REMOTE":
                    return launchPluginRemote(arg, bundle, cb);
                case "METHOD_IS_PLUGIN_INSTALLED":
                    return isPluginInstalled(bundle);
                case "METHOD_GET_PLUGIN_PKGS":
                    return getPluginPackages(bundle);
            }
        }
        return new Bundle();
    }

    public Bundle launchPlugin(Bundle bundle, AppStoreCallback cb) {
        if (bundle != null) {
            String pkg = bundle.getString("KEY_ARGS_LAUNCH_PLUGIN_NAME");
        }
        return new Bundle();

    }

    public Bundle launchPluginRemote(String arg, Bundle bundle, AppStoreCallback cb) {
        if (bundle != null) {
            String pkg = bundle.getString("KEY_ARGS_LAUNCH_PLUGIN_NAME");
            String className = bundle.getString("KEY_ARGS_LAUNCH_CLASS_NAME");
            Bundle launchBundle = bundle.getBundle("KEY_ARGS_LAUNCH_BUNDLE_PARA");
        }

        return new Bundle();
    }

    public Bundle isPluginInstalled(Bundle bundle) {
        Bundle result = new Bundle();
        // With no bundle the result lacks the key entirely, and a bundle without a package name
        // passes null to PluginUtils.
        if (bundle != null) {
            String pkg = bundle.getString("KEY_ARGS_LAUNCH_PLUGIN_NAME");
            boolean installed = PluginUtils.isInstalled(pkg);
            result.putBoolean("KEY_ARGS_IS_PLUGIN_INSTALLED", installed);
        }
        return result;
    }

    private Bundle getPluginPackages(Bundle bundle) {
        Bundle result = new Bundle();
        try {
            List<String> pkgs = new ArrayList<String>();
            result.putStringArrayList("KEY_ARGS_PLUGIN_PKGS", (ArrayList<String>) pkgs);
        } catch (Exception e) {

        }
        return result;
    }


}

package watermelon_10809;

import com.qihoo360.replugin.RePluginClassLoader;

/**
 * The host's class loader, given to the plugin framework in place of its default one.
 */
public class PluginClassLoader extends RePluginClassLoader {

    public PluginClassLoader(ClassLoader parent, ClassLoader original) {
        super(parent, original);
    }
}

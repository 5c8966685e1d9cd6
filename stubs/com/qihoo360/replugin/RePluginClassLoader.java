/*
 * Stand-in for the plugin framework: the host class loader. Classes are asked of the parent first,
 * then of the original (the application's own) class loader.
 */
package com.qihoo360.replugin;

public class RePluginClassLoader extends ClassLoader {
    private final ClassLoader mOriginal;

    public RePluginClassLoader(ClassLoader parent, ClassLoader original) {
        super(parent);
        mOriginal = original;
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        if (mOriginal == null) {
            throw new ClassNotFoundException(name);
        }
        return mOriginal.loadClass(name);
    }
}

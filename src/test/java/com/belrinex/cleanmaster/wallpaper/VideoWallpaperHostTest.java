/*
 * Checks that VideoWallpaperHostService and VideoWallpaperActivity hand over to the clean plugin.
 * For the service, PluginClassLoader defines a copy of PluginWallpaperService renamed to the
 * plugin's service class name. The clean plugin is installed with a context whose class loader is
 * that loader. The host's engine must be the one the renamed class created, with the host service
 * as its base context. Results come back through the static created and engine fields; tearDown
 * nulls created and uninstalls the plugin.
 */
package com.belrinex.cleanmaster.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.service.wallpaper.WallpaperService;

import com.qihoo360.replugin.RePlugin;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.SimpleRemapper;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;

/** The host's wallpaper service and activity hand over to the clean plugin. */
@RunWith(RobolectricTestRunner.class)
public class VideoWallpaperHostTest {
    static final String CLEAN = "com.belrinex.cleanmaster.plugin.clean";
    static final String PLUGIN_SERVICE = "com.belrinex.plugin.weather.wallpaper.VideoWallpaperService";

    /** What the plugin's service made (kept here: the renamed class has statics of its own). */
    public static WallpaperService created;
    public static WallpaperService.Engine engine;

    /** The plugin's wallpaper service; its class is defined under the plugin's name by the plugin's class loader. */
    public static class PluginWallpaperService extends WallpaperService {
        @Override
        public Engine onCreateEngine() {
            // Only the service's own name is remapped, so the renamed copy's writes to created and
            // engine still land in these fields of the test class.
            created = this;
            engine = new Engine();
            return engine;
        }
    }

    /** Loads PluginWallpaperService's class file renamed to PLUGIN_SERVICE; only this loader knows that class. */
    static class PluginClassLoader extends ClassLoader {
        PluginClassLoader(ClassLoader parent) {
            super(parent);
        }

        @Override
        protected Class<?> findClass(String name) throws ClassNotFoundException {
            // The class file is read from the parent's resources under PluginWallpaperService's
            // internal name. Any other name is refused here; loadClass asks the parent first, so
            // those names still resolve normally.
            String internal = Type.getInternalName(PluginWallpaperService.class);
            if (!PLUGIN_SERVICE.equals(name)) {
                throw new ClassNotFoundException(name);
            }
            try (InputStream in = getParent().getResourceAsStream(internal + ".class")) {
                ClassWriter out = new ClassWriter(0);
                // SimpleRemapper maps the one internal name to the dotted name in slash form,
                // rewriting the class's own name and its references to itself. ClassWriter(0)
                // recomputes no frames or stack sizes, which this needs no more than a name
                // change.
                new ClassReader(in).accept(new ClassRemapper(out, new SimpleRemapper(internal, name.replace('.', '/'))), 0);
                byte[] bytes = out.toByteArray();
                // defineClass makes this loader the class's defining loader, which the test checks
                // through getClassLoader.
                return defineClass(name, bytes, 0, bytes.length);
            } catch (Exception e) {
                throw new ClassNotFoundException(name, e);
            }
        }
    }

    @After
    public void tearDown() {
        RePlugin.uninstall(CLEAN);
        created = null;
    }

    @Test
    public void hostServiceTakesThePluginEngine() {
        Application app = RuntimeEnvironment.getApplication();
        ClassLoader pluginLoader = new PluginClassLoader(getClass().getClassLoader());
        // The wrapper overrides only getClassLoader, so the plugin's context reports
        // PluginClassLoader while every other call goes to the application.
        RePlugin.install(CLEAN, 1, new ContextWrapper(app) {
            @Override
            public ClassLoader getClassLoader() {
                return pluginLoader;
            }
        });
        VideoWallpaperHostService host = Robolectric.setupService(VideoWallpaperHostService.class);
        // Calls onCreateEngine directly, the way the system would. The host must return the
        // renamed service's engine, not one of its own.
        WallpaperService.Engine hostEngine = host.onCreateEngine();
        assertEquals(PLUGIN_SERVICE, created.getClass().getName());
        assertSame(pluginLoader, created.getClass().getClassLoader());
        assertSame(engine, hostEngine);
        // the plugin's service runs on the host service as its base context
        assertSame(host, created.getBaseContext());
    }

    @Test
    public void withoutThePluginTheHostServiceGivesAPlainEngine() {
        VideoWallpaperHostService host = Robolectric.setupService(VideoWallpaperHostService.class);
        // Without the plugin, the engine's class is exactly the base Engine and the plugin's
        // service is never created.
        assertEquals(WallpaperService.Engine.class, host.onCreateEngine().getClass());
        assertNull(created);
    }

    @Test
    public void activityOpensThePluginWallpaperScreenAndFinishes() {
        // Only the activity is registered. Setting up the host activity must start it and leave
        // the host finishing.
        RePlugin.install(CLEAN, 1, RuntimeEnvironment.getApplication())
                .addActivity("com.belrinex.plugin.weather.wallpaper.VideoWallpaperActivity");
        ActivityController<VideoWallpaperActivity> controller = Robolectric.buildActivity(VideoWallpaperActivity.class).setup();
        assertEquals(new ComponentName(CLEAN, "com.belrinex.plugin.weather.wallpaper.VideoWallpaperActivity"),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());
        assertTrue(controller.get().isFinishing());
    }
}

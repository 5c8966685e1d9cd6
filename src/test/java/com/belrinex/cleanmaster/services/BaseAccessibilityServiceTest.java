/*
 * Plays the system's side of an accessibility service against BaseAccessibilityService. connect()
 * creates the service, binds it and calls init on its client binder, passing a SystemConnection
 * that holds the service info and connection id 42. The tests expect the service to read the clean
 * plugin's clean_default result for the plugins to proxy. It should then hand each bound plugin
 * stub the info, the events, interrupts and destroy. PluginService records what it receives as
 * strings, and connections() reaches each bound ServiceConnection by reflection. tearDown
 * uninstalls all three plugin names, since any test may install them.
 */
package com.belrinex.cleanmaster.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.accessibilityservice.IAccessibilityServiceClient;
import android.accessibilityservice.IAccessibilityServiceConnection;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.view.accessibility.AccessibilityEvent;

import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.component.service.PluginServiceClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import watermelon_10809.PluginAccessibilityService;
import watermelon_10809.PluginCleanDefault;

/** The system binds the accessibility service; it proxies the plugins' accessibility services. */
@RunWith(RobolectricTestRunner.class)
public class BaseAccessibilityServiceTest {
    static final String CLEAN = "com.belrinex.cleanmaster.plugin.clean";
    static final String OTHER = "com.belrinex.cleanmaster.plugin.other";
    static final String NO_SERVICE = "com.belrinex.cleanmaster.plugin.noservice";

    /** A plugin's accessibility service: notes what the host hands it. */
    static class PluginService extends PluginAccessibilityService.PluginAccessibilityServiceStub {
        final List<String> calls = new ArrayList<>();

        @Override
        public AccessibilityServiceInfo updateServiceInfo(AccessibilityServiceInfo info, int connectionId) {
            // Records the connection id, so the assertions show that each plugin got the system's
            // id 42 rather than one of its own.
            calls.add("info " + connectionId);
            // Builds a new info instead of changing the one given, and carries over only the
            // timeout plus one. That one extra per plugin lets the system's final timeout count
            // how many plugins answered in turn.
            AccessibilityServiceInfo mine = new AccessibilityServiceInfo();
            mine.notificationTimeout = info.notificationTimeout + 1;
            return mine;
        }

        @Override
        public void onAccessibilityEvent(AccessibilityEvent event) {
            calls.add("event " + event.getEventType());
        }

        @Override
        public void onInterrupt() {
            calls.add("interrupt");
        }

        @Override
        public void onDestroy() {
            calls.add("destroy");
        }
    }

    /** The system's side of the connection: holds the service info. */
    static class SystemConnection extends IAccessibilityServiceConnection.Default {
        /**
         * Starts as an empty info, and connect() sets its timeout to 5. setServiceInfo replaces
         * the whole object, so the tests read whatever the service applied last.
         */
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();

        @Override
        public AccessibilityServiceInfo getServiceInfo() {
            return info;
        }

        @Override
        public void setServiceInfo(AccessibilityServiceInfo info) {
            this.info = info;
        }
    }

    /**
     * One stub per plugin, fresh in each test because JUnit makes a new instance per test method,
     * so the whole call lists can be compared.
     */
    final PluginService cleanService = new PluginService();
    final PluginService otherService = new PluginService();
    final SystemConnection system = new SystemConnection();
    /**
     * Both are set only by connect(), which event() and connections() need to have run first.
     */
    ServiceController<BaseAccessibilityService> controller;
    IAccessibilityServiceClient client;

    /** The clean plugin: getResult lists {@code listed} (plugin name -> its service component). */
    void installClean(String... listed) {
        // Keyed by plugin name, with that plugin's service component as the value. getResult
        // returns this same bundle every time, so the plugins the service is told about are
        // exactly the names passed in.
        final Bundle result = new Bundle();
        for (String plugin : listed) {
            result.putParcelable(plugin, new ComponentName(plugin, plugin + ".AccService"));
        }
        // The clean plugin carries three things: an accessibility service component, its own
        // IPluginAccessibilityService binder, and the clean_default binder whose result lists the
        // plugins. The stub's other methods do nothing.
        RePlugin.install(CLEAN, 1, RuntimeEnvironment.getApplication())
                .addService(CLEAN + ".AccService", new Binder())
                .addBinder("IPluginAccessibilityService", cleanService)
                .addBinder("clean_default", new PluginCleanDefault.Stub() {
                    public void startClean() {
                    }

                    public void handleIntent(Intent intent) {
                    }

                    public Bundle getResult() {
                        return result;
                    }

                    public IBinder asBinder() {
                        return this;
                    }
                });
    }

    void installOther() {
        // Gives the other plugin a service and an accessibility binder but no clean_default, so it
        // is proxied only when the clean plugin lists it.
        RePlugin.install(OTHER, 1, RuntimeEnvironment.getApplication())
                .addService(OTHER + ".AccService", new Binder())
                .addBinder("IPluginAccessibilityService", otherService);
    }

    /** As the system does: bind the service, then init its client with the connection and its id. */
    void connect() throws Exception {
        system.info.notificationTimeout = 5;
        // Only create() is run. The test calls onBind itself with the accessibility service action
        // and wraps the returned binder as the client interface.
        controller = Robolectric.buildService(BaseAccessibilityService.class).create();
        client = IAccessibilityServiceClient.Stub.asInterface(
                controller.get().onBind(new Intent("android.accessibilityservice.AccessibilityService")));
        // The main looper is idled after init so that any work the service posted runs before the
        // assertions.
        client.init(system, 42, new Binder());
        idle();
    }

    void event() throws Exception {
        // TYPE_VIEW_CLICKED has the value 1, which is why the plugins record event 1.
        client.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_CLICKED), true);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    List<ServiceConnection> connections() throws Exception {
        // Reads the service's private pluginHolders list and each holder's connection field.
        // Renaming either field breaks this helper even if the service still works.
        Field holders = BaseAccessibilityService.class.getDeclaredField("pluginHolders");
        holders.setAccessible(true);
        List<ServiceConnection> out = new ArrayList<>();
        for (Object holder : (List<?>) holders.get(controller.get())) {
            Field connection = holder.getClass().getDeclaredField("connection");
            connection.setAccessible(true);
            out.add((ServiceConnection) connection.get(holder));
        }
        return out;
    }

    @After
    public void tearDown() {
        RePlugin.uninstall(CLEAN);
        RePlugin.uninstall(OTHER);
        RePlugin.uninstall(NO_SERVICE);
    }

    @Test
    public void proxiesEveryListedPluginServiceUntilDestroyed() throws Exception {
        installClean(CLEAN, OTHER);
        installOther();
        connect();
        for (PluginService s : Arrays.asList(cleanService, otherService)) {
            assertEquals(Arrays.asList("info 42"), s.calls);
        }
        // Each plugin was given the info in force and its answer was applied: 5 + 1 + 1.
        assertEquals(7, system.info.notificationTimeout);

        // An event and then an interrupt, both expected at each plugin in that order after its
        // info call.
        event();
        client.onInterrupt();
        idle();
        for (PluginService s : Arrays.asList(cleanService, otherService)) {
            assertEquals(Arrays.asList("info 42", "event 1", "interrupt"), s.calls);
        }

        // The connections are taken before destroy so they can still be checked as unbound
        // afterwards. Two means one per listed plugin that has a service.
        List<ServiceConnection> bound = connections();
        assertEquals(2, bound.size());
        controller.destroy();
        idle();
        for (ServiceConnection c : bound) {
            assertFalse(PluginServiceClient.isBound(c));
        }
        for (PluginService s : Arrays.asList(cleanService, otherService)) {
            assertEquals(Arrays.asList("info 42", "event 1", "interrupt", "destroy"), s.calls);
        }
    }

    @Test
    public void aDisconnectedOrMissingPluginServiceGetsNothing() throws Exception {
        // Four names are listed, but only two can be bound: the missing one is not installed at
        // all, and NO_SERVICE has an accessibility binder but no service component. NO_SERVICE's
        // stub must therefore stay untouched.
        installClean(CLEAN, OTHER, "com.belrinex.cleanmaster.plugin.missing", NO_SERVICE);
        installOther();
        PluginService noService = new PluginService();
        RePlugin.install(NO_SERVICE, 1, RuntimeEnvironment.getApplication())
                .addBinder("IPluginAccessibilityService", noService);
        connect();
        assertEquals(2, connections().size());
        assertTrue(noService.calls.isEmpty());

        // Removing the other plugin after connecting takes its service away. The next event must
        // reach only the clean plugin, leaving other's list at its first info call.
        RePlugin.uninstall(OTHER);
        idle();
        event();
        assertEquals(Arrays.asList("info 42", "event 1"), cleanService.calls);
        assertEquals(Arrays.asList("info 42"), otherService.calls);
    }

    @Test
    public void withoutTheCleanPluginNothingIsBound() throws Exception {
        // Only the other plugin exists, and there is no clean_default result to list it. So
        // nothing is bound, it gets no calls, and the timeout stays at the 5 that connect() set.
        installOther();
        connect();
        event();
        assertTrue(connections().isEmpty());
        assertTrue(otherService.calls.isEmpty());
        assertEquals(5, system.info.notificationTimeout);
    }
}

/*
 * Exercises edge cases of the host's exported services, calling each one through
 * HostServicesTest.call the way a plugin in another process would. The cases cover three
 * preference stores kept apart, HTTP failures and a callback whose process died, listener removal
 * (including removal during a notification), permission defaults without the guider, and
 * launcher-top detection. Plugins are installed through RePlugin inside each test and uninstalled
 * in finally blocks, so one test's callbacks cannot answer in another. Static caches such as
 * AuthGuiderClient.instance are cleared before the host is expected to look a plugin up again.
 */
package watermelon_10809;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static watermelon_10809.HostServicesTest.args;
import static watermelon_10809.HostServicesTest.call;
import static watermelon_10809.HostServicesTest.connectivity;
import static watermelon_10809.HostServicesTest.wifi;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.RemoteException;

import com.belrinex.cleanmaster.ShadowApp;
import com.qihoo.utils.PrefUtils;
import com.qihoo360.replugin.RePlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The branches the host services rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowApp.class, ShadowApp.ShadowProcessChecker.class},
        instrumentedPackages = {"com.belrinex.cleanmaster", "watermelon_10809.ProcessChecker"})
public class HostServiceBranchesTest {
    // The Robolectric application of the running test, used as the Context for preferences, plugin
    // installs, package and activity manager shadows and broadcasts.
    final Application app = RuntimeEnvironment.getApplication();

    /** Sets, reads and removes a value of each type in one store; each store keeps its own. */
    private void roundTrip(boolean rpc, String file, int n) throws Exception {
        String[] types = {"BOOLEAN", "INT", "LONG", "STRING"};
        // Values depend on n so the three stores can be told apart, e.g. n = 2 gives false, 2,
        // 200L and "v2". Each default differs from its value (n != 1 is the opposite flag), so a
        // store that fell back to the default would fail the equality check.
        Object[] values = {n == 1, n, 100L * n, "v" + n};
        Object[] defaults = {n != 1, -1, -1L, "def"};
        // Key "k" + i holds the value of types[i], so k1 is the int and k3 is the string.
        for (int i = 0; i < 4; i++) {
            call("SharePrefWrapper", "METHOD_SET_" + types[i], null, args("KEY_ARGS_IS_RPC", rpc, "KEY_ARGS_FILE_NAME",
                    file, "KEY_ARGS_KEY", "k" + i, "KEY_ARGS_VALUE", values[i]));
        }
        for (int i = 0; i < 4; i++) {
            Bundle query = args("KEY_ARGS_IS_RPC", rpc, "KEY_ARGS_FILE_NAME", file, "KEY_ARGS_KEY", "k" + i,
                    "KEY_ARGS_DEF_VALUE", defaults[i]);
            // The result is compared as an Object, so the store must hand back the same boxed type
            // it was given: an Integer where a Long was stored would not be equal.
            assertEquals(values[i], call("SharePrefWrapper", "METHOD_GET_" + types[i], null, query).get("KEY_RETURN_RESULT"));
            assertTrue(call("SharePrefWrapper", "METHOD_CONTAINS_KEY", null, query).getBoolean("KEY_RETURN_RESULT"));
        }
        // k3 holds the string, so its "def" default is what METHOD_GET_STRING must return once the
        // key is removed.
        Bundle k3 = args("KEY_ARGS_IS_RPC", rpc, "KEY_ARGS_FILE_NAME", file, "KEY_ARGS_KEY", "k3", "KEY_ARGS_DEF_VALUE", "def");
        Bundle all = call("SharePrefWrapper", "METHOD_GET_ALL", null, k3).getBundle("KEY_RETURN_RESULT");
        // The test expects entries from METHOD_GET_ALL only for a named file in the non-rpc store.
        // The rpc store and the default store (null file name) report an empty bundle, so
        // roundTrip(false, "plugin_prefs", 3) expects 4 and the other two calls expect 0.
        assertEquals(file == null || rpc ? 0 : 4, all.size());
        // After removal, contains must turn false and the getter must fall back to the default
        // given in the query.
        call("SharePrefWrapper", "METHOD_REMOVE_KEY", null, k3);
        assertFalse(call("SharePrefWrapper", "METHOD_CONTAINS_KEY", null, k3).getBoolean("KEY_RETURN_RESULT"));
        assertEquals("def", call("SharePrefWrapper", "METHOD_GET_STRING", null, k3).getString("KEY_RETURN_RESULT"));
    }

    @Test
    public void threePreferenceStores() throws Exception {
        // The rpc store, the default store and the named file are each written with their own n,
        // so k1 ends up as 1, 2 and 3 respectively.
        roundTrip(true, null, 1);
        roundTrip(false, null, 2);
        roundTrip(false, "plugin_prefs", 3);
        // Rows follow the order of the roundTrip calls, so row n - 1 was written with n. Reading
        // k1 from all three after every write shows that none of the stores overwrote another.
        Object[][] stores = {{true, null}, {false, null}, {false, "plugin_prefs"}};
        for (int n = 1; n <= 3; n++) {
            // A null file name falls through to the last branch of args and is put as a null
            // Bundle under KEY_ARGS_FILE_NAME.
            assertEquals(n, call("SharePrefWrapper", "METHOD_GET_INT", null, args("KEY_ARGS_IS_RPC", stores[n - 1][0],
                    "KEY_ARGS_FILE_NAME", stores[n - 1][1], "KEY_ARGS_KEY", "k1")).getInt("KEY_RETURN_RESULT"));
        }
        // The named store is the application's own SharedPreferences file of that name, read here
        // directly without going through the service.
        assertEquals(3, app.getSharedPreferences("plugin_prefs", 0).getInt("k1", 0));
    }

    /** A port on this machine that nothing listens on. */
    private static int closedPort() throws Exception {
        // Port 0 lets the system pick a free port on the loopback address. Closing the socket when
        // the try block ends leaves that port without a listener, so a connection to it fails.
        try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            return s.getLocalPort();
        }
    }

    @Test
    public void httpFailureReachesThePlugin() throws Exception {
        // The queue receives the bundle of each answer the host delivers to this plugin's
        // RequestCallback.
        BlockingQueue<Bundle> answers = HostServicesTest.installRequestCallback("com.example.http2");
        int closed = closedPort();
        try {
            // key_mark is echoed back in the answer, which lets the test match an answer to its
            // request.
            call("RequestWrapper", "METHOD_ASYNC_REQUEST", "com.example.http2",
                    args("KEY_REQUEST_URL", "http://127.0.0.1:" + closed + "/w", "key_mark", 7L));
            // The request runs asynchronously, so the test waits up to ten seconds; a null from
            // the timeout fails at the next line.
            Bundle got = answers.poll(10, TimeUnit.SECONDS);
            assertEquals(7L, got.getLong("key_mark"));
            // The default of true means an answer without key_success would fail, not pass.
            assertFalse(got.getBoolean("key_success", true));
            // A failed request is expected to report response type 2, while the successful GET in
            // HostServicesTest reports 0.
            assertEquals(2, got.getInt("key_response_type"));
            assertNotNull(got.getString("key_result"));
        } finally {
            // Uninstalling in finally keeps this callback from answering requests in later tests,
            // even when an assertion fails.
            RePlugin.uninstall("com.example.http2");
        }
    }

    @Test
    public void removedListenerIsNoLongerTold() throws Exception {
        String plugin = "com.example.net2";
        HostServicesTest.receiverOfThisProcess(app);
        List<Boolean> told = HostServicesTest.installNetCallback(plugin);
        try {
            // Starting from no active network makes the wifi broadcast below a real change.
            connectivity(app, null);
            call("NetStatusWrapper", "METHOD_ADD_NET_STATUS_LISTENER", plugin, null);
            // Adding the same plugin a second time must not produce a second notification: the
            // single true below shows one entry per plugin.
            call("NetStatusWrapper", "METHOD_ADD_NET_STATUS_LISTENER", plugin, null);
            connectivity(app, wifi());
            assertEquals(List.of(true), told);
            call("NetStatusWrapper", "METHOD_REMOVE_NET_STATUS_LISTENER", plugin, null);
            // After removal, neither the drop nor the return of wifi may reach the plugin, so the
            // list still holds one entry.
            connectivity(app, null);
            connectivity(app, wifi());
            assertEquals(List.of(true), told);
        } finally {
            RePlugin.uninstall(plugin);
        }
    }

    /** Listeners that stop listening once told, while the change is still being told to the others. */
    @Test
    public void listenersRemovedWhileToldDoNotStopTheOthers() throws Exception {
        String[] plugins = {"com.example.net3", "com.example.net4"};
        HostServicesTest.receiverOfThisProcess(app);
        List<String> told = new ArrayList<>();
        // queryLocalInterface returns the host's in-process NetStatusWrapper object, so a callback
        // can call it directly and synchronously while the host is still notifying listeners.
        NetStatusWrapper host = (NetStatusWrapper) RePlugin.fetchBinder(RePlugin.HOST, HostServicesTest.EXPORT
                + "NetStatusWrapper").queryLocalInterface(HostServicesTest.EXPORT + "NetStatusWrapper");
        try {
            connectivity(app, null);
            for (String plugin : plugins) {
                // Each plugin's callback records its own name and then removes its own listener
                // from inside the notification.
                RePlugin.install(plugin, 1, app).addBinder("NetStatusCallback",
                        new NetStatusCallbackWrapper.NetStatusCallbackStub() {
                            public Bundle call(String method, String arg, Bundle extras) throws RemoteException {
                                told.add(plugin);
                                return host.call("METHOD_REMOVE_NET_STATUS_LISTENER", plugin, null);
                            }
                        });
                call("NetStatusWrapper", "METHOD_ADD_NET_STATUS_LISTENER", plugin, null);
            }
            // Both plugins must be told of the wifi change even though each removes itself while
            // the notification is in progress.
            connectivity(app, wifi());
            // Both listeners are gone by now, so this broadcast must add nothing to the list.
            connectivity(app, null);
            // Notification order is not fixed by the test, so the list is sorted. The plugins
            // array is already in sorted order, which makes the sorted list equal to it.
            told.sort(null);
            assertEquals(List.of(plugins), told);
        } finally {
            for (String plugin : plugins) {
                RePlugin.uninstall(plugin);
            }
        }
    }

    /** The plugin's process died and came back: the next answer reaches its new RequestCallback. */
    @Test
    public void httpAnswerAfterTheCallbacksProcessDiedReachesItsNewOne() throws Exception {
        String plugin = "com.example.http3";
        BlockingQueue<Long> lost = new LinkedBlockingQueue<>();
        // The first callback records the mark and then throws DeadObjectException, standing in for
        // the callback of a process that died.
        RePlugin.install(plugin, 1, app).addBinder("RequestCallback", new RequestCallbackWrapper.RequestCallbackWrapperStub() {
            public Bundle request(String method, String arg, Bundle extras) throws RemoteException {
                lost.add(extras.getBundle("KEY_ARGS_BUNDLE").getLong("key_mark"));
                throw new DeadObjectException();   // as the binder of a dead process answers
            }
        });
        int closed = closedPort();
        try {
            Bundle request = args("KEY_REQUEST_URL", "http://127.0.0.1:" + closed + "/w", "key_mark", 8L);
            call("RequestWrapper", "METHOD_ASYNC_REQUEST", plugin, request);
            // Mark 8 arriving here shows the host did try the old callback.
            assertEquals(Long.valueOf(8L), lost.poll(10, TimeUnit.SECONDS));
            // Installing again gives the plugin a new RequestCallback, as a restarted process
            // would register.
            BlockingQueue<Bundle> answers = HostServicesTest.installRequestCallback(plugin);
            // The same bundle is reused with mark 9; receiving 9 on the new queue shows the host
            // reached the new callback and not the dead one.
            request.putLong("key_mark", 9L);
            call("RequestWrapper", "METHOD_ASYNC_REQUEST", plugin, request);
            assertEquals(9L, answers.poll(10, TimeUnit.SECONDS).getLong("key_mark"));
        } finally {
            RePlugin.uninstall(plugin);
        }
    }

    /** Without the auth-guider plugin, or before the privacy agreement was shown, the defaults answer. */
    @Test
    public void permissionDefaultsWithoutGuider() throws Exception {
        List<String> asked = new ArrayList<>();
        try {
            // Clearing the cached client makes the host look the guider up afresh, here with no
            // guider plugin installed.
            HostServicesTest.clearStatic(AuthGuiderClient.class, "instance");
            // With no guider, the status query answers 0. The default of -1 proves the result key
            // is actually present.
            assertEquals(0, call("PermissionBinder", "METHOD_QUERY_AUTHSTATUS", "p", args("KEY_PERMISSION_CODE", 3))
                    .getInt("KEY_PERMISSION_RESULT", -1));
            // Without a guider, the jump-to-guide request answers with an empty bundle.
            assertTrue(call("PermissionBinder", "METHOD_JUMPTO_PERMISSION_GUID", "p", args("KEY_PERMISSION_CODE", 3)).isEmpty());

            // The flag is set to false, meaning the privacy agreement has not been shown yet.
            PrefUtils.putBoolean("privacy_agreement", app, "KEY_AGREEMENT_HAS_SHOWED", false);
            // This guider records every use of it, so any call that reaches it would show up in
            // asked.
            RePlugin.install(HostServicesTest.AUTH, 1, app).addBinder("IAuthGuiderInterfaceImpl",
                    new IAuthGuider.AuthGuiderStub() {
                        public boolean register(boolean t, IUiCallback ui, IRoot root) {
                            asked.add("register");
                            return true;
                        }

                        public Bundle call(String method, String arg, Bundle extras) {
                            asked.add(method);
                            return args("result", 1);
                        }

                        public android.os.IBinder asBinder() {
                            return this;
                        }
                    });
            // The cache is cleared again so the host would now find the installed guider.
            HostServicesTest.clearStatic(AuthGuiderClient.class, "instance");
            assertEquals(0, call("PermissionBinder", "METHOD_QUERY_AUTHSTATUS", "p", args("KEY_PERMISSION_CODE", 3))
                    .getInt("KEY_PERMISSION_RESULT", -1));
            // Nothing reached the guider, neither register nor call, while the agreement flag is
            // false.
            assertEquals(List.of(), asked);
        } finally {
            RePlugin.uninstall(HostServicesTest.AUTH);
            HostServicesTest.clearStatic(AuthGuiderClient.class, "instance");
        }
    }

    @Test
    public void launcherTop() throws Exception {
        // A home activity is registered for the MAIN/HOME intent, making com.example.home the
        // launcher package.
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.example.home";
        home.activityInfo.name = "Home";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName("com.example.home", "Home");
        // The activity manager shadow reports this single task as the running task list.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(top));
        // With the launcher as the top activity the check answers 1.
        assertEquals(1, call("HostInfoBinder", "METHOD_CHECK_LAUNCHER_TOP", null, null).getInt("KEY_LAUNCHER_TOP"));
        // The task object already handed to the shadow is changed in place, so the next check sees
        // a package that is not the launcher. It expects 0, and the default of 9 catches an absent
        // key.
        top.topActivity = new ComponentName("com.example.other", "Main");
        assertEquals(0, call("HostInfoBinder", "METHOD_CHECK_LAUNCHER_TOP", null, null).getInt("KEY_LAUNCHER_TOP", 9));
    }
}

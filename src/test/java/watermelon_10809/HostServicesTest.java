/*
 * Runs each exported host service end to end. The static call method builds a Parcel as a plugin's
 * proxy would: interface token, method, arg, a flagged optional bundle and, for PluginWrapper, a
 * callback binder. It then transacts on the host binder fetched through RePlugin and unpacks the
 * reply bundle. Static helpers build argument bundles, reset static fields, install plugin
 * callback binders and drive connectivity broadcasts, and HostServiceBranchesTest uses them too.
 * Setup clears recorded stat events; teardown uninstalls both plugins and clears the cached guider
 * client, so no test sees state left by another.
 */
package watermelon_10809;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.provider.Settings;

import com.belrinex.cleanmaster.MainActivity;
import com.belrinex.cleanmaster.ShadowApp;
import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.utils.net.NetworkChangeBroadcastReceiver;
import com.qihoo360.replugin.RePlugin;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * After App starts, a plugin asks the host binder for each service by its descriptor and
 * calls it as a plugin in its own process does (a parcelled transaction), with real values.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowApp.class, ShadowApp.ShadowProcessChecker.class},
        instrumentedPackages = {"com.belrinex.cleanmaster", "watermelon_10809.ProcessChecker"})
public class HostServicesTest {
    // The prefix of every service descriptor: EXPORT + "HostInfoBinder" is both the name fetched
    // from RePlugin and the interface token written by call.
    static final String EXPORT = "com.belrinex.cleanmaster.plugin.clean.export.I";
    // PLUGIN is the caller passed as arg to per-plugin services. AUTH is the package name the host
    // looks up for the permission guider.
    static final String PLUGIN = "com.example.caller";
    static final String AUTH = "com.qihoo360.mobilesafe.authguider";

    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Clears recorded stat events, so lastEvent in stats finds only events from this test.
        QHStatAgent.clear();
    }

    @After
    public void tearDown() throws Exception {
        // Both plugins are uninstalled whether or not the test installed them, and the cached
        // guider client is cleared, so the next test starts without them.
        RePlugin.uninstall(PLUGIN);
        RePlugin.uninstall(AUTH);
        clearStatic(AuthGuiderClient.class, "instance");
    }

    static Bundle call(String service, String method, String arg, Bundle extras) throws Exception {
        // The binder is looked up by its full descriptor. The service name serves as the assertion
        // message when the lookup fails.
        IBinder binder = RePlugin.fetchBinder(RePlugin.HOST, EXPORT + service);
        assertNotNull(service, binder);
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The token must match the descriptor, as an AIDL proxy writes it, for the host side
            // to accept the transaction.
            data.writeInterfaceToken(EXPORT + service);
            data.writeString(method);
            data.writeString(arg);
            // A 1 or 0 before the bundle marks whether one follows, which is how AIDL marshals a
            // nullable parcelable. The reply is read the same way below.
            data.writeInt(extras != null ? 1 : 0);
            if (extras != null) {
                extras.writeToParcel(data, 0);
            }
            // PluginWrapper's transaction carries a callback binder after the bundle, so one is
            // written for it; the stub overrides nothing.
            if (service.equals("PluginWrapper")) {
                data.writeStrongBinder(new AppStoreCallback.AppStoreCallbackStub() {
                });
            }
            binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            // readException rethrows an exception the host wrote into the reply, so a failing
            // service fails the test here rather than as a bad read of the result.
            reply.readException();
            return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
        } finally {
            // Recycling in finally returns both parcels even when an assertion or exception leaves
            // the method early.
            reply.recycle();
            data.recycle();
        }
    }

    // Takes alternating keys and values, e.g. args("a", 1, "b", "x") puts int a = 1 and string b =
    // "x". An odd count throws ArrayIndexOutOfBoundsException. Any value not matched above is cast
    // to Bundle, so null is put as a null bundle and other types throw ClassCastException.
    static Bundle args(Object... kv) {
        Bundle b = new Bundle();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof String) b.putString(k, (String) v);
            else if (v instanceof Boolean) b.putBoolean(k, (Boolean) v);
            else if (v instanceof Integer) b.putInt(k, (Integer) v);
            else if (v instanceof Long) b.putLong(k, (Long) v);
            else if (v instanceof String[]) b.putStringArray(k, (String[]) v);
            else b.putBundle(k, (Bundle) v);
        }
        return b;
    }

    /** Static state of a process, cleared as a new process would have it. */
    static void clearStatic(Class<?> c, String field) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        // The field is static, so the target object is null. The field must hold a reference,
        // because setting a primitive field to null throws IllegalArgumentException.
        f.set(null, null);
    }

    /** The plugin's RequestCallback binder: the bundle of each answer is queued. */
    static BlockingQueue<Bundle> installRequestCallback(String plugin) {
        // A blocking queue lets the test wait, with a timeout, for an answer that arrives
        // asynchronously.
        BlockingQueue<Bundle> answers = new LinkedBlockingQueue<>();
        RePlugin.install(plugin, 1, RuntimeEnvironment.getApplication()).addBinder("RequestCallback",
                new RequestCallbackWrapper.RequestCallbackWrapperStub() {
                    public Bundle request(String method, String arg, Bundle extras) {
                        // The answer's content arrives nested under KEY_ARGS_BUNDLE inside the
                        // call's extras.
                        answers.add(extras.getBundle("KEY_ARGS_BUNDLE"));
                        return new Bundle();
                    }
                });
        return answers;
    }

    /** The plugin's NetStatusCallback binder: each connectivity flag it is told is listed. */
    static List<Boolean> installNetCallback(String plugin) {
        List<Boolean> told = new ArrayList<>();
        RePlugin.install(plugin, 1, RuntimeEnvironment.getApplication()).addBinder("NetStatusCallback",
                new NetStatusCallbackWrapper.NetStatusCallbackStub() {
                    public Bundle call(String method, String arg, Bundle extras) {
                        // Each notification's connectivity flag is appended in the order it
                        // arrives, so the test can compare the whole sequence.
                        told.add(extras.getBoolean("KEY_ARGS_IS_CONNECTED"));
                        return new Bundle();
                    }
                });
        return told;
    }

    /**
     * App registers the receiver once per process; Robolectric starts a new App per test in the same
     * class loader, so it is registered again for this one.
     */
    static void receiverOfThisProcess(Context ctx) throws Exception {
        clearStatic(NetworkChangeBroadcastReceiver.class, "receiver");
        NetworkChangeBroadcastReceiver.register(ctx, "com.weather.watermelon:daemon");
    }

    /** The system's connectivity broadcast after the active network changed (null: none). */
    static void connectivity(Context ctx, NetworkInfo active) {
        // The shadow's active network is set first, so receivers that query ConnectivityManager
        // during the broadcast see the new state.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(active);
        ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper runs the receivers queued by the broadcast, so any listener is
        // notified before this method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static NetworkInfo wifi() {
        // A connected, available wifi network with subtype 0.
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED);
    }

    @Test
    public void hostInfo() throws Exception {
        // ANDROID_ID is set so the androidId field of the client info can be checked.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1d");
        JSONObject info = new JSONObject(call("HostInfoBinder", "METHOD_GET_CLIENT_INFO", null, null)
                .getString("KEY_HOST_RESULT"));
        assertEquals("com.weather.watermelon", info.getString("pkgName"));
        assertEquals("10809", info.getString("version_code"));
        assertEquals("1.8.9", info.getString("version_name"));
        assertEquals(Build.MODEL, info.getString("model"));
        // The os field carries the SDK level as a query fragment, e.g. "&os=28" on API 28.
        assertEquals("&os=" + Build.VERSION.SDK_INT, info.getString("os"));
        assertEquals("watermelon_default", info.getString("channel"));
        assertEquals("a1d", info.getString("androidId"));
        assertEquals(Build.SERIAL, info.getString("sn"));
        // screenSize and lcdSize must carry the same value.
        assertEquals(info.getString("screenSize"), info.getString("lcdSize"));
        assertEquals("西瓜天气", info.getString("apkName"));
        assertFalse(info.getBoolean("isTestHost"));

        // Creating MainActivity is what makes the existence check answer true.
        Robolectric.buildActivity(MainActivity.class).create();
        assertTrue(call("HostInfoBinder", "METHOD_IS_MAIN_ACTIVITY_EXIST", null, null).getBoolean("KEY_HOST_RESULT"));
        // Real-time info is selected by an item key; for the log item both flags are expected
        // false.
        Bundle log = call("HostInfoBinder", "METHOD_GET_REALTIME_INFO", null,
                args("GET_REALTIME_INFO_ITEM_KEY", "REALTIME_KEY_LOG"));
        assertFalse(log.getBoolean("REALTIME_KEY_LOG_IS_DEBUG", true));
        assertFalse(log.getBoolean("REALTIME_KEY_LOG_CAN_LOG", true));
        assertEquals("http://test1.box.mobilem.vendor.example/",
                call("HostInfoBinder", "METHOD_GET_HOST_URL", null, null).getString("GET_HOST_KEY_HOST_TEST"));
        // With no home activity registered with the package manager, the launcher check answers
        // -1. The default of 9 proves the key is present.
        assertEquals(-1, call("HostInfoBinder", "METHOD_CHECK_LAUNCHER_TOP", null, null).getInt("KEY_LAUNCHER_TOP", 9));
    }

    @Test
    public void preferences() throws Exception {
        // Neither KEY_ARGS_IS_RPC nor a file name is given, so the default store is used, and the
        // next assertions show it is the BaoHe_only_pref file.
        call("SharePrefWrapper", "METHOD_SET_STRING", null, args("KEY_ARGS_KEY", "city", "KEY_ARGS_VALUE", "Hangzhou"));
        assertEquals("Hangzhou", call("SharePrefWrapper", "METHOD_GET_STRING", null,
                args("KEY_ARGS_KEY", "city", "KEY_ARGS_DEF_VALUE", "-")).getString("KEY_RETURN_RESULT"));
        assertEquals("Hangzhou", app.getSharedPreferences("BaoHe_only_pref", 0).getString("city", null));
    }

    @Test
    public void permissions() throws Exception {
        List<String> asked = new ArrayList<>();
        // A one-element array lets the anonymous class hand the registered callback out, since it
        // can only capture effectively final locals.
        IUiCallback[] ui = new IUiCallback[1];
        RePlugin.install(AUTH, 1, app).addBinder("IAuthGuiderInterfaceImpl", new IAuthGuider.AuthGuiderStub() {
            public boolean register(boolean isTest, IUiCallback cb, IRoot root) {
                ui[0] = cb;
                return true;
            }

            public Bundle call(String method, String arg, Bundle extras) {
                asked.add(method + " " + arg);
                // The fake answers a status query with ten times the code, so code 3 gives 30.
                // Every other method gets the literal two-character sequence backslash-n in
                // "Allow\\nnow".
                return method.equals("queryAuthStatus") ? args("result", 10 * Integer.parseInt(arg))
                        : args("result", "Allow\\nnow");
            }

            public IBinder asBinder() {
                return this;
            }
        });
        // The cached client is cleared so the host binds to the guider installed just above.
        clearStatic(AuthGuiderClient.class, "instance");
        assertEquals(30, call("PermissionBinder", "METHOD_QUERY_AUTHSTATUS", PLUGIN,
                args("KEY_PERMISSION_CODE", 3)).getInt("KEY_PERMISSION_RESULT"));
        call("PermissionBinder", "METHOD_JUMPTO_PERMISSION_GUID", PLUGIN, args("KEY_PERMISSION_CODE", 5));
        // The host passes the permission code to the guider as the string arg.
        assertEquals(List.of("queryAuthStatus 3", "startAuthGuide 5"), asked);
        // the guider reports a status: its guide text is shown to the user
        ui[0].onResult(5, 1, "guide_key");
        // The toast is shown asynchronously, so the test polls up to 100 times at 20 ms each
        // (about two seconds), idling the main looper between tries. The expected text holds a
        // real newline, so the host turned the guider's backslash-n into a line break.
        for (int i = 0; i < 100 && !"Allow\nnow".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Allow\nnow", ShadowToast.getTextOfLatestToast());
        // The third request fetches the guide text for the key given to onResult.
        assertEquals("getStringXmlValue guide_key", asked.get(2));
    }

    @Test
    public void stats() throws Exception {
        // KEY_ARGS_ACC is sent as int 2 and recorded as the string "2" under acc. The nested
        // bundle's entries are copied into the event map, and a uniqueid is added.
        call("StatWrapper", "METHOD_ON_EVENT", PLUGIN, args("KEY_ARGS_ID", "clean_done", "KEY_ARGS_ACC", 2,
                "KEY_ARGS_BUNDLE", args("size", "12MB")));
        QHStatAgent.Record event = QHStatAgent.lastEvent("clean_done");
        assertEquals("12MB", event.map.get("size"));
        assertEquals("2", event.map.get("acc"));
        assertNotNull(event.map.get("uniqueid"));

        call("StatWrapper", "METHOD_ON_STATUS_EVENT", PLUGIN, args("KEY_ARGS_ID", "st", "KEY_ARGS_STATUS", 4));
        assertEquals("4", QHStatAgent.lastEvent("st").map.get("status"));
        // Entering a page records a page_start event and makes it the current page id.
        call("StatWrapper", "METHOD_ON_ENTER", PLUGIN, args("KEY_ARGS_PAGEID", "home"));
        assertEquals("page_start", QHStatAgent.lastEvent("home").kind);
        assertEquals("home", call("StatWrapper", "METHOD_GET_PAGEID", PLUGIN, null).getString("KEY_RETURN_RESULT"));
        call("StatWrapper", "METHOD_ON_LEAVE", PLUGIN, args("KEY_ARGS_PAGEID", "home", "KEY_ARGS_REFER", "launcher"));
        assertEquals("launcher", QHStatAgent.lastEvent("home").map.get("refer"));
        // After leaving home, the previous page id is the page just left.
        assertEquals("home", call("StatWrapper", "METHOD_GET_PRE_PAGEID", PLUGIN, null).getString("KEY_RETURN_RESULT"));

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1d");
        // The M2 value from the service must equal what the agent computes for the same
        // ANDROID_ID.
        assertEquals(QHStatAgent.getM2(app), call("StatWrapper", "METHOD_GET_M2", PLUGIN, null).getString("KEY_RETURN_RESULT"));
    }

    @Test
    public void http() throws Exception {
        // The oaid in global settings is appended to a GET query, so "city=1" goes out as
        // "city=1&oaid=oaid7".
        Settings.Global.putString(app.getContentResolver(), "pps_oaid", "oaid7");
        BlockingQueue<Bundle> answers = installRequestCallback(PLUGIN);
        // Port 0 picks any free port. The handler echoes method, raw query, X-Test header,
        // Content-Type and body, separated by spaces.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] answer = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " "
                    + exchange.getRequestHeaders().getFirst("X-Test") + " "
                    + exchange.getRequestHeaders().getFirst("Content-Type") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/w?city=1";
        try {
            call("RequestWrapper", "METHOD_ASYNC_REQUEST", PLUGIN, args("KEY_REQUEST_URL", url, "key_mark", 41L,
                    "KEY_HEADER_EXT", new String[]{"X-Test:a:b"}));
            Bundle got = answers.poll(10, TimeUnit.SECONDS);
            assertEquals(41L, got.getLong("key_mark"));
            assertTrue(got.getBoolean("key_success"));
            assertEquals(0, got.getInt("key_response_type", -1));
            // The GET has no Content-Type, so it echoes as null, and the empty body leaves the
            // trailing space: "GET city=1&oaid=oaid7 a:b null ".
            assertEquals("GET city=1&oaid=oaid7 a:b null ", got.getString("key_result"));

            // KEY_REQUEST_METHOD 1 sends a POST whose body is form-encoded. The echoed query has
            // no oaid, and X-Test is null because no extra header is given.
            call("RequestWrapper", "METHOD_ASYNC_REQUEST", PLUGIN, args("KEY_REQUEST_URL", url, "key_mark", 42L,
                    "KEY_REQUEST_METHOD", 1, "KEY_REQUEST_POST_BODY_DATA_KEY", "q=rain", "KEY_QUEUE_TYPE", 1));
            got = answers.poll(10, TimeUnit.SECONDS);
            assertEquals(42L, got.getLong("key_mark"));
            assertEquals("POST city=1 null application/x-www-form-urlencoded; charset=utf-8 q=rain",
                    got.getString("key_result"));
        } finally {
            // Stopping with no delay in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void network() throws Exception {
        receiverOfThisProcess(app);
        List<Boolean> told = installNetCallback(PLUGIN);
        // Starting from no network, the listener is added and the list cleared, which discards
        // anything reported at the time of adding.
        connectivity(app, null);
        call("NetStatusWrapper", "METHOD_ADD_NET_STATUS_LISTENER", PLUGIN, null);
        told.clear();
        connectivity(app, wifi());
        connectivity(app, null);
        connectivity(app, wifi());
        // Each of the three changes is reported once, in order.
        assertEquals(List.of(true, false, true), told);
        call("NetStatusWrapper", "METHOD_REMOVE_NET_STATUS_LISTENER", PLUGIN, null);

        // With wifi active, the real-time net type query is expected to answer 3.
        assertEquals(3, call("NetStatusWrapper", "METHOD_GET_NET_TYPE", null, args("KEY_IS_REAL_TIME", true))
                .getInt("KEY_NET_STATUS_RESULT"));
        Bundle stat = call("NetStatusWrapper", "METHOD_GET_NET_STAT_TYPE", null, null);
        assertEquals(1, stat.getInt("key_net_stat_type"));
        assertEquals(-1, stat.getInt("key_net_stat_sub_type"));
        // in-process, as the plugin's asInterface gets it: Robolectric's NetworkInfo cannot be parcelled
        NetStatusWrapper local = (NetStatusWrapper) RePlugin.fetchBinder(RePlugin.HOST, EXPORT + "NetStatusWrapper")
                .queryLocalInterface(EXPORT + "NetStatusWrapper");
        // key_getnetwork_realtime asks for the current network, and the returned parcelable is the
        // wifi info set by the last broadcast.
        Bundle info = local.call("METHOD_GET_NETWORK_INFO", null, args("key_getnetwork_realtime", true));
        assertEquals(ConnectivityManager.TYPE_WIFI, ((NetworkInfo) info.getParcelable("key_network_info")).getType());
    }

    @Test
    public void pluginStatus() throws Exception {
        RePlugin.install(PLUGIN, 3, app);
        // The name given under KEY_ARGS_LAUNCH_PLUGIN_NAME is checked against the plugins
        // installed through RePlugin.
        assertTrue(call("PluginWrapper", "METHOD_IS_PLUGIN_INSTALLED", null, args("KEY_ARGS_LAUNCH_PLUGIN_NAME", PLUGIN))
                .getBoolean("KEY_ARGS_IS_PLUGIN_INSTALLED"));
        assertFalse(call("PluginWrapper", "METHOD_IS_PLUGIN_INSTALLED", null, args("KEY_ARGS_LAUNCH_PLUGIN_NAME", AUTH))
                .getBoolean("KEY_ARGS_IS_PLUGIN_INSTALLED", true));
        assertEquals(List.of(),
                call("PluginWrapper", "METHOD_GET_PLUGIN_PKGS", null, null).getStringArrayList("KEY_ARGS_PLUGIN_PKGS"));
    }

    @Test
    public void callHandler() throws Exception {
        // The handler is registered in the CallRouter singleton under a method name;
        // CallHandlerBinder routes that method to it, so arg "x" with n = 7 yields "x7".
        CallRouter.getInstance().register("svc_test_echo", (arg, extras) -> args("out", arg + extras.getInt("n")));
        assertEquals("x7", call("CallHandlerBinder", "svc_test_echo", "x", args("n", 7)).getString("out"));
        // A method with no registered handler answers with an empty bundle rather than null or an
        // exception.
        assertTrue(call("CallHandlerBinder", "svc_test_unknown", "x", null).isEmpty());
    }
}

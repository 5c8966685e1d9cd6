/*
 * Builds LockProxyActivity with an intent_uri extra and checks what it starts. The proxy's window
 * must be an application window shown over the lock screen, and the proxy must be finishing after
 * create. The started intent must be the popup with its extra but with no selector and no URI
 * grant flags. lockPopup() joins the action and label of each lock_popup stats record;
 * proxy_result_true or proxy_result_false tells which start path took the intent. setUp clears the
 * records and tearDown uninstalls the clean plugin.
 */
package com.belrinex.cleanmaster.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.WindowManager;

import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo360.replugin.RePlugin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The lock-screen proxy starts the intent it is handed, through the plugin framework or directly. */
@RunWith(RobolectricTestRunner.class)
public class LockProxyActivityTest {
    static final String CLEAN = "com.belrinex.cleanmaster.plugin.clean";
    static final ComponentName POPUP = new ComponentName(CLEAN, CLEAN + ".lock.LockPopupActivity");

    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        QHStatAgent.clear();
    }

    @After
    public void tearDown() {
        RePlugin.uninstall(CLEAN);
    }

    /** The proxy built as the system builds it, with {@code uri} (or none) in intent_uri. */
    boolean proxy(String uri) {
        // An explicit intent to the proxy. The extra is left out when uri is null so that the
        // missing-extra case can be built.
        Intent intent = new Intent(app, LockProxyActivity.class);
        if (uri != null) {
            intent.putExtra("intent_uri", uri);
        }
        Activity proxy = Robolectric.buildActivity(LockProxyActivity.class, intent).create().get();
        WindowManager.LayoutParams window = proxy.getWindow().getAttributes();
        // an application window, shown over the lock screen
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION, window.type);
        assertTrue((window.flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
        // Returns whether the proxy is already finishing after create alone, which every test
        // expects.
        return proxy.isFinishing();
    }

    /** The intent_uri of the popup, carrying grant flags and a selector. */
    static String popupUri() {
        // Grant flags and a selector aimed at another package are added so that assertStartedPopup
        // can check the proxy drops them. With URI_INTENT_SCHEME, toUri produces an intent: string
        // whose last part is ;end.
        Intent i = new Intent("lock.popup").setComponent(POPUP).putExtra("from", "lock")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setSelector(new Intent(Intent.ACTION_VIEW).setPackage("com.other.app"));
        return i.toUri(Intent.URI_INTENT_SCHEME);
    }

    static List<String> lockPopup() {
        List<String> out = new ArrayList<>();
        for (QHStatAgent.Record r : QHStatAgent.events()) {
            if ("lock_popup".equals(r.id)) {
                out.add(r.map.get("action") + " " + r.map.get("label"));
            }
        }
        return out;
    }

    void assertStartedPopup() {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(POPUP, started.getComponent());
        assertEquals("lock", started.getStringExtra("from"));
        assertNull(started.getSelector());
        assertEquals(0, started.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        // Only one activity may be started, so a second queued start would fail here.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void startsTheIntentThroughThePluginAndFinishes() {
        RePlugin.install(CLEAN, 1, app).addActivity(POPUP.getClassName());
        assertTrue(proxy(popupUri()));
        assertStartedPopup();
        // The show record's label is null, and the result record's label is the popup component's
        // toString form, so the expected strings are built by concatenating POPUP.
        assertEquals(List.of("lock_proxy_show null", "proxy_result_true " + POPUP), lockPopup());
    }

    @Test
    public void withoutThePluginStartsTheIntentDirectly() {
        assertTrue(proxy(popupUri()));
        assertStartedPopup();
        assertEquals(List.of("lock_proxy_show null", "proxy_result_false " + POPUP), lockPopup());

        // an implicit intent names no component
        QHStatAgent.clear();
        // An implicit popup intent is still started, so the proxy does not depend on a component
        // being named.
        assertTrue(proxy(new Intent("lock.popup").putExtra("from", "lock").toUri(Intent.URI_INTENT_SCHEME)));
        assertEquals("lock", shadowOf(app).getNextStartedActivity().getStringExtra("from"));
        assertEquals(List.of("lock_proxy_show null", "proxy_result_false null"), lockPopup());
    }

    @Test
    public void aMissingOrBadUriOnlyFinishes() {
        assertTrue(proxy(null));
        String cut = popupUri();
        // Cutting the URI before its ;end makes it unparseable. Like a missing extra, it is
        // expected to report only the show and finish with nothing started.
        assertTrue(proxy(cut.substring(0, cut.lastIndexOf(";end"))));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(List.of("lock_proxy_show null", "lock_proxy_show null"), lockPopup());
    }
}

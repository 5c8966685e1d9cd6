/*
 * Drives the clean dialog under Robolectric and checks both of its outcomes. showAndClick builds
 * and sets up the activity, confirms that both buttons are shown with non-blank text, and then
 * clicks one. Each test then checks three things: that the activity is finishing, which activity
 * was started, and the ordered actions reported under the dialog's stats id. setUp empties the
 * stats records so that actions() sees only this test's events, and tearDown uninstalls the clean
 * plugin the tests install.
 */
package com.belrinex.cleanmaster.inject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.widget.TextView;

import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo360.replugin.RePlugin;
import com.weather.watermelon.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The clean dialog; positive opens the clean plugin's screen, negative closes; all reported. */
@RunWith(RobolectricTestRunner.class)
public class WxDialogActivityTest {
    static final String CLEAN = "com.belrinex.cleanmaster.plugin.clean";
    static final String SCAN = "com.belrinex.cleanmaster.plugin.clean.wxclean.wx.RealScanActivity";

    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        QHStatAgent.clear();
    }

    @After
    public void tearDown() {
        RePlugin.uninstall(CLEAN);
    }

    /**
     * Collects, in record order, the action value of each stats record carrying the dialog's id.
     * The tests compare the result to an exact list, so an extra, missing or reordered report
     * fails them.
     */
    static List<String> actions() {
        List<String> out = new ArrayList<>();
        for (QHStatAgent.Record r : QHStatAgent.events()) {
            if ("__ZS_clean_wxdialog".equals(r.id)) {
                out.add(r.map.get("action"));
            }
        }
        return out;
    }

    /** Shows the dialog, checks its two worded buttons, clicks one. */
    WxDialogActivity showAndClick(int button) {
        WxDialogActivity dialog = Robolectric.buildActivity(WxDialogActivity.class).setup().get();
        for (int id : new int[]{R.id.positive_tv, R.id.negative_tv}) {
            TextView b = dialog.findViewById(id);
            assertTrue(b.isShown());
            assertFalse(b.getText().toString().trim().isEmpty());
        }
        // The dialog must still be open before the click, so a finishing state afterwards can only
        // come from the click.
        assertFalse(dialog.isFinishing());
        dialog.findViewById(button).performClick();
        return dialog;
    }

    @Test
    public void positiveOpensTheCleanPluginAndFinishes() {
        RePlugin.install(CLEAN, 1, app).addActivity(SCAN);
        assertTrue(showAndClick(R.id.positive_tv).isFinishing());
        assertEquals(new ComponentName(CLEAN, SCAN), shadowOf(app).getNextStartedActivity().getComponent());
        assertEquals(List.of("show", "positive_click"), actions());
    }

    @Test
    public void negativeOnlyFinishes() {
        RePlugin.install(CLEAN, 1, app).addActivity(SCAN);
        assertTrue(showAndClick(R.id.negative_tv).isFinishing());
        // The clean plugin is installed here too, so a null shows that the negative button starts
        // nothing even when the scan screen is available.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(List.of("show", "negative_click"), actions());
    }
}

package com.belrinex.cleanmaster.keepalive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.qihoo.libcoredaemon.DaemonManager;
import com.qihoo.sdk.report.QHStatAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

/**
 * Keep-alive is set up by App.onCreate in every process (here no main-process shadow: the
 * process is not the main one). The config is this class's own, so its sandbox (and the stats
 * records) start empty and what is recorded comes from this start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.belrinex.cleanmaster.keepalive")
public class KeepAliveManagerTest {

    static int count(String kind, String id) {
        int n = 0;
        for (QHStatAgent.Record r : QHStatAgent.events()) {
            if (kind.equals(r.kind) && id.equals(r.id)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void onAttachReportsNetworkAndSurvivalAndDaemonEventsAreReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(1, count("survival", app.getPackageName()));
        // The network report runs at once on the keep-alive timer (the next in 30 minutes).
        for (int i = 0; i < 100 && count("event", "network_report") == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, count("event", "network_report"));

        DaemonManager.getInstance().dispatchEvent(app, Map.of("src", "revive"));
        assertEquals(Map.of("src", "revive"), QHStatAgent.lastEvent("__ZS_clean_keepalive_src").map);
    }
}

package com.belrinex.cleanmaster.keepalive;

import android.content.Context;

import com.qihoo.libcoredaemon.DaemonManager;
import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.sdk.report.network.NetworkReporter;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 保活管理类.
 */
public class KeepAliveManager {
    public static void startKeepAlive(Context context) {
        DaemonManager.getInstance().setListener(new DaemonManager.DaemonListener() {
            @Override
            public void onAppAttach(final Context context) {
                final Timer timer = new Timer();
                final Context appContext = context.getApplicationContext();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            NetworkReporter.report(appContext);
                        } catch (Exception e) {
                        }
                    }
                }, 0, 1800000L);
                QHStatAgent.survivalFeedback(context);
            }

            @Override
            public void onEvent(Context context, Map<String, String> map) {
                QHStatAgent.onEvent(context, "__ZS_clean_keepalive_src", map);
            }
        });
        DaemonManager.getInstance().initWithName(context, "YOUR_DAEMON_APP_KEY");
    }
}

/*
 * Stand-in for the keep-alive daemon: holds the listener; initWithName attaches the app, which
 * calls the listener's onAppAttach. Daemon events reach the listener through dispatchEvent.
 */
package com.qihoo.libcoredaemon;

import android.content.Context;

import java.util.Map;

public class DaemonManager {
    public interface DaemonListener {
        void onAppAttach(Context context);

        void onEvent(Context context, Map<String, String> map);
    }

    private static final DaemonManager instance = new DaemonManager();
    private DaemonListener listener;

    public static DaemonManager getInstance() {
        return instance;
    }

    public void setListener(DaemonListener listener) {
        this.listener = listener;
    }

    public void initWithName(Context context, String name) {
        if (listener != null) {
            listener.onAppAttach(context);
        }
    }

    /** A daemon event (e.g. the process was revived) handed to the listener. */
    public void dispatchEvent(Context context, Map<String, String> event) {
        if (listener != null) {
            listener.onEvent(context, event);
        }
    }
}

/*
 * Stand-in for the stats SDK: it keeps what it is told (events with their maps, status events,
 * pages, resume/pause, channel) in memory and in the log, so that a run shows what was reported.
 * Nothing is sent anywhere. Tests read the records with events() / lastEvent(id).
 */
package com.qihoo.sdk.report;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every reporting call builds a new map from its arguments and passes it to record. That method
 * appends one Record to the shared static list under the class lock and logs it. events and
 * lastEvent read the same list under that lock.
 */
public class QHStatAgent {
    private static final String TAG = "QHStatAgent";

    /** One thing reported: its kind ("event", "status", "page_start" ...), id and values. */
    public static final class Record {
        public final String kind;
        public final String id;
        public final Map<String, String> map;

        Record(String kind, String id, Map<String, String> map) {
            this.kind = kind;
            this.id = id;
            this.map = map;
        }

        @Override
        public String toString() {
            return kind + " " + id + (map.isEmpty() ? "" : " " + map);
        }
    }

    private static final List<Record> records = new ArrayList<>();
    private static String channel;
    private static boolean loggingEnabled;

    public static void init(Context context) {
        record("init", context.getPackageName(), map("channel", channel, "appkey", QHConfig.getAppkey()));
    }

    public static void setLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
    }

    public static void setChannel(Context context, String channelId) {
        channel = channelId;
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        record("event", eventId, params == null ? new HashMap<>() : new HashMap<>(params));
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params, int acc) {
        Map<String, String> m = params == null ? new HashMap<>() : new HashMap<>(params);
        m.put("acc", String.valueOf(acc));
        record("event", eventId, m);
    }

    public static void onStatusEvent(Context context, String eventId, int status) {
        record("status", eventId, map("status", String.valueOf(status)));
    }

    public static void onPageStart(Context context, String pageId) {
        record("page_start", pageId, new HashMap<>());
    }

    public static void onPageEnd(Context context, String pageId, String refer) {
        record("page_end", pageId, map("refer", refer));
    }

    public static void onResume(Context context, String className) {
        record("resume", className, new HashMap<>());
    }

    public static void onPause(Context context) {
        record("pause", null, new HashMap<>());
    }

    public static void survivalFeedback(Context context) {
        record("survival", context.getPackageName(), new HashMap<>());
    }

    /** The device hash: MD5 of the device's Android id, as hex. */
    public static String getM2(Context context) {
        String androidId = context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null) {
            androidId = "";
        }
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(androidId.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            return "";
        }
    }

    /** A copy of everything recorded, oldest first. */
    public static synchronized List<Record> events() {
        return new ArrayList<>(records);
    }

    /** The newest record with this id, or null. */
    public static synchronized Record lastEvent(String id) {
        for (int i = records.size() - 1; i >= 0; i--) {
            if (id.equals(records.get(i).id)) {
                return records.get(i);
            }
        }
        return null;
    }

    public static synchronized void clear() {
        records.clear();
    }

    static synchronized void record(String kind, String id, Map<String, String> m) {
        Record r = new Record(kind, id, m);
        records.add(r);
        Log.i(TAG, r.toString());
    }

    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }
}

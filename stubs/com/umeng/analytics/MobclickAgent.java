/*
 * Stand-in for the second stats SDK's agent: keeps events and pages in memory and in the log.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    private static final List<String> records = new ArrayList<>();

    public static void onPageStart(String pageId) {
        record("page_start " + pageId);
    }

    public static void onPageEnd(String pageId) {
        record("page_end " + pageId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        record("event " + eventId + " " + map);
    }

    /** A copy of what was reported, oldest first. */
    public static synchronized List<String> records() {
        return new ArrayList<>(records);
    }

    private static synchronized void record(String line) {
        records.add(line);
        Log.i("MobclickAgent", line);
    }
}

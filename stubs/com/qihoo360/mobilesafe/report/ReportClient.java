/*
 * Stand-in for the stats bridge of the plugin framework's side: plugins report their events through
 * ReportClient.iNewsStat, which the host sets to a listener that hands them to its stats agent.
 */
package com.qihoo360.mobilesafe.report;

import java.util.Map;

public class ReportClient {
    /** Set by the host; null until then. */
    public static volatile NewsStatListener iNewsStat;

    public interface NewsStatListener {
        void onEvent(String event, Map<String, String> map);
    }
}

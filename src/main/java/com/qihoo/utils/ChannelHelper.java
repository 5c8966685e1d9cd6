/*
 * Channel policy helpers: the channel id is delegated to ChannelIdReader, while reporting and
 * channel disabling are both hard-coded off.
 */
package com.qihoo.utils;

import android.content.Context;

/**
 * 渠道控制
 */
public class ChannelHelper {

    public static boolean isReportDisabled(Context context) {
        return false;
    }

    public static String getChannel(Context context) {

        String channelId = ChannelIdReader.getChannelId(context);

        return channelId;
    }

    public static boolean isChannelDisabled(Context context) {

        return false;
    }
}

/*
 * Resolves the app's channel id once per process. It first tries a preference cache, then falls
 * back to the first line of the bundled asset cid.dat, which it writes back to that cache. The
 * result is memoized in a static field.
 */
package com.qihoo.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.DataInputStream;

/**
 * 读取渠道信息
 */
public class ChannelIdReader {
    private static String channelId;

    private static final String TAG = "d";

    public static String getChannelId(Context context) {
        // Null means not yet resolved. An empty cached value falls through to the asset read.
        if (channelId == null) {

            String cachedChannel = loadCachedChannel(context);

            if (!TextUtils.isEmpty(cachedChannel)) {

                channelId = cachedChannel;

            } else {

                channelId = readChannelFromAssets(context);

                // Caches the asset value so later processes skip the asset read. It may be null if
                // the read failed.
                PrefUtils.put("clean_data", context, "com.belrinex.cleanmaster.channel.id", channelId);
            }
        }
        return channelId;
    }

    private static String loadCachedChannel(Context context) {
        // Defaults to the empty string, which getChannelId treats as no cached value.
        Object object = PrefUtils.get("clean_data", context, "com.belrinex.cleanmaster.channel.id", "");
        return (String) object;
    }

    private static String readChannelFromAssets(Context context) {

        String cid = null;

        AssetManager am = context.getAssets();

        DataInputStream dis = null;

        try {

            dis = new DataInputStream(am.open("cid.dat"));

            String readLine = dis.readLine();

            // readLine returns null on an empty file. The trim then throws, the catch swallows it,
            // and cid stays null.
            cid = readLine.trim();

            if(Logger.isDebug())
                Logger.log(TAG,"readChannelFromAssets cid = " + cid);
        } catch (Exception e) {
        } finally {

            if (dis != null) {

                try {

                    dis.close();

                } catch (Exception e) {
                }
            }
        }

        return cid;
    }

}

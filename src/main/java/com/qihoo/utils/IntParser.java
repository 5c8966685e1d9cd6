/*
 * Parses integers leniently: null, empty or malformed input yields 0. When Logger reports debug
 * mode, the NumberFormatException is rethrown instead.
 */
package com.qihoo.utils;

import android.text.TextUtils;

public class IntParser {
    public static int parseInt(String s) {
        return parseIntWithRadix(s, 10);
    }

    public static int parseIntWithRadix(String s, int radix) {
        int ret = 0;
        // For example, "12a" in radix 10 fails and returns 0 unless in debug mode.
        if (!TextUtils.isEmpty(s)) {
            try {
                ret = Integer.parseInt(s, radix);
            } catch (NumberFormatException e) {
                Logger.check(false, e.toString());
                e.printStackTrace();
                if (Logger.isDebug())
                    throw e;
            }
        }
        return ret;
    }
}

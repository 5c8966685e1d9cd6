/*
 * Names the default charset, which is fixed as UTF-8 whatever the platform.
 */
package com.qihoo.utils;

public class EncodingUtils {
    public static String getDefaultCharsetName() {
        return "UTF-8";
    }
}

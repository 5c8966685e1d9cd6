package com.qihoo.utils;

/**
 * Plain static fields shared across the process; any code may reassign them at any time.
 */
public class GlobalConfig {
    public static boolean enabled;

    public static String configValueB;
    public static String configValueC;
    public static String configValueD;
    public static int configValueE;
    public static String configValueF;
}

/*
 * Static helpers that read the device's network state: the active connection type and mobile
 * generation, SIM and network country and operator codes, Wi-Fi and cellular signal strength, and
 * per-app or interface byte and packet counters. Most methods catch exceptions and return a
 * neutral value (0, -1 or an empty string), so callers get a result even when a permission or
 * system service is missing. getNetworkType reads through getNetworkInfo, which checks the
 * network-state permission via DeviceInfo first. getNetworkGeneration combines isSimReady with
 * getConnectionType, which in turn relies on isNetworkAvailable. The byte counters fall back from
 * TrafficStats to a statistics file read by FileUtils and cleaned by removeWhitespace.
 */
package com.qihoo.antispam.device;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetworkUtils {
    /**
     * 获取当前网络类型
     *
     * @return int (-1):无网络, (1):wifi, 移动网络时为 TelephonyManager 的网络类型,
     * 其他连接为 ConnectivityManager 的连接类型, 出错时为 0
     */
    public static int getNetworkType(Context context) {

        // 0 is the error result and the catch below resets to it, so errors stay separate from -1
        // (no connection). A mobile connection whose radio type is NETWORK_TYPE_UNKNOWN also
        // yields 0, so callers cannot tell that case from an error.
        int networkType = 0;
        try {

            NetworkInfo info = getNetworkInfo(context);
            // Both checks must hold, so an available network that is still connecting counts as no
            // network (-1). A null info, as from a missing permission or a null context, also
            // gives -1.
            if (info != null && info.isAvailable() && info.isConnected()) {
                networkType = info.getType();
                if (networkType == ConnectivityManager.TYPE_WIFI) {
                    // ConnectivityManager.TYPE_WIFI is itself 1, so this keeps the value
                    // unchanged. Other non-mobile types, such as ethernet, keep their
                    // ConnectivityManager constant as the result.
                    networkType = 1;
                } else if (networkType == ConnectivityManager.TYPE_MOBILE) {
                    TelephonyManager tm =
                            (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    // Whether the assert fires or the next line dereferences a null manager, the
                    // Throwable catch turns a missing telephony service into 0.
                    assert tm != null;
                    // A mobile connection returns the radio type, e.g. NETWORK_TYPE_LTE is 13.
                    // Callers must keep these codes apart from the -1, 0 and 1 results used above.
                    networkType = tm.getNetworkType();
                }
            } else {
                networkType = -1;
            }

        } catch (Throwable e) {
            networkType = 0;
        }

        return networkType;

    }

    /**
     * Returns the active network's info, or null when the context is null, ACCESS_NETWORK_STATE is
     * not granted, the connectivity service is absent, no network is active, or the lookup throws.
     */
    public static NetworkInfo getNetworkInfo(Context context) {

        NetworkInfo info = null;
        if (context == null) {
            return info;
        }
        try {
            if (DeviceInfo.hasPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm != null) {
                    info = cm.getActiveNetworkInfo();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return info;
    }

    public static boolean isWifiConnected(Context context) {
        try {
            // Asks for the Wi-Fi network by type rather than the active network, so Wi-Fi can read
            // as connected while another network carries traffic. A null context or a null info
            // both end in false.
            NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            return networkInfo == null ? false : networkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * @return SIM卡的ISO国家码
     */
    public static String getSimCountry(Context context) {
        // Returns whatever TelephonyManager reports, which may itself be empty when no SIM is
        // present. Here "" only marks a missing service or an exception.
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                return telephonyManager.getSimCountryIso();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Same pattern as getSimCountry: the service value is passed through, and "" marks a missing
     * service or an exception.
     */
    public static String getSimOperator(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                return telephonyManager.getSimOperator();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 获取当前网络选网国家码
     */
    public static String getNetworkCountry(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                return telephonyManager.getNetworkCountryIso();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取当前网络选网运营商名字
     */
    public static String getNetworkOperatorName(Context context) {
        String networkOperatorName = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                networkOperatorName = telephonyManager.getNetworkOperatorName();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        // These three exact strings are treated as no operator name and returned as "". Any other
        // value passes through unchanged, including one that differs only by surrounding spaces.
        if (networkOperatorName.equals("null") || networkOperatorName.equals("00000") || networkOperatorName.equals("46011")) {
            networkOperatorName = "";
        }
        return networkOperatorName;
    }


    /**
     * 获取当前wifi信号强度
     */
    public static int getWifiRssi(Context context) {
        try {
            int rssi = 0;
            // The RSSI is read only while Wi-Fi is connected; otherwise the result is 0 rather
            // than a typical negative dBm reading such as -55.
            if (isWifiConnected(context)) {
                WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (mWifiManager != null) {
                    rssi = mWifiManager.getConnectionInfo().getRssi();
                }
            }
            return rssi;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String removeWhitespace(String in) {
        String result = "";
        try {
            if (!TextUtils.isEmpty(in)) {
                // The pattern deletes every whitespace character, so " 123\n" becomes "123" and
                // counter file text can be parsed as a long. Null or empty input skips matching
                // and returns "".
                Pattern pattern = Pattern.compile("\\s*|\t|\r|\n");
                Matcher matcher = pattern.matcher(in);
                result = matcher.replaceAll("");
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static Long getTotalTxBytes(Context context) {

        long dwTotalTx = 0;
        try {
            ActivityManager mgr = null;
            int uid;
            try {
                // A failed uid lookup is recorded as 0, which sends control down the same fallback
                // path that root's uid 0 takes.
                uid = android.os.Process.myUid();
            } catch (Exception e) {
                e.printStackTrace();
                uid = 0;
            }
            try {
                // For uid 0 a second lookup is made through the application info. Only a non-zero
                // uid is passed to TrafficStats.
                if (uid == 0) {
                    mgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    uid = context.getApplicationInfo().uid;
                }
                if (uid != 0) {
                    dwTotalTx = TrafficStats.getUidTxBytes(uid);
                } else {
                    dwTotalTx = 0;
                }
                // A zero count, from an unusable uid or from a platform that reports 0, falls back
                // to the interface statistics file. File text "1048576\n" becomes 1048576. An
                // empty read is treated as "0". A negative result such as TrafficStats.UNSUPPORTED
                // is returned unchanged.
                if (0 == dwTotalTx) {
                    String counterText = FileUtils.readFile("sys/class/net/wlan0/statistics/tx_bytes");
                    if (TextUtils.isEmpty(counterText)) counterText = "0";
                    counterText = removeWhitespace(counterText);
                    DeviceInfo.logDebug(null, "getupTotalTx0:" + counterText, null);
                    // Text that is not a number throws NumberFormatException, caught below, so
                    // dwTotalTx keeps its earlier 0.
                    dwTotalTx = Long.parseLong(counterText);
                }
                DeviceInfo.logDebug(null, "getupTotalTx:" + dwTotalTx, null);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dwTotalTx;

    }

    public static long getTotalRxBytes(Context context) {

        long dwTotalRx = 0;
        try {

            // Uses the same uid and file fallback as getTotalTxBytes, but for received bytes.
            // myUid sits inside the single outer try here, so an exception from it skips straight
            // to returning 0.
            int uid = android.os.Process.myUid();
            if (uid == 0) {
                ActivityManager mgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                uid = context.getApplicationInfo().uid;
            }
            dwTotalRx = TrafficStats.getUidRxBytes(uid);

            if (0 == dwTotalRx) {
                String counterText = FileUtils.readFile("sys/class/net/wlan0/statistics/rx_bytes");
                if (TextUtils.isEmpty(counterText)) counterText = "0";
                counterText = removeWhitespace(counterText);
                DeviceInfo.logDebug(null, "getdwTotalRx0:" + counterText, null);
                // Text that is not a number throws before the assignment, so the catch leaves
                // dwTotalRx at 0.
                dwTotalRx = Long.valueOf(counterText);
            }

            DeviceInfo.logDebug(null, "getdwTotalRx:" + dwTotalRx, null);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return dwTotalRx;

    }

    public static long getMobileTxPackets(Context context) {
        long lMobileTxPackets = 0;
        try {
            // This is a device-wide count over mobile interfaces since boot, not this app's share.
            // It can be TrafficStats.UNSUPPORTED when the platform lacks the statistic.
            lMobileTxPackets = TrafficStats.getMobileTxPackets();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lMobileTxPackets;
    }

    public static long getMobileRxPackets(Context context) {
        long lMobileRxPackets = 0;
        try {
            lMobileRxPackets = TrafficStats.getMobileRxPackets();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lMobileRxPackets;
    }

    //判断网络是否被禁用
    public static boolean isNetworkAvailable(Context c) {
        // Unlike getNetworkInfo, this neither checks the permission nor catches exceptions, so a
        // missing ACCESS_NETWORK_STATE reaches the caller as a SecurityException. Only
        // availability is tested, not whether the network is connected.
        final ConnectivityManager cm = (ConnectivityManager) c
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo net = cm.getActiveNetworkInfo();
        if (net == null) {
            return false;
        }
        return net.isAvailable();

    }

    public static boolean isSimReady(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only SIM_STATE_READY counts; an absent, locked or unknown SIM gives false.
        return telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /*
     *连接网络类型
     *1：WIFI连接
     *2：移动数据连接
     *3：其他连接
     *0：网络不可用
     */
    public static int getConnectionType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // networkInfo is fetched before the availability check and is dereferenced only after
        // isNetworkAvailable has found an active network. That method fetches the active info
        // again.
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (NetworkUtils.isNetworkAvailable(context)) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return 1;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return 2;
            } else {
                return 3;
            }
        }
        return 0;
    }

    public static String getNetworkGeneration(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Each group has no final return. When the SIM is not ready and the connection is not
        // Wi-Fi, control runs on into the following groups. Their checks repeat the same tests, so
        // control ends in default, which returns "wifi" or "".
        switch (manager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GPRS:
                if (true == isSimReady(context)) {
                    return "2G";
                } else if (getConnectionType(context) == ConnectivityManager.TYPE_WIFI) {
                    return "wifi";
                }
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
                if (true == isSimReady(context)) {
                    return "3G";
                } else if (getConnectionType(context) == ConnectivityManager.TYPE_WIFI) {
                    return "wifi";
                }
            case TelephonyManager.NETWORK_TYPE_LTE:
                if (true == isSimReady(context)) {
                    return "4G";
                } else if (getConnectionType(context) == ConnectivityManager.TYPE_WIFI) {
                    return "wifi";
                }
            case TelephonyManager.NETWORK_TYPE_NR:
                if (true == isSimReady(context)) {
                    return "5G";
                } else if (getConnectionType(context) == ConnectivityManager.TYPE_WIFI) {
                    return "wifi";
                }
            default:
                if (getConnectionType(context) == ConnectivityManager.TYPE_WIFI) {
                    return "wifi";
                } else {
                    return "";
                }
        }
    }

    /*
     * 获取当前网络信号强度
     */
    public static int getSignalStrength(Context myContext) {

        // -1 is returned when the API level is below JELLY_BEAN_MR1, when no cell info is
        // reported, or when an exception is thrown, such as a SecurityException from
        // getAllCellInfo.
        int signalStrength = -1;
        try {
            TelephonyManager telephonyManager;
            telephonyManager = (TelephonyManager) myContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                List<CellInfo> cellInfos = telephonyManager.getAllCellInfo();
                if ((cellInfos != null)) {
                    // Each recognised cell overwrites the result, registered or not, so the last
                    // one in the list wins: [LTE -95, GSM -80] gives -80. Unrecognised cell types
                    // leave the value unchanged.
                    for (final CellInfo info : cellInfos) {
                        if (info instanceof CellInfoGsm) {
                            signalStrength = ((CellInfoGsm) info).getCellSignalStrength().getDbm();
                        } else if (info instanceof CellInfoCdma) {
                            signalStrength = ((CellInfoCdma) info).getCellSignalStrength().getDbm();
                        } else if (info instanceof CellInfoWcdma) {
                            // WCDMA readings are taken only from JELLY_BEAN_MR2 on; on earlier
                            // levels such a cell leaves the previous value.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                signalStrength = ((CellInfoWcdma) info).getCellSignalStrength().getDbm();
                            }
                        } else if (info instanceof CellInfoLte) {
                            signalStrength = ((CellInfoLte) info).getCellSignalStrength().getDbm();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signalStrength;
    }
}

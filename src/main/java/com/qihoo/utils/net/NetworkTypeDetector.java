/*
 * Maps the cached active network to a NetworkType code: 1 for Wi-Fi, 7 for LTE, 6 for unknown or
 * unlisted mobile subtypes and for non-mobile types. It gives -1 with subtype -2 when no network
 * is available or anything throws. The listed 2G subtypes go to resolveProxyType, which gives 5,
 * or 4 with the proxy, and the next listed group goes to resolveDirectType, which gives 3, or 2
 * with the proxy. A proxy is kept only when the system default host and port are set and the SIM
 * operator code is "46001".
 */
package com.qihoo.utils.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.telephony.TelephonyManager;

import com.qihoo.utils.AppContextHolder;

public class NetworkTypeDetector
{
    public static NetworkType detectNetType()
    {
        try
        {
            // Uses the cache without refreshing, and availability rather than connection decides
            // which branch runs.
            NetworkInfo netInfo = NetUtils.getNetworkInfo(false);
            if (netInfo != null && netInfo.isAvailable())
            {
                int type = netInfo.getType();
                if (type == ConnectivityManager.TYPE_WIFI)
                {
                    return new NetworkType(1, -1);
                }
                else if (type == ConnectivityManager.TYPE_MOBILE)
                {
                    int subType = netInfo.getSubtype();
                    // Read once for both helpers; when no default proxy is set, the host is null
                    // or empty or the port is -1, and the helpers check for that.
                    String proxyHost = Proxy.getDefaultHost();
                    int proxyPort = Proxy.getDefaultPort();
                    switch (subType)
                    {
                    	case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    		return new NetworkType(6, subType);
                    	
                    	// 2G
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                    	case TelephonyManager.NETWORK_TYPE_EDGE:
                    	case TelephonyManager.NETWORK_TYPE_CDMA:
                    	case TelephonyManager.NETWORK_TYPE_1xRTT:
                    	case TelephonyManager.NETWORK_TYPE_IDEN:
                        	// Example: EDGE with no default proxy gives type 5; with a proxy and
                        	// operator "46001" it gives 4 carrying the host and port.
                        	return resolveProxyType(proxyHost, proxyPort, subType);
                        	
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            return resolveDirectType(proxyHost, proxyPort, subType);

                        case TelephonyManager.NETWORK_TYPE_LTE:
                            return new NetworkType(7, subType);
                        default:
                        {
                            return new NetworkType(6, subType);
                        }
                    }
                }
                else
                {
                    // Any other available type, such as Ethernet, gives 6 with subtype 0.
                    return new NetworkType(6, 0);
                }
            }
            else
            {
                return new NetworkType(-1, -2);
            }

        }
        catch (Exception e)
        {
            // Same result as having no network, so callers cannot tell a failure from being
            // offline.
            return new NetworkType(-1, -2);
        }
    }

    private static NetworkType resolveProxyType(String proxyHost, int proxyPort, int subType)
    {
    	int type = 5;
        NetworkType netType = null;
        try
        {
            // A missing host or port returns 5 without reading the SIM operator.
            if (proxyHost == null || proxyHost.equals("") || proxyPort == -1)
            {
                return new NetworkType(type, subType);
            }
            String operator = ((TelephonyManager)AppContextHolder.getAppContext()
                    .getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
            // A null or empty operator code also keeps type 5 without a proxy.
            if (operator == null || operator.equals("")
                    || operator.equals("46000")
                    || operator.equals("46002")
                    || operator.equals("46007"))
            {
                return new NetworkType(type, subType);
            }
            else if (operator.equals("46001"))
            {
                return new NetworkType(4, proxyHost, proxyPort, subType);
            }
            else if (operator.equals("46003"))
            {
                return new NetworkType(type, subType);
            }
            else
            {
                return new NetworkType(type, subType);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Still null here, so detectNetType can return null for these subtypes.
            return netType;
        }
    }

    private static NetworkType resolveDirectType(String proxyHost, int proxyPort, int subType)
    {
        NetworkType mob = null;
        try
        {
            // Same checks as resolveProxyType, but they yield 3 without a proxy and 2 with one.
            if (proxyHost == null || proxyHost.equals("") || proxyPort == -1)
            {
                return new NetworkType(3, subType);
            }
            String operator = ((TelephonyManager)AppContextHolder.getAppContext()
                    .getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
            if (operator == null || operator.equals("")
                    || operator.equals("46000")
                    || operator.equals("46002")
                    || operator.equals("46007"))
            {
                return new NetworkType(3, subType);
            }
            else if (operator.equals("46001"))
            {
                return new NetworkType(2, proxyHost, proxyPort, subType);
            }
            else if (operator.equals("46003"))
            {
                return new NetworkType(3, subType);
            }
            else
            {
                return new NetworkType(3, subType);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Null on an exception, as in resolveProxyType.
            return mob;
        }
    }
}

/*
 * Value object for a detected network code and mobile subtype; the proxy host, port and apn are
 * static, so all instances share one copy.
 */
package com.qihoo.utils.net;

import com.qihoo.utils.Logger;

public class NetworkType 
{
    public int 	netType;
    public static String proxyHost;
    public static int proxyPort;
    public int subNetType;
    public static String apn;

    public NetworkType()
    {
    	
    }
    public NetworkType(int netType, int subNetType)
    {
        this.netType = netType;
        this.subNetType = subNetType;
        Logger.log("NetUtils", new StringBuilder().append("netType: ").append(netType).append(" subNetType: ").append(subNetType).append(" mApn: ").append(apn).toString());
    }

    public NetworkType(int netType, String proxyHost, int proxyPort, int subNetType)
    {
        this.netType = netType;
        // Writes the shared static fields, so objects built later with the two-argument
        // constructor report this proxy too.
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
        this.subNetType = subNetType;
        Logger.log("NetUtils", new StringBuilder().append("xx netType: ").append(netType).append(" subNetType: ").append(subNetType).append(" mApn: ").append(apn).toString());
    }
}

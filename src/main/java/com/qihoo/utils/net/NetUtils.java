/*
 * Classifies the device's connection from the active NetworkInfo that NetworkMonitor caches in a
 * static field, plus direct ConnectivityManager lookups by type. getNetworkType turns that state
 * into a code: 0 for no connected network, 2 for mobile, 4 or 3 for Wi-Fi or Ethernet depending on
 * WifiUtils.isRouterConnected, and 1 for any other connected type. Passing true to a refresh
 * parameter overwrites the shared cache, and so does the mobile fallback check.
 */
package com.qihoo.utils.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.qihoo.utils.AppContextHolder;
import com.qihoo.utils.Logger;

public class NetUtils 
{
	public static NetworkInfo getNetworkInfo(boolean refresh)
	{
        return NetworkMonitor.getNetworkInfo(refresh);
    }
	
	/**
     * 根据特定网络类型，获取网络信息。
     *
     * @param netType 网络类型
     * @return 网络信息，获取失败时为null。
     */
    public static NetworkInfo getNetworkInfoByType(int netType)
    {
        NetworkInfo info = null;

        // Only NullPointerException is caught, for example from a null app context or service, and
        // the result is then null.
        try
        {
            ConnectivityManager connManager = (ConnectivityManager)AppContextHolder.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);

            info = connManager.getNetworkInfo(netType);
        }
        catch (NullPointerException e)
        {
            if (Logger.isDebug())
            {
                Logger.logException("NetUtils", "getCurNetInfoByType", e);
            }
        }

        return info;
    }
	    
    public static int getNetworkType(boolean refresh) 
	{
		int result = 0;
		// A false refresh reuses the cached info.
		NetworkInfo info = getNetworkInfo(refresh);
		if (info == null || !info.isConnected())
		{
            return result;
        }
		// isMobileConnected can force a refresh, so the Ethernet check after it reads the
		// refreshed cache rather than info.
		if (isMobileConnected(info)) 
		{
			result = 2;
		} 
		else if (isWifiOrEthernetConnected(info)) 
		{
			if (WifiUtils.isRouterConnected())
			{
				result = 4;
			} 
			else 
			{
				result = 3;
			}
		} 
		else 
		{
            // 1 means connected, but no mobile, Wi-Fi or Ethernet connection was detected.
            result = 1;
        }
		return result;
	}
	
    /**
     * 判断当前是否通过移动网络联网。
     *
     * @param info 当前网络信息
     * @return 移动网络已连接时为true
     */
    private static boolean isMobileConnected(NetworkInfo info) 
	{
        boolean flag = false;
        if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE && info.isConnected()) 
		{
            flag = true;
        }
        // Fallback when info is not a connected mobile network: the TYPE_MOBILE info must be the
        // very object (==) returned by a forced refresh of the active info.
        if (!flag)
        {
            NetworkInfo mobileInfo = getNetworkInfoByType(ConnectivityManager.TYPE_MOBILE);
            if (mobileInfo != null && getNetworkInfo(true) == mobileInfo
                    && mobileInfo.isConnected()) 
			{
                flag = true;
            }
        }
        return flag;
    }
	
    private static boolean isWifiOrEthernetConnected(NetworkInfo info) 
	{
        boolean flag = false;
        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected()) 
		{
            flag = true;
        }
        // If the network is not Wi-Fi, this falls back to checking whether the cached active
        // network is Ethernet.
        return !flag ? isEthernetConnected() : flag;
    }
	
    public static boolean isNetworkConnected(boolean refresh) 
	{
        boolean connected = false;
        NetworkInfo info = getNetworkInfo(refresh);
        if (info != null && info.isConnected())
		{
            connected = true;
        }
        return connected;
    }
	
    private static boolean isEthernetConnected()
    {
        boolean connected = false;
        // Reads the cache without refreshing, so the result depends on the last refresh made
        // elsewhere.
        NetworkInfo info = getNetworkInfo(false);
        if (info != null && info.getType() == ConnectivityManager.TYPE_ETHERNET && info.isConnected())
        {
            connected = true;
        }
        return connected;
    }
}

/*
 * Holds a process-wide cache of the active NetworkInfo and a singleton that tells registered
 * listeners when connectivity or network type changes. getNetworkInfo fills the static cache from
 * ConnectivityManager when it is empty or a refresh is forced, and NetUtils reads and overwrites
 * that same field through it. onNetworkInfoChanged stores the info it is given and compares the
 * connected flag and type with the last values it saw. It calls every listener only when either
 * one differs.
 */
package com.qihoo.utils.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import com.qihoo.utils.AppContextHolder;
import com.qihoo.utils.Logger;
import com.qihoo.utils.ProcessUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NetworkMonitor 
{
	/**
	 * Set while the class initializes: the call re-enters getNetworkInfo below, which writes this
	 * field, and the initializer then stores the same returned object.
	 */
	private static NetworkInfo currentNetworkInfo = NetUtils.getNetworkInfo(true);

	/**
	 * Last state seen by onNetworkInfoChanged; the starting false and -1 equal what a null info
	 * produces, so a null first event notifies nobody.
	 */
	private boolean connected = false;
	private int netType = -1;
	/**
	 * Used as a set of listeners, and only the keys are read. A null observer throws
	 * NullPointerException from this map.
	 */
	private final Map<NetworkChangeListener, String> observers = new ConcurrentHashMap();
	private static class SingletonHolder
	{
		static final NetworkMonitor INSTANCE = new NetworkMonitor();
	}
	private NetworkMonitor() 
	{
	}
	public static NetworkMonitor getInstance() 
	{
        return SingletonHolder.INSTANCE;
    }
	/** 注册网络状态监听 */
    public void addObserver(NetworkChangeListener observer) 
	{
        // If the assertion does not stop a duplicate, putting the same key again still leaves a
        // single entry.
        Logger.assertTrue(!observers.containsKey(observer));
        observers.put(observer, "NetworkMonitor");
        // Forces a refresh, so the new listener gets the current state even if no change event
        // follows.
        observer.onConnectivityChanged(NetUtils.isNetworkConnected(true));
    }
	/** 网络状态改变时回调 */
    public void onNetworkInfoChanged(NetworkInfo newNetworkInfo) 
	{
        boolean isNetWorkConnected = false;
        int newNetType = -1;
		Map<NetworkChangeListener, Long> mapTime = null;
        if (currentNetworkInfo != null) 
		{
            Logger.log("NetworkMonitor", "onReceive netchange " + ProcessUtils.getProcessName() +
                            " curNetworkInfo: " + currentNetworkInfo.hashCode() + " "
                            + currentNetworkInfo.getTypeName() + " "
                            + currentNetworkInfo.isConnected());
        }
		else
		{
            Logger.log("NetworkMonitor", "onReceive netchange " + ProcessUtils.getProcessName() + " null");
        }
		if (newNetworkInfo != null) 
		{
            Logger.log("NetworkMonitor", "onReceive netchange " + ProcessUtils.getProcessName() +
                            " newNetworkInfo: " + newNetworkInfo.hashCode() + " "
                            + newNetworkInfo.getTypeName() + " "
                            + newNetworkInfo.isConnected());
		} 
		else 
		{
            Logger.log("NetworkMonitor", "onReceive netchange " + ProcessUtils.getProcessName() + " null");
		}
		// The cache is replaced even when nothing is notified, and it may become null.
		currentNetworkInfo = newNetworkInfo;
		if (currentNetworkInfo != null) 
		{
            isNetWorkConnected = currentNetworkInfo.isConnected();
            newNetType = currentNetworkInfo.getType();
		}
		/** netType变化也要同样通知一遍 */
		if (connected != isNetWorkConnected
                || newNetType != netType) 
		{
			long startTime = SystemClock.elapsedRealtime();
			// 调试模式下记录每个observer的耗时
            if (Logger.isDebug())
            {
                mapTime = new HashMap<NetworkChangeListener, Long>();
            }
			for (NetworkChangeListener observer : observers.keySet()) {
				long timeNow = SystemClock.elapsedRealtime();
                // Listeners run synchronously on the caller's thread. If one throws, the rest are
                // skipped and the saved state below is not updated, so the next event compares
                // against the old state.
                observer.onConnectivityChanged(isNetWorkConnected);
                if (Logger.isDebug()) {
                    long timeSub = 0;
                    timeSub = SystemClock.elapsedRealtime() - timeNow;
                    try {
                        mapTime.put(observer, timeSub);
                    } catch (Exception e) {
                    }
                    Logger.log("NetworkMonitor", "notifyObserverNetworkChanged" + ".processName = "
                            + ProcessUtils.getProcessName() + ", timeTotalSub = " + timeSub + ", observer = "
                            + observer + " isNetWorkConnect: " + isNetWorkConnected);
				}
			}
			if (Logger.isDebug())
			{
                long timeTotal = SystemClock.elapsedRealtime() - startTime;
				Logger.log("NetworkMonitor", "notifyObserverNetworkChanged"
                        + " time: " + ", timeTotal = " + timeTotal + ", curNetworkInfo = "
                        + currentNetworkInfo + ", mapTime = " + mapTime + " isNetWorkConnect: "
                        + isNetWorkConnected);
			}
			
		}
		connected = isNetWorkConnected;
        netType = newNetType;
	}

	public static NetworkInfo getNetworkInfo(boolean forceRefresh) 
	{
		// Otherwise the cached object is returned as is, and it may be stale until a forced
		// refresh or onNetworkInfoChanged replaces it.
		if ((currentNetworkInfo == null) || forceRefresh)
		{
			try 
			{
				ConnectivityManager connManager = (ConnectivityManager) AppContextHolder.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);

				// This is null when there is no active network, so the next call queries again
				// even without a forced refresh.
				currentNetworkInfo = connManager.getActiveNetworkInfo();
			} 
			catch (NullPointerException e) 
			{
				if (Logger.isDebug())
				{
					Logger.logException("NetworkMonitor", "getNetworkInfo", e);
				}
			}
			if (Logger.isDebug() && currentNetworkInfo != null)
			{
				StringBuilder sOut = new StringBuilder();
				sOut.append("getNetworkInfo ");
				sOut.append(currentNetworkInfo.isConnected()).append(" ");
				sOut.append(currentNetworkInfo.getType()).append(" ");
				sOut.append(currentNetworkInfo.getSubtype()).append(" ");
				sOut.append(currentNetworkInfo.getTypeName()).append(" ");
				sOut.append(
						currentNetworkInfo.getSubtypeName())
						.append(currentNetworkInfo.getState())
						.append(currentNetworkInfo.getReason()).append(" ");
				sOut.append(currentNetworkInfo.toString());
				Logger.log("NetworkMonitor", sOut.toString());
			}
		}
		return currentNetworkInfo;
	}
	public interface NetworkChangeListener 
	{
		/***
		 * 网络状态改变时回调
		 * 
		 * @param isConnected
		 */
		void onConnectivityChanged(boolean isConnected);

	}
	
}

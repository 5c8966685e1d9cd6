package com.qihoo.utils.net;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.qihoo.utils.AppContextHolder;

public class WifiUtils {

    /**
     * True when the Wi-Fi link got a gateway (a router) from DHCP; false without one, without
     * Wi-Fi, or when the lookup fails.
     */
    @SuppressWarnings("deprecation")
    public static boolean isRouterConnected() {
        try {
            WifiManager wifi = (WifiManager) AppContextHolder.getAppContext().getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            DhcpInfo dhcp = wifi == null ? null : wifi.getDhcpInfo();
            return dhcp != null && dhcp.gateway != 0;
        } catch (Exception e) {
            return false;
        }
    }
}

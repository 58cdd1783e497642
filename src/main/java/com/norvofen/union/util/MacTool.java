/*
 * Returns the Wi-Fi MAC reported by WifiManager, or "" when there is no manager, no connection
 * info or no address.
 */
package com.norvofen.union.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

/**
 * 获取 MAC 地址
 */
public class MacTool {
    public static String VersionInfo = "";

    public static String getMac(Context context) {
        // Every call overwrites the public VersionInfo with the Android release and SDK level.
        VersionInfo = "Android " + Build.VERSION.RELEASE + ", SDK " + Build.VERSION.SDK_INT;
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        return mac == null ? "" : mac;
    }
}

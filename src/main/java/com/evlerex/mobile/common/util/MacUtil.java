/*
 * Finds the Wi-Fi MAC address by looking first at network interface wlan0 and then at the Wi-Fi
 * manager's connection info; an exception in either step only moves the search on to the next.
 */
package com.evlerex.mobile.common.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The device's Wi-Fi MAC address, shown and sent as the terminal's id.
 */
public class MacUtil {
    /**
     * This is the placeholder address Android reports when it hides the real one, so it counts as
     * no address.
     */
    private static final String UNKNOWN = "02:00:00:00:00:00";

    /** "aa:bb:..." of wlan0, else of the Wi-Fi manager; null when the device gives none. */
    public static String getMac(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) continue;
                byte[] bytes = nif.getHardwareAddress();
                if (bytes == null || bytes.length == 0) continue;
                StringBuilder sb = new StringBuilder();
                for (byte b : bytes) {
                    if (sb.length() > 0) sb.append(':');
                    // Each byte becomes two lowercase hex digits; a negative byte such as (byte)
                    // 0xAB prints as ab.
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            if (mac != null && !UNKNOWN.equals(mac)) return mac;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when neither source gives a usable address.
        return null;
    }
}

package com.syvolor.screenmirroring.myapplication.wificonnector;

import android.net.wifi.ScanResult;

/**
 * Reads a scan result's security from its capabilities.
 */
public class WifiSecurityResolver {

    /**
     * "WEP", "PSK" or "EAP" where the capabilities name it, else "OPEN".
     */
    public String getSecurityType(ScanResult result) {
        for (String type : new String[]{"WEP", "PSK", "EAP"}) {
            if (result.capabilities.contains(type)) {
                return type;
            }
        }
        return "OPEN";
    }
}

package com.elbebex.wifilocating.sdk.list;

/**
 * WPA flavour of a PSK network, as read from a scan result's capabilities.
 */
public final class WpaType {
    public static final int NONE = 0;
    public static final int WPA = 1;
    public static final int WPA2 = 2;
    public static final int WPA_AND_WPA2 = 3;

    private WpaType() {
    }
}

/*
 * Pairs an SSID with a password, both set only by the constructor.
 */
package com.elbebex.wifilocating.sdk.autoconnect;

public class NetworkEntry {
    private String ssid;
    private String password;

    public NetworkEntry(String ssid, String password) {
        this.ssid = ssid;
        this.password = password;
    }
}

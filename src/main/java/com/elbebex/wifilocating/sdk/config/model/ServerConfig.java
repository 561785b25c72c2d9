/*
 * Holds the values read from the "free_wifi_sdk" object: apk_md5, apk_url and cv as strings
 * defaulting to "", and nb_switch, dn_switch and sd_switch as booleans. parse is package-private
 * and is run by ConfigInfo.
 */
package com.elbebex.wifilocating.sdk.config.model;

import org.json.JSONObject;

public class ServerConfig {
    private String apkMd5;
    private boolean netBoostSwitch;
    private boolean downloadSwitch;
    private boolean sdSwitch;
    private String apkUrl;
    private String clientVersion;

    public ServerConfig() {
    }

    public String getApkMd5() {
        return apkMd5;
    }

    void parse(JSONObject data) {
        apkMd5 = data.optString("apk_md5", "");
        // A missing switch reads as false, so every feature switch is off unless the server sends
        // it.
        netBoostSwitch = data.optBoolean("nb_switch", false);
        downloadSwitch = data.optBoolean("dn_switch", false);
        sdSwitch = data.optBoolean("sd_switch", false);
        apkUrl = data.optString("apk_url", "");
        clientVersion = data.optString("cv", "");
    }

    public boolean getNetBoostSwitch() {
        return netBoostSwitch;
    }

    public boolean getDownloadSwitch() {
        return downloadSwitch;
    }

    public boolean getSdSwitch() {
        return sdSwitch;
    }

    public String getApkUrl() {
        return apkUrl;
    }
}

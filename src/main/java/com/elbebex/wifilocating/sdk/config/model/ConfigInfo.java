/*
 * Reads "ts" and the nested "free_wifi_sdk" object into a ServerConfig, which stays null when that
 * key is missing or is not an object.
 */
package com.elbebex.wifilocating.sdk.config.model;

import org.json.JSONObject;

public class ConfigInfo {
    // {"ts": "", "free_wifi_sdk": obj}
    private String timestamp;
    private ServerConfig freeWifiSdk;

    public ServerConfig getFreeWifiSdk() {
        return freeWifiSdk;
    }

    /**
     * Package-private, so it is filled by FreeApResponse.parse in the same package.
     */
    void parse(JSONObject data) {
        timestamp = data.optString("ts", "");
        JSONObject json = data.optJSONObject("free_wifi_sdk");
        if (json != null) {
            freeWifiSdk = new ServerConfig();
            freeWifiSdk.parse(json);
        }
    }
}

/*
 * Adds the "config" object, parsed into ConfigInfo. getConfig returns null when that key is
 * missing or is not an object, so callers must check before calling getFreeWifiSdk.
 */
package com.elbebex.wifilocating.sdk.config.model;

import org.json.JSONObject;

public class FreeApResponse extends BaseResponse {
    private ConfigInfo config;

    public ConfigInfo getConfig() {
        return this.config;
    }

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        JSONObject jsonobj = json.optJSONObject("config");
        if (null != jsonobj) {
            this.config = new ConfigInfo();
            this.config.parse(jsonobj);
        }
    }
}

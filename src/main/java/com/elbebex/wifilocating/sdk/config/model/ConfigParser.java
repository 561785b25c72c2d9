package com.elbebex.wifilocating.sdk.config.model;

import org.json.JSONObject;

public class ConfigParser {
    private String accessKey;
    private String appId;
    private String masterKey;

    public String getAccessKey() {
        return accessKey;
    }

    /**
     * Missing ak, ai or mk keys give "", so the getters never return null after parse.
     */
    public void parse(JSONObject act) {
        accessKey = act.optString("ak", "");
        appId = act.optString("ai", "");
        masterKey = act.optString("mk", "");
    }

    public String getAppId() {
        return appId;
    }

    public String getMasterKey() {
        return masterKey;
    }
}

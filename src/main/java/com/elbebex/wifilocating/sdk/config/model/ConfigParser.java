/*
 * Holds the values of "ak", "ai" and "mk" from a JSON object, each "" when missing; the getters
 * return null until parse has run.
 */
package com.elbebex.wifilocating.sdk.config.model;

import org.json.JSONObject;

public class ConfigParser {
    private String aesKey;
    private String aesIv;
    private String md5Key;

    public String getAesKey() {
        return aesKey;
    }

    public void parse(JSONObject act) {
        aesKey = act.optString("ak", "");
        aesIv = act.optString("ai", "");
        md5Key = act.optString("mk", "");
    }

    public String getAesIv() {
        return aesIv;
    }

    public String getMd5Key() {
        return md5Key;
    }
}

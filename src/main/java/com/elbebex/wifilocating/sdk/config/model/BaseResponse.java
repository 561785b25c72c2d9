/*
 * Holds retCd, retMsg and sn, each set to "" when missing in the JSON; subclasses call super.parse
 * before reading their own keys.
 */
package com.elbebex.wifilocating.sdk.config.model;

import org.json.JSONObject;

public class BaseResponse {
    private String retCode;
    private String retMsg;
    private String serialNumber;

    public void parse(JSONObject json) {
        retCode = json.optString("retCd", "");
        retMsg = json.optString("retMsg", "");
        serialNumber = json.optString("sn", "");
    }

    /**
     * Returns null if parse has not run.
     */
    public String getRetCode() {
        return retCode;
    }

    public String getSerialNumber() {
        return serialNumber;
    }
}

/*
 * Adds "dhid", "" when absent, to the base fields; DhidResponseHandler reads it only after isRetOk
 * succeeds.
 */
package com.elbebex.wifilocating.sdk.config.model;

import org.json.JSONObject;

public class DhidResponse extends BaseResponse {
    private String dhid;

    public String getDhid() {
        return this.dhid;
    }

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        this.dhid = json.optString("dhid", "");
    }
}

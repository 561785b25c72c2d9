/*
 * Handles the HTTP response to the config query that ConnectHandler's message 1 sends. The body is
 * parsed into a FreeApResponse, then onSuccess stores the SDK part of the config in
 * WifiService.serverConfig and posts message 3 to the owner's bizHandler, which carries on the
 * connect flow. A bad return code or a missing SDK config ends the flow with SysError, and any
 * transport failure ends it with NetworkError.
 */
package com.elbebex.wifilocating.sdk.autoconnect;

import com.elbebex.wifilocating.sdk.config.ApValidator;
import com.elbebex.wifilocating.sdk.config.model.FreeApResponse;
import com.elbebex.wifilocating.sdk.service.WifiService;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

final class ConfigResponseHandler extends BaseJsonHttpResponseHandler {
    final WifiQueryManager owner;

    ConfigResponseHandler(WifiQueryManager owner) {
        super();
        this.owner = owner;
    }

    /**
     * Returns null when str is not valid JSON, so onSuccess may be handed a null object.
     */
    private static FreeApResponse parseConfig(String str) {
        JSONObject json;
        FreeApResponse response = null;
        try {
            json = new JSONObject(str);
        } catch (JSONException e) {
            return response;
        }
        response = new FreeApResponse();
        response.parse(json);
        return response;
    }

    @Override
    protected final Object parseResponse(String str, boolean z) {
        return parseConfig(str);
    }

    @Override
    public final void onSuccess(int i, Header[] headers, String str, Object obj) {
        FreeApResponse freeApResponse = (FreeApResponse) obj;
        if (ApValidator.isRetOk(freeApResponse)
                && (WifiService.serverConfig = freeApResponse.getConfig().getFreeWifiSdk()) != null) {
            this.owner.bizHandler.obtainMessage(3).sendToTarget();
        } else {
            this.owner.reportResult(ResultCode.SysError);
        }
    }

    @Override
    public final void onFailure(int i, Header[] headers, Throwable th, String str, Object obj) {
        this.owner.reportResult(ResultCode.NetworkError);
    }
}

package com.elbebex.wifilocating.sdk.service;

import com.loopj.android.http.BaseJsonHttpResponseHandler;

import com.elbebex.wifilocating.sdk.config.ApValidator;
import com.elbebex.wifilocating.sdk.config.model.FreeApResponse;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

final class ServiceConfigResponseHandler extends BaseJsonHttpResponseHandler {
    final WifiService service;

    ServiceConfigResponseHandler(WifiService service) {
        this.service = service;
    }

    private static FreeApResponse parseConfig(String content) {
        JSONObject resp;
        try {
            resp = new JSONObject(content);
        } catch (JSONException e) {
            return null;
        }
        final FreeApResponse response = new FreeApResponse();
        response.parse(resp);
        return response;
    }

    @Override
    protected final Object parseResponse(String content, boolean isAsync) {
        return parseConfig(content);
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, String rawResponse, Object response) {
        FreeApResponse freeApResponse = (FreeApResponse) response;
        if (ApValidator.isRetOk(freeApResponse)) {
            WifiService.serverConfig = freeApResponse.getConfig().getFreeWifiSdk();
            if (WifiService.serverConfig != null && WifiService.serverConfig.getSdSwitch()) {
                // 扫描WiFi
                this.service.handler.obtainMessage(3).sendToTarget();
            }
        }
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse, Object response) {
        WifiService.abort();
    }
}

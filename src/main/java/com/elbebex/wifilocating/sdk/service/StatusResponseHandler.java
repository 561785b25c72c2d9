package com.elbebex.wifilocating.sdk.service;

import com.loopj.android.http.BaseJsonHttpResponseHandler;

import com.elbebex.wifilocating.sdk.config.model.ApiResponse;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

final class StatusResponseHandler extends BaseJsonHttpResponseHandler {
    final WifiService service;

    StatusResponseHandler(WifiService service) {
        this.service = service;
    }

    private static ApiResponse parseStatus(String content) {
        JSONObject resp;
        try {
            resp = new JSONObject(content);
        } catch (JSONException e) {
            return null;
        }
        final ApiResponse apiResponse = new ApiResponse();
        apiResponse.parse(resp);
        return apiResponse;
    }

    @Override
    protected final Object parseResponse(String content, boolean isAsync) {
        return parseStatus(content);
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, String rawResponse, Object response) {
        ApiResponse apiResponse = (ApiResponse) response;
        new StringBuilder("onSuccess:").append(apiResponse);
        if (this.service.handleResponse(apiResponse) >= 0) {
            this.service.updateScanResults();
            // 显示可连接的WiFi
            this.service.handler.obtainMessage(6).sendToTarget();
        }
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse, Object response) {
        WifiService.abort();
    }
}

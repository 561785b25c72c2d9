/*
 * Stand-in for the outside SSO library's com.a.a.a.sso.storage.SsoClient: the device sign-in.
 * syncSso posts the device fields (DeviceInfoRequest) to the SSO host and keeps the token of a
 * successful reply ({"code":"0","token":...}) as the session's client id.
 */
package com.a.a.a.sso.storage;

import android.text.TextUtils;

import com.a.a.a.net.HostFallbackRequest;
import com.a.a.a.net.HttpResult;
import com.a.a.a.sso.SsoResults;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.zennora.ap.sdk.DeviceInfo;
import com.zennora.ap.sdk.sso.storage.device.DeviceInfoRequest;
import com.zennora.ap.sdk.sso.storage.token.TokenResponse;

import java.util.Map;

public final class SsoClient {

    public static final String SSO_URL = "https://sso.service.example/sso/token";

    public static synchronized boolean syncSso(DeviceInfo deviceInfo) {
        DeviceInfoRequest request = new DeviceInfoRequest(deviceInfo);
        Map<String, String> params = (Map<String, String>) (Map) JSON.parseObject(JSON.toJSONString(request));
        HttpResult result = HostFallbackRequest.request(SSO_URL, params);
        if (TextUtils.isEmpty(result.getBody())) {
            return false;
        }
        TokenResponse response;
        try {
            response = JSON.parseObject(result.getBody(), TokenResponse.class);
        } catch (JSONException e) {
            return false;
        }
        if (!SsoResults.isSuccess(response) || TextUtils.isEmpty(response.getToken())) {
            return false;
        }
        deviceInfo.getPrefs().setClientId(response.getToken());
        return true;
    }
}

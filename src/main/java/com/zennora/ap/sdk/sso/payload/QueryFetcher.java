/*
 * Sends a session id and a keyword to the gateway as an encrypted, signed query and returns the
 * parsed ApResult. It mirrors the list fetch but uses its own query AES key, iv and MD5 key in the
 * prefs. requestServer overwrites these keys from every reply that carries a code, so each request
 * is encrypted and signed with keys from the last such reply.
 */
package com.zennora.ap.sdk.sso.payload;

import android.net.Uri;
import android.text.TextUtils;

import com.zennora.ap.sdk.DeviceInfo;
import com.zennora.info.StoragePaths;
import com.a.a.a.net.HostFallbackRequest;
import com.a.a.a.net.HttpResult;
import com.a.a.a.sso.SsoResults;
import com.a.a.a.sso.request.SsoSignRequest;
import com.zennora.ap.sdk.sso.payload.request.QueryRequest;
import com.zennora.ap.sdk.sso.payload.response.ApResult;
import com.zennora.ap.sdk.sso.payload.response.CipherKeys;
import com.a.a.a.sso.storage.SsoClient;
import com.zennora.ap.sdk.util.sign.RequestSigner;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.elbebex.ut.Ct;

import java.util.Map;

public final class QueryFetcher extends SsoResults {
    public static ApResult fetch(String sessionId, String keyword, DeviceInfo deviceInfo) {
        ApResult apResult = null;
        // An empty session id or keyword, or a null deviceInfo, returns null without any network
        // call. A failed SSO sync when no session is stored also returns null.
        if (!TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(keyword) && deviceInfo != null) {
            if (deviceInfo.getPrefs().hasSession() || SsoClient.syncSso(deviceInfo)) {
                apResult = requestServer(buildParams(sessionId, keyword, deviceInfo), deviceInfo);
                // The one retry rebuilds the parameters so that it uses any keys the first reply
                // just stored.
                return isBlocked(apResult) ? requestServer(buildParams(sessionId, keyword, deviceInfo), deviceInfo) : apResult;
            } else {
                return null;
            }
        }
        return null;
    }

    private static ApResult requestServer(Map<String, String> params, DeviceInfo deviceInfo) {
        CipherKeys keys = null;
        HttpResult result = HostFallbackRequest.request("https://gateway.service.example/ap/fa.sec", params);
        ApResult apResult = null;
        if (!TextUtils.isEmpty(result.getBody())) {
            try {
                apResult = JSON.parseObject(result.getBody(), ApResult.class);
            } catch (JSONException e) {
            }
        }
        if (apResult != null && !TextUtils.isEmpty(apResult.getData())) {
            try {
                // Backslashes are removed before data is parsed as CipherKeys. A parse failure
                // returns null even though the body itself parsed.
                keys = JSON.parseObject(apResult.getData().replace("\\", ""), CipherKeys.class);
            } catch (JSONException e) {
                apResult = null;
            }
        }
        // Only a result with a code updates the keys: the reply's keys when present, otherwise the
        // StoragePaths defaults.
        if (apResult != null && !TextUtils.isEmpty(apResult.getCode())) {
            if (keys != null) {
                deviceInfo.getPrefs().setQueryAesKey(keys.getAesKey());
                deviceInfo.getPrefs().setQueryAesIv(keys.getAesIv());
                deviceInfo.getPrefs().setQueryMd5Key(keys.getMd5Key());
            } else {
                deviceInfo.getPrefs().setQueryAesKey(StoragePaths.defaultAkPwd);
                deviceInfo.getPrefs().setQueryAesIv(StoragePaths.defaultAiPwd);
                deviceInfo.getPrefs().setQueryMd5Key(StoragePaths.defaultMkPwd);
            }
        }
        return apResult;
    }

    private static Map<String, String> buildParams(String sessionId, String keyword, DeviceInfo deviceInfo) {
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(keyword)) {
            return null;
        }
        QueryRequest queryRequest = new QueryRequest(deviceInfo);
        queryRequest.setSessionId(sessionId);
        queryRequest.setKeyword(keyword);
        // extra is set to an empty string rather than left unset, so the field appears in the
        // serialized JSON with an empty value.
        queryRequest.setExtra("");
        Map fields = JSON.parseObject(JSON.toJSONString(queryRequest));
        String jsonParams = JSON.toJSONString(fields);
        fields.clear();
        SsoSignRequest ssoSignRequest = new SsoSignRequest();
        ssoSignRequest.setPayload(deviceInfo.getPrefs().getClientId());
        ssoSignRequest.setTimestamp(String.valueOf(deviceInfo.getVersionCode()));
        ssoSignRequest.setMessageCode("00300102");
        ssoSignRequest.setProductCode("YOUR_APP_ID");
        String aesKey = deviceInfo.getPrefs().getQueryAesKey();
        String aesIv = deviceInfo.getPrefs().getQueryAesIv();
        try {
            // The JSON is URI-encoded, then space-padded to a multiple of 16 and encrypted by
            // Ct.encrypt; any exception makes buildParams return null.
            ssoSignRequest.setEncryptedPayload(Ct.encrypt(Uri.encode(jsonParams.trim(), "UTF-8"), aesKey, aesIv, deviceInfo.getContext()).trim());
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        ssoSignRequest.setChannel("a");
        ssoSignRequest.setSourceType("m");
        // The fields are captured before setSignature, so the signature is computed over
        // everything set above.
        Map signFields = JSON.parseObject(JSON.toJSONString(ssoSignRequest));
        String md5Key = deviceInfo.getPrefs().getQueryMd5Key();
        ssoSignRequest.setSignature(RequestSigner.sign(signFields, md5Key, deviceInfo.getContext()));
        // The returned map holds every request field, now including the signature, as the
        // parameters passed to HostFallbackRequest.
        return (Map<String, String>) (Map) JSON.parseObject(JSON.toJSONString(ssoSignRequest));
    }
}

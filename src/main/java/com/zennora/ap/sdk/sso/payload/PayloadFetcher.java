/*
 * Sends a list of key/value pairs to the gateway as an encrypted, signed request and returns the
 * parsed KeysResponse. fetch makes sure a session exists. buildParams serializes the list,
 * encrypts it with the list AES key and iv from the prefs, and signs it with the list MD5 key.
 * requestServer posts it and refreshes those three stored keys from the reply. The keys are thus
 * state shared between calls: each reply changes what the next request is encrypted and signed
 * with.
 */
package com.zennora.ap.sdk.sso.payload;

import android.net.Uri;
import android.text.TextUtils;

import com.zennora.ap.sdk.DeviceInfo;
import com.zennora.info.StoragePaths;
import com.zennora.ap.sdk.model.KeyValue;
import com.a.a.a.net.HostFallbackRequest;
import com.a.a.a.net.HttpResult;
import com.a.a.a.sso.SsoResults;
import com.a.a.a.sso.request.SsoSignRequest;
import com.zennora.ap.sdk.sso.payload.request.ListRequest;
import com.zennora.ap.sdk.sso.payload.response.CipherKeys;
import com.zennora.ap.sdk.sso.payload.response.KeysResponse;
import com.a.a.a.sso.storage.SsoClient;
import com.zennora.ap.sdk.util.sign.RequestSigner;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.elbebex.ut.Ct;

import java.util.List;
import java.util.Map;

public final class PayloadFetcher extends SsoResults {

    public static KeysResponse fetch(List<KeyValue> kvList, DeviceInfo deviceInfo) {
        KeysResponse response = null;
        // An empty list returns null without any network call; kvList must not be null.
        if (kvList.size() == 0) {
            return response;
        }
        // Without a stored session an SSO sync is tried first, and if the sync fails, null is
        // returned.
        if (!deviceInfo.getPrefs().hasSession() && !SsoClient.syncSso(deviceInfo)) {
            return response;
        }
        response = requestServer(buildParams(kvList, deviceInfo), deviceInfo);
        if (isBlocked(response)) {
            // The parameters are rebuilt for the single retry because requestServer may just have
            // replaced the stored keys.
            response = requestServer(buildParams(kvList, deviceInfo), deviceInfo);
            return response;
        }
        return response;
    }

    private static KeysResponse requestServer(Map<String, String> params, DeviceInfo deviceInfo) {
        KeysResponse response = null;
        CipherKeys keys = null;
        HttpResult result = HostFallbackRequest.request("https://gateway.service.example/ap/fa.sec", params);
        if (!TextUtils.isEmpty(result.getBody())) {
            try {
                response = JSON.parseObject(result.getBody(), KeysResponse.class);
            } catch (JSONException e) {

            }
        }
        if (response != null && !TextUtils.isEmpty(response.getData())) {
            try {
                // Backslashes are stripped before data is parsed as CipherKeys, and unparseable
                // data discards the whole response.
                keys = JSON.parseObject(response.getData().replace("\\", ""), CipherKeys.class);
            } catch (JSONException e) {
                response = null;
            }
        }
        if (response != null && !TextUtils.isEmpty(response.getCode())) {
            if (keys != null) {
                deviceInfo.getPrefs().setListAesKey(keys.getAesKey());
                deviceInfo.getPrefs().setListAesIv(keys.getAesIv());
                deviceInfo.getPrefs().setListMd5Key(keys.getMd5Key());
            } else {
                deviceInfo.getPrefs().setListAesKey(StoragePaths.defaultAkPwd);
                deviceInfo.getPrefs().setListAesIv(StoragePaths.defaultAiPwd);
                deviceInfo.getPrefs().setListMd5Key(StoragePaths.defaultMkPwd);
            }
        }
        return response;
    }

    private static Map<String, String> buildParams(List<KeyValue> kvList, DeviceInfo deviceInfo) {
        ListRequest request = new ListRequest(deviceInfo);
        request.setListData(JSON.toJSONString(kvList));
        // The round trip through a map turns the request, including the fields from SsoRequest,
        // into one JSON string.
        Map params = JSON.parseObject(JSON.toJSONString(request));
        String jsonParams = JSON.toJSONString(params);
        params.clear();

        SsoSignRequest signRequest = new SsoSignRequest();
        signRequest.setMessageCode("00300101");
        signRequest.setProductCode("YOUR_APP_ID");
        signRequest.setPayload(deviceInfo.getPrefs().getClientId());
        signRequest.setTimestamp(String.valueOf(deviceInfo.getVersionCode()));
        String aesKey = deviceInfo.getPrefs().getListAesKey();
        String aesiv = deviceInfo.getPrefs().getListAesIv();
        try {
            signRequest.setEncryptedPayload(Ct.encrypt(Uri.encode(jsonParams.trim(), "UTF-8"), aesKey, aesiv, deviceInfo.getContext()).trim());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        signRequest.setChannel("a");
        signRequest.setSourceType("m");
        // The signature is computed from the fields set above, before setSignature is called, and
        // uses the list MD5 key from the prefs.
        signRequest.setSignature(RequestSigner.sign((Map) JSON.parseObject(JSON.toJSONString(signRequest)), deviceInfo.getPrefs().getListMd5Key(), deviceInfo.getContext()));
        return (Map<String, String>) (Map) JSON.parseObject(JSON.toJSONString(signRequest));
    }
}

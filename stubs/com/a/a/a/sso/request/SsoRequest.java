/*
 * Stand-in for the outside SSO library's com.a.a.a.sso.request.SsoRequest: the fields every
 * request payload carries (session client id and app version), written out by fastjson.
 */
package com.a.a.a.sso.request;

import com.zennora.ap.sdk.DeviceInfo;

public class SsoRequest {

    private String clientId;

    private String versionName;

    private String versionCode;

    public SsoRequest(DeviceInfo deviceInfo) {
        this.clientId = deviceInfo.getPrefs().getClientId();
        this.versionName = deviceInfo.getVersionName();
        this.versionCode = String.valueOf(deviceInfo.getVersionCode());
    }

    public String getClientId() {
        return clientId;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getVersionCode() {
        return versionCode;
    }
}

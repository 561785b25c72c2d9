/*
 * SsoResponse subclass that adds a single token string to the inherited response fields.
 */
package com.zennora.ap.sdk.sso.storage.token;

import com.a.a.a.sso.response.SsoResponse;

public class TokenResponse extends SsoResponse {

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}

/*
 * Stand-in for the outside SSO library's com.a.a.a.sso.response.SsoResponse: the common reply of
 * the SSO gateway, {"code": "0" when done, "data": JSON text with the keys for the next call}.
 */
package com.a.a.a.sso.response;

public class SsoResponse {

    private String code;

    private String data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}

/*
 * Stand-in for the outside SSO library's com.a.a.a.sso.SsoResults: how a gateway reply's code is
 * read. "0" is success; "1" means the request was refused with stale keys (the reply's data
 * carries new ones), so the caller builds the request again and retries once.
 */
package com.a.a.a.sso;

import com.a.a.a.sso.response.SsoResponse;

public class SsoResults {

    public static final String CODE_SUCCESS = "0";

    public static final String CODE_BLOCKED = "1";

    public static boolean isSuccess(SsoResponse response) {
        return response != null && CODE_SUCCESS.equals(response.getCode());
    }

    public static boolean isBlocked(SsoResponse response) {
        return response != null && CODE_BLOCKED.equals(response.getCode());
    }
}

/*
 * Reply type that PayloadFetcher parses from the gateway body. Besides the inherited code and
 * data, it holds a nested string map.
 */
package com.zennora.ap.sdk.sso.payload.response;

import com.a.a.a.sso.response.SsoResponse;

import java.util.Map;

public class KeysResponse extends SsoResponse {

    private Map<String, Map<String, String>> keys;

    public Map<String, Map<String, String>> getKeys() {
        return keys;
    }
}

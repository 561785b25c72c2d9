/*
 * SsoRequest subclass that adds the keyword, extra and session id. QueryFetcher fills these before
 * serializing the whole object through its getters and encrypting it.
 */
package com.zennora.ap.sdk.sso.payload.request;

import com.zennora.ap.sdk.DeviceInfo;
import com.a.a.a.sso.request.SsoRequest;

public class QueryRequest extends SsoRequest {

    private String keyword;

    private String extra;

    private String sessionId;

    public QueryRequest(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * The getters decide the JSON keys that are written, so renaming one changes the payload the
     * server receives.
     */
    public String getSessionId() {
        return sessionId;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getExtra() {
        return extra;
    }
}

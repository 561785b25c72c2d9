/*
 * Reply type that QueryFetcher parses from the gateway body. Besides the inherited code and data,
 * it carries info and message.
 */
package com.zennora.ap.sdk.sso.payload.response;

import com.a.a.a.sso.response.SsoResponse;

public class ApResult extends SsoResponse {

    private ApInfo info;

    private String message;

    public ApInfo getInfo() {
        return info;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // Missing parts print as null through string concatenation.
        return this.info + " " + this.message;
    }

    public void setInfo(ApInfo info) {
        this.info = info;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

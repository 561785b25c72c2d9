/*
 * Stand-in for the outside SSO/HTTP library's com.a.a.a.net.HttpResult: the status and body of
 * one HTTP reply.
 */
package com.a.a.a.net;

public class HttpResult {

    private final int code;

    private final String body;

    public HttpResult(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }
}

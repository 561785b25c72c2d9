package com.zennora.ap.sdk.sso.payload.response;

/**
 * The "info" object of a query reply.
 */
public class ApInfo {
}

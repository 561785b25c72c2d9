package com.xiaomi.market.sdk;

/**
 * Stand-in for the app-market self-update SDK: the result listener of an update check.
 * status 0 means an update is available and reply describes it; any other status means none.
 */
public interface c {
    void a(int status, a_2 reply);
}

package com.xiaomi.market.sdk;

/**
 * Stand-in for the app-market self-update SDK: the reply of an update check. d is the URL of the
 * new APK.
 */
public class a_2 {
    public String d;
}

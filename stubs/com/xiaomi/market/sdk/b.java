package com.xiaomi.market.sdk;

import android.app.Activity;

/**
 * Stand-in for the app-market self-update SDK (the update checker). It contacts no store: a check
 * always answers "no update" (status 1) unless a test has called offerUpdate first, in which case
 * that one check answers status 0 with the offered reply.
 */
public class b {
    /** No update available. */
    public static final int STATUS_NO_UPDATE = 1;

    private static boolean wifiOnly;
    private static c listener;
    private static a_2 offered;

    /** Only a test calls this: the next check offers an update whose APK is at apkUrl. */
    public static void offerUpdate(String apkUrl) {
        a_2 reply = new a_2();
        reply.d = apkUrl;
        offered = reply;
    }

    public static void a(boolean onlyOnWifi) {
        wifiOnly = onlyOnWifi;
    }

    public static void a(c resultListener) {
        listener = resultListener;
    }

    /** Runs the check and reports the result to the listener at once. */
    public static void a(Activity activity) {
        a_2 reply = offered;
        offered = null;
        if (listener == null) {
            return;
        }
        if (reply != null) {
            listener.a(0, reply);
        } else {
            listener.a(STATUS_NO_UPDATE, null);
        }
    }
}

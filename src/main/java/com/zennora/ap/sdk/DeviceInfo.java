package com.zennora.ap.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Device and app facts the AP SDK sends with its requests, and the SDK's stored settings.
 */
public final class DeviceInfo {

    private static DeviceInfo instance;

    private final Context context;

    private final SdkPrefs prefs;

    private DeviceInfo(Context context) {
        this.context = context;
        this.prefs = new SdkPrefs(context);
    }

    public static synchronized DeviceInfo obtainInstance(Context ctx) {
        if (instance == null) {
            instance = new DeviceInfo(ctx.getApplicationContext());
        }
        return instance;
    }

    /**
     * The instance made by {@link #obtainInstance(Context)}, or null before it was made.
     */
    public static DeviceInfo getInstance() {
        return instance;
    }

    public SdkPrefs getPrefs() {
        return prefs;
    }

    public Context getContext() {
        return context;
    }

    public int getVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    public String getVersionName() {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String getSimSerial() {
        String serial = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            serial = tm.getSimSerialNumber();
        } catch (SecurityException e) {
            // not readable by apps on API 29+
        }
        return TextUtils.isEmpty(serial) ? "" : serial;
    }

    public int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}

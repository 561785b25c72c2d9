package com.dorriren.common.util;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import com.dorriren.DaohangApplication;

import java.lang.reflect.Method;

/**
 * Facts about the device: ROM, brand and screen size.
 */
public class DeviceUtils {

    /** True on Xiaomi's MIUI, which sets the property ro.miui.ui.version.name. */
    public static boolean isMiui() {
        return !TextUtils.isEmpty(getMiuiVersion());
    }

    /** The MIUI version name such as "V6", or "" when the ROM is not MIUI. */
    public static String getMiuiVersion() {
        return getSystemProperty("ro.miui.ui.version.name");
    }

    public static boolean isHuaweiBrand() {
        return isBrand("huawei") || isBrand("honor");
    }

    public static boolean isVivoBrand() {
        return isBrand("vivo");
    }

    /** True when the screen is at least "large" (tablet sized). */
    public static boolean isTablet() {
        Resources resources = DaohangApplication.mContext != null
                ? DaohangApplication.mContext.getResources() : Resources.getSystem();
        return (resources.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private static boolean isBrand(String name) {
        return name.equalsIgnoreCase(Build.BRAND) || name.equalsIgnoreCase(Build.MANUFACTURER);
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            String value = (String) get.invoke(null, key);
            return value != null ? value : "";
        } catch (Exception e) {
            return "";
        }
    }
}

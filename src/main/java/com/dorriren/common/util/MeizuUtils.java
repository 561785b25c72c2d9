/*
 * Detects Meizu devices running Flyme by reading Build fields. The two Flyme flags are computed
 * once in the static initializer and are only read afterwards. The brand check is evaluated again
 * on every call.
 */
package com.dorriren.common.util;

import android.os.Build;

/**
 * description:meizu utils
 */
public final class MeizuUtils {
    /**
     * True on Jelly Bean or later when the product contains "meizu" and the incremental version
     * contains "flyme_2" or "flyme_os_3".
     */
    private static boolean flymeLegacy;
    /**
     * Looser test that matches any "flyme" in the incremental version, so every device with
     * flymeLegacy set also has this flag set.
     */
    private static boolean flymeOs;

    static {
        // If an exception is thrown, the flag keeps its default of false.
        try {
            flymeLegacy =
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                            Build.PRODUCT.toLowerCase(java.util.Locale.getDefault())
                                    .contains("meizu") && (
                            Build.VERSION.INCREMENTAL.toLowerCase(java.util.Locale.getDefault())
                                    .contains("flyme_2") || Build.VERSION.INCREMENTAL.
                                    toLowerCase(java.util.Locale.getDefault()).contains("flyme_os_3"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            flymeOs = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                            Build.PRODUCT.toLowerCase(java.util.Locale.getDefault())
                                    .contains("meizu") &&
                            Build.VERSION.INCREMENTAL.toLowerCase(java.util.Locale.getDefault())
                                    .contains("flyme");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isFlymeLegacy() {
        return flymeLegacy;
    }

    public static boolean isFlymeOs() {
        return flymeOs;
    }

    /**
     * Uses Build.BRAND, while the Flyme flags test Build.PRODUCT.
     */
    public static boolean isMeizuBrand() {
        return Build.BRAND.toLowerCase(java.util.Locale.getDefault()).contains("meizu");
    }
}

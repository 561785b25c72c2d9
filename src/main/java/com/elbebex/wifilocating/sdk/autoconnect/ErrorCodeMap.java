/*
 * Builds two static lookup tables that turn connect-failure reasons and connect results into small
 * 1-based indexes for switch-style dispatch. Any slot not assigned below reads zero.
 */
package com.elbebex.wifilocating.sdk.autoconnect;

import com.elbebex.wifilocating.sdk.connect.ConnectFailReason;

/*synthetic*/ final class ErrorCodeMap {
    /*synthetic*/ static final int[] failReasonIndexMap = new int[ConnectFailReason.values().length];
    /*synthetic*/ static final int[] levelIndexMap;

    static {
        // Each assignment sits in its own try block, so a constant missing at runtime leaves only
        // its own slot at zero and does not fail class initialisation.
        try {
            failReasonIndexMap[ConnectFailReason.ERROR_PWD.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            failReasonIndexMap[ConnectFailReason.MAC_LIMIT.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            failReasonIndexMap[ConnectFailReason.IP_LIMIT.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            failReasonIndexMap[ConnectFailReason.LOST_SIGNAL.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            failReasonIndexMap[ConnectFailReason.WEAK_SIGNAL.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            failReasonIndexMap[ConnectFailReason.WIFI_ABNORMAL.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            failReasonIndexMap[ConnectFailReason.UNKNOWN.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        // The table is sized by the result count but indexed by each result constant minus one, so
        // a constant equal to 1 lands in slot 0.
        levelIndexMap = new int[ConnectResult.values().length];
        try {
            levelIndexMap[ConnectResult.SUCCESS - 1] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            levelIndexMap[ConnectResult.FAILURE - 1] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            levelIndexMap[ConnectResult.ABORTED - 1] = 3;
        } catch (NoSuchFieldError ignored) {
        }
    }
}

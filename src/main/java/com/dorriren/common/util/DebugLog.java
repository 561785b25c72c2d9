package com.dorriren.common.util;

import android.util.Log;

import com.dorriren.common.DebugConfig;

/**
 * 调试信息
 */

public final class DebugLog {

    /**
     * 捕获异常
     *
     * @param tag
     * @param e
     */
    public static void logException(String tag, Exception e) {
        // Every method here logs only when DebugConfig.DEBUG is true; otherwise nothing is
        // written.
        if (DebugConfig.DEBUG) {
            Log.e(tag, e.toString());
            // The full stack trace goes to standard error in addition to the one-line message.
            e.printStackTrace();
        }
    }

    /**
     * 打印log
     *
     * @param tag    TAG
     * @param string 要打印的内容
     */
    public static void logVerbose(String tag, String string) {
        // Tags are passed through unchanged.
        if (DebugConfig.DEBUG) {
            Log.v(tag, string);
        }
    }

    /**
     * 打印log
     *
     * @param tag    TAG
     * @param string 要打印的内容
     */
    public static void logInfo(String tag, String string) {
        if (DebugConfig.DEBUG) {
            Log.i(tag, string);
        }
    }

    /**
     * 打印log
     *
     * @param tag    TAG
     * @param string 要打印的内容
     */
    public static void logDebug(String tag, String string) {
        if (DebugConfig.DEBUG) {
            Log.d(tag, string);
        }
    }

    /**
     * 打印log
     *
     * @param tag    TAG
     * @param string 要打印的内容
     */
    public static void logWarn(String tag, String string) {
        if (DebugConfig.DEBUG) {
            Log.w(tag, string);
        }
    }

    /**
     * 打印log
     *
     * @param tag    TAG
     * @param string 要打印的内容
     */
    public static void logError(String tag, String string) {
        if (DebugConfig.DEBUG) {
            Log.e(tag, string);
        }
    }
}

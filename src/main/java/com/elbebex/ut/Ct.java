/*
 * Wraps the native library wifi_core. encrypt space-pads text before passing it to ep, and toHex
 * renders md's bytes as lowercase hex.
 */
package com.elbebex.ut;

import android.content.Context;
import android.text.TextUtils;

import com.zennora.ap.sdk.DeviceInfo;

public class Ct {

    static {
        try {
            System.loadLibrary("wifi_core");
        } catch (Exception | UnsatisfiedLinkError e) {
            // A load failure is only reported to the prefs; any later call to md, ep or dp then
            // throws UnsatisfiedLinkError.
            DeviceInfo.getInstance().getPrefs().onNativeLoadFailed();
        }
    }

    public static native byte[] md(String input1, String input2, Context ctx);
    public static native String ep(String input1, String input2, String input3, Context ctx);
    public static native String dp(String input1, String input2, String input3, Context ctx);

    public static String encrypt(String content, String key, String iv, Context context) {
        // pad with spaces up to the next multiple of 16 (always at least one)
        int left = 16 - (content.length() % 16);
        // At least one space is always added. A 20-char string gets 12 spaces (to 32), and a
        // 32-char string gets a full 16 (to 48).
        for (int i = 0; i < left; i++) {
            content = new StringBuilder(String.valueOf(content)).append(' ').toString();
        }
        return ep(content, key, iv, context);
    }

    public static String toHex(String input1, String input2, Context ctx) {
        if (TextUtils.isEmpty(input1))
            return "";
        byte[] digest = md(input1, input2, ctx);
        if (digest == null || digest.length == 0)
            return "";
        char[] chars = new char[digest.length * 2];
        for (int i = 0; i < digest.length; i++) {
            byte b = digest[i];
            // The mask keeps signed bytes in range: 0xAF shifts to a negative int, masking gives
            // 10 ('a'), and the low nibble 15 gives 'f'.
            chars[i * 2] = "0123456789abcdef".charAt((b >> 4) & 0x0F);
            chars[i * 2 + 1] = "0123456789abcdef".charAt(b & 0x0F);
        }
        return new String(chars);
    }
}

package com.zennora.info;

/**
 * Default keys of the AP gateway calls, used until the gateway sends its own:
 * AES key (16 bytes), AES iv (16 bytes) and the MD5 signing key.
 */
public final class StoragePaths {

    public static String defaultAkPwd = "YOUR_AES_KEY_16B";

    public static String defaultAiPwd = "YOUR_AES_IV_16BY";

    public static String defaultMkPwd = "YOUR_MK_KEY_32_CHARS_PLACEHOLDER";
}

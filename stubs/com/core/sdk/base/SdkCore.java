/*
 * Stand-in for the outside core SDK's com.core.sdk.base.SdkCore: the core SDK's entry point. It
 * holds the server config whose AES key and iv decrypt the AP passwords the password server
 * sends (AES/CBC, no padding, hex; see com.elbebex.ut.Ct.dp).
 */
package com.core.sdk.base;

import android.content.Context;

public final class SdkCore {

    public static final String DEFAULT_DECRYPT_KEY = "YOUR_CORE_KEY_16";

    public static final String DEFAULT_DECRYPT_IV = "YOUR_CORE_IV_16B";

    private static SdkCore instance;

    private final Context context;

    private final ServerConfig serverConfig = new ServerConfig(DEFAULT_DECRYPT_KEY, DEFAULT_DECRYPT_IV);

    private SdkCore(Context context) {
        this.context = context;
    }

    public static synchronized SdkCore getInstance(Context context) {
        if (instance == null) {
            instance = new SdkCore(context.getApplicationContext());
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public ServerConfig getServerConfig() {
        return serverConfig;
    }

    public static final class ServerConfig {

        private final String decryptKey;

        private final String decryptIv;

        ServerConfig(String decryptKey, String decryptIv) {
            this.decryptKey = decryptKey;
            this.decryptIv = decryptIv;
        }

        public String getDecryptKey() {
            return decryptKey;
        }

        public String getDecryptIv() {
            return decryptIv;
        }
    }
}

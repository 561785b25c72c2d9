package com.zennora.ap.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zennora.info.StoragePaths;

/**
 * The AP SDK's stored settings: the SSO session (client id) and the AES key, AES iv and MD5 key
 * of the list and query calls, which the gateway renews with each reply. Until it sends some the
 * default keys of {@link StoragePaths} are used.
 */
public final class SdkPrefs {

    private static final String NAME = "zennora_ap_sdk";

    private final SharedPreferences sp;

    SdkPrefs(Context context) {
        this.sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private String get(String key, String def) {
        String value = sp.getString(key, null);
        return TextUtils.isEmpty(value) ? def : value;
    }

    private void put(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    public boolean hasSession() {
        return !TextUtils.isEmpty(getClientId());
    }

    public String getClientId() {
        return get("client_id", "");
    }

    public void setClientId(String clientId) {
        put("client_id", clientId);
    }

    public void onNativeLoadFailed() {
        sp.edit().putBoolean("native_load_failed", true).commit();
    }

    public String getListAesKey() {
        return get("list_aes_key", StoragePaths.defaultAkPwd);
    }

    public void setListAesKey(String key) {
        put("list_aes_key", key);
    }

    public String getListAesIv() {
        return get("list_aes_iv", StoragePaths.defaultAiPwd);
    }

    public void setListAesIv(String iv) {
        put("list_aes_iv", iv);
    }

    public String getListMd5Key() {
        return get("list_md5_key", StoragePaths.defaultMkPwd);
    }

    public void setListMd5Key(String key) {
        put("list_md5_key", key);
    }

    public String getQueryAesKey() {
        return get("query_aes_key", StoragePaths.defaultAkPwd);
    }

    public void setQueryAesKey(String key) {
        put("query_aes_key", key);
    }

    public String getQueryAesIv() {
        return get("query_aes_iv", StoragePaths.defaultAiPwd);
    }

    public void setQueryAesIv(String iv) {
        put("query_aes_iv", iv);
    }

    public String getQueryMd5Key() {
        return get("query_md5_key", StoragePaths.defaultMkPwd);
    }

    public void setQueryMd5Key(String key) {
        put("query_md5_key", key);
    }
}

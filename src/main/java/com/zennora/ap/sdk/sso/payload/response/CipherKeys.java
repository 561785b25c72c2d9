package com.zennora.ap.sdk.sso.payload.response;

/**
 * The keys the gateway hands out for the next call (the reply's "data").
 */
public class CipherKeys {

    private String aesKey;

    private String aesIv;

    private String md5Key;

    public String getAesKey() {
        return aesKey;
    }

    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    public String getAesIv() {
        return aesIv;
    }

    public void setAesIv(String aesIv) {
        this.aesIv = aesIv;
    }

    public String getMd5Key() {
        return md5Key;
    }

    public void setMd5Key(String md5Key) {
        this.md5Key = md5Key;
    }
}

/*
 * Simple holder for account and portal values. Only userId and portalUrl have getters. setNickname
 * and setAvatarUrl store "" for null, and getPortalUrl returns "" for null, but userId, phone and
 * password are stored exactly as given.
 */
package com.elbebex.wifilocating.sdk.config.model;

public class CachedNetwork {
    private String userId;
    private String phone;
    private String password;
    private String nickname;
    private String avatarUrl;
    private String portalUrl;

    public CachedNetwork() {
        //no op!
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname == null ? "" : nickname;
    }

    /**
     * Login page of the AP's captive portal; "" when none is known.
     */
    public String getPortalUrl() {
        return portalUrl == null ? "" : portalUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl == null ? "" : avatarUrl;
    }
}

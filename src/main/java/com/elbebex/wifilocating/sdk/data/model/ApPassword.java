package com.elbebex.wifilocating.sdk.data.model;

/**
 * A password the server gave for one access point, kept in ApCache under the upper-cased bssid.
 */
public class ApPassword {
    private String pwd;
    private String bssid;
    private String ssid;
    private String security;
    private String pwdId;

    public ApPassword() {
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setSecurity(String security) {
        this.security = security;
    }

    public void setPwdId(String pwdId) {
        this.pwdId = pwdId;
    }
}

/*
 * Stand-in for the outside core SDK's com.core.sdk.base.net.query.bean.ApPwdInfo: the password
 * record of a reply (ciphertext and its server id).
 */
package com.core.sdk.base.net.query.bean;

public class ApPwdInfo {

    private String pwd;

    private String pwdId;

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getPwdId() {
        return pwdId;
    }

    public void setPwdId(String pwdId) {
        this.pwdId = pwdId;
    }
}

/*
 * Stand-in for the outside core SDK's com.core.sdk.base.net.query.bean.QueryApPwdResBean: the
 * password server's reply (retCd "0" = done, pwdFound "true"/"false", apPwd).
 */
package com.core.sdk.base.net.query.bean;

public class QueryApPwdResBean {

    private String retCd;

    private String retMsg;

    private String pwdFound;

    private ApPwdInfo apPwd;

    public String getRetCd() {
        return retCd;
    }

    public void setRetCd(String retCd) {
        this.retCd = retCd;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public String getPwdFound() {
        return pwdFound;
    }

    public void setPwdFound(String pwdFound) {
        this.pwdFound = pwdFound;
    }

    public ApPwdInfo getApPwd() {
        return apPwd;
    }

    public void setApPwd(ApPwdInfo apPwd) {
        this.apPwd = apPwd;
    }

    @Override
    public String toString() {
        return "retCd=" + retCd + " retMsg=" + retMsg + " pwdFound=" + pwdFound
                + (apPwd == null ? "" : " pwdId=" + apPwd.getPwdId());
    }
}

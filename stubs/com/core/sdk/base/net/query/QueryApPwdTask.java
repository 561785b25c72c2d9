/*
 * Stand-in for the outside core SDK's com.core.sdk.base.net.query.QueryApPwdTask: asks the
 * password server for an AP's password. Blocking form POST of ssid, bssid and the app's package
 * to PWD_URL (host settable, see com.a.a.a.net.Hosts); the JSON reply is
 * {"retCd":"0","pwdFound":"true","apPwd":{"pwd":"<hex ciphertext>","pwdId":"..."}}; a reply is a
 * success when retCd is "0" and it carries apPwd.
 */
package com.core.sdk.base.net.query;

import android.text.TextUtils;

import com.a.a.a.net.HostFallbackRequest;
import com.a.a.a.net.HttpResult;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.core.sdk.base.SdkCore;
import com.core.sdk.base.net.query.bean.QueryApPwdResBean;

import java.util.HashMap;
import java.util.Map;

public final class QueryApPwdTask {

    public static final String PWD_URL = "https://core.service.example/ap/pwd";

    public static QueryApPwdResBean query(String ssid, String bssid, SdkCore core) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("ssid", ssid);
        params.put("bssid", bssid);
        params.put("pkg", core.getContext().getPackageName());
        HttpResult result = HostFallbackRequest.request(PWD_URL, params);
        if (TextUtils.isEmpty(result.getBody())) {
            return null;
        }
        try {
            return JSON.parseObject(result.getBody(), QueryApPwdResBean.class);
        } catch (JSONException e) {
            return null;
        }
    }

    public static boolean isSuccess(QueryApPwdResBean bean) {
        return bean != null && "0".equals(bean.getRetCd()) && bean.getApPwd() != null;
    }
}

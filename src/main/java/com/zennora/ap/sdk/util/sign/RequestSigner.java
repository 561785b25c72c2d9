package com.zennora.ap.sdk.util.sign;

import android.content.Context;

import com.elbebex.ut.Ct;

import java.util.Map;
import java.util.TreeMap;

/**
 * Signs the fields of a gateway request: the values in the order of their names, followed by the
 * MD5 key, digested by the native MD5 (lower-case hex).
 */
public final class RequestSigner {

    public static String sign(Map params, String md5Key, Context context) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Object value : new TreeMap<Object, Object>(params).values()) {
                if (value != null) {
                    sb.append(value);
                }
            }
        }
        return Ct.toHex(sb.toString(), md5Key, context);
    }
}

/*
 * Builds, encrypts, signs and posts the form parameters for three requests: device registration,
 * config query and event report. buildParams gathers the shared fields from DeviceInfo, the Wi-Fi
 * helper and the active network. For any pid other than "00200201" it first runs initDevSync when
 * the session has no dhid, so registration happens before the first other request. Registration
 * and config query wrap every field as URI-encoded, AES-encrypted JSON in "ed" next to a few plain
 * fields, while the event report posts its fields openly. isRetOk and hasSn check parsed replies.
 */
package com.elbebex.wifilocating.sdk.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.a.a.a.net.Hosts;
import com.elbebex.wifilocating.device.DeviceInfo;
import com.elbebex.wifilocating.sdk.config.model.BaseResponse;
import com.elbebex.wifilocating.sdk.connect.FileUtil;
import com.elbebex.wifilocating.sdk.connect.WifiNetworkHelper;
import com.elbebex.wifilocating.sdk.crypto.DefaultAesCipher;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.SyncHttpClient;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds, encrypts and signs requests for device registration, config queries and event
 * reports. All three start from the common fields in buildParams.
 */
public final class ApValidator {
    /**
     * Asynchronous client used only by queryConfig: post returns at once and the caller's handler
     * gets the reply later.
     */
    private static AsyncHttpClient configHttpClient = new AsyncHttpClient();
    /**
     * Synchronous client shared by registration and event reports: post runs on the calling
     * thread, so the caller blocks until the handler has finished.
     */
    private static SyncHttpClient ssoClient = new SyncHttpClient();
    /**
     * Monitor that serializes initDevSync; it is public, so any code holding it also holds off
     * registration.
     */
    public static final Byte[] lock = new Byte[0];

    /**
     * The built-in URL, or the stand-in server set for its host (see Hosts).
     */
    private static String url(String builtIn) {
        return Hosts.resolve(builtIn).get(0);
    }

    /**
     * Returns the session's dhid, registering the device first when there is none. It returns ""
     * when encryption fails, and otherwise whatever the session holds after the reply has been
     * handled.
     */
    private static String initDevSync(Context context, WifiNetworkHelper wifiNetHelper, DeviceInfo session) {
        synchronized (lock) {
            String dhid = "";
            // The check runs inside the lock, so when two threads race, the second sees the dhid
            // stored by the first and sends no second registration.
            if (session.hasDhid()) {
                dhid = session.getDhid();
            } else {
                String clearText;
                // Passing "00200201" makes buildParams skip its own initDevSync call, which would
                // otherwise recurse without end.
                HashMap<String, String> valueMap = buildParams(context, "00200201",
                                               wifiNetHelper, session);
                String wifiMac = wifiNetHelper.getWifiMacAddress();
                if (TextUtils.isEmpty(wifiMac)) {
                    wifiMac = WifiNetworkHelper.getMacAddressFromIp();
                }
                // Device description fields are added to the shared fields before the whole map is
                // turned into JSON.
                valueMap.put("manuf", Build.MANUFACTURER);
                valueMap.put("misc", Build.FINGERPRINT);
                valueMap.put("model", Build.MODEL);
                valueMap.put("os", "android");
                valueMap.put("osVer", Build.VERSION.RELEASE);
                valueMap.put("osVerCode", String.valueOf(Build.VERSION.SDK_INT));
                valueMap.put("scrl", String.valueOf(session.getScreenHeight()));
                valueMap.put("scrs", String.valueOf(session.getScreenWidth()));
                valueMap.put("sim", session.getSimSerialNumber());
                valueMap.put("wkVer", session.getVersionName());
                String jsonStr = new JSONObject(valueMap).toString();
                // The map is cleared and reused for the outer form, so every field above travels
                // only inside the encrypted "ed".
                valueMap.clear();
                valueMap.put("pid", "00200201");
                valueMap.put("appId", "YOUR_APP_ID");
                try {
                    // Percent-encodes the JSON so the cipher input is plain ASCII text.
                    clearText = Uri.encode(jsonStr.trim(), "UTF-8");
                    jsonStr = clearText.trim();
                    clearText = DefaultAesCipher.getInstance().init("YOUR_CIPHER_KEY_",
                            "YOUR_CIPHER_SALT").encrypt(jsonStr);
                    valueMap.put("ed", clearText);
                } catch (Exception e) {
                    new StringBuilder("error while initDevSync:").append(e.getMessage());
                    // On any encryption error nothing is sent and "" is returned; buildParams then
                    // stores that "" into the session.
                    return dhid;
                }
                valueMap.put("et", "a");
                valueMap.put("st", "m");
                // The signature covers pid, appId, ed, et and st; it is computed before "sign" is
                // added, so it is not part of its own input.
                clearText = FileUtil.sign(valueMap, "YOUR_SIGN_KEY");
                valueMap.put("sign", clearText);
                RequestParams requestParams = new RequestParams(valueMap);
                new StringBuilder("requestParams:").append(requestParams);
                // Because this client is synchronous, DhidResponseHandler has already stored any
                // returned dhid by the time the next line reads it.
                ssoClient.post(url("https://sso.service.example/sso/fa.sec"), requestParams, new DhidResponseHandler(session));
                new StringBuilder("initDevSync return:").append(session.getDhid());
                // If the request failed or retCd was not "0", the session was left unchanged and
                // its previous value is returned.
                dhid = session.getDhid();
            }

            return dhid;
        }
    }

    /**
     * str becomes the "pid" field. Each call returns a new map that the caller goes on to change.
     */
    private static HashMap<String, String> buildParams(Context context, String str, WifiNetworkHelper wifiNetHelper, DeviceInfo session) {
        // Every request except registration first ensures a dhid. For example, queryConfig on a
        // fresh session calls initDevSync, which calls back here with "00200201" and so stops.
        if (!str.equals("00200201") && (!session.hasDhid())) {
            session.setDhid(initDevSync(context, wifiNetHelper, session));
        }
        HashMap<String, String> valueMap = new HashMap<String, String>();
        String wifiMac = wifiNetHelper.getWifiMacAddress();
        // If the Wi-Fi MAC is empty, the IP-based lookup is used instead.
        if (TextUtils.isEmpty(wifiMac)) {
            wifiMac = WifiNetworkHelper.getMacAddressFromIp();
        }
        valueMap.put("appId", "YOUR_APP_ID");
        // capBssid, capSsid, lati, longi, mapSP, origChanId and userToken are sent as empty
        // strings on every call.
        valueMap.put("capBssid", "");
        valueMap.put("capSsid", "");
        valueMap.put("chanId", session.getChannelId());
        valueMap.put("dhid", session.getDhid());
        valueMap.put("uhid", session.getUhid());
        valueMap.put("imei", session.getDeviceId());
        String lang = Locale.getDefault().getLanguage();

        // "zh" or an empty language gives "cn", and any other language gives "en"; for example
        // "fr" gives "en".
        if ((!TextUtils.isEmpty(lang)) && (!lang.equalsIgnoreCase("zh"))) {
            lang = "en";
        } else {
            lang = "cn";
        }
        valueMap.put("lang", lang);
        valueMap.put("lati", "");
        valueMap.put("longi", "");
        valueMap.put("mac", wifiMac);
        valueMap.put("mapSP", "");
        // wifiMac is reused here to hold netModel: "g" for mobile, "w" for Wi-Fi, and "" for other
        // types or no active network.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (null != activeNetworkInfo) {
            // typeMobile
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                wifiMac = "g";
            } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                // typeWifi
                wifiMac = "w";
            } else {
                wifiMac = "";
            }
        } else {
            wifiMac = "";
        }

        valueMap.put("netModel", wifiMac);
        valueMap.put("origChanId", "");
        valueMap.put("pid", str);
        // Timestamp in milliseconds, taken when the map is built.
        valueMap.put("ts", String.valueOf(System.currentTimeMillis()));
        valueMap.put("userToken", "");
        // verCode and verName are fixed values, while the thirdApp fields describe the host app as
        // reported by the session.
        valueMap.put("verCode", "6");
        valueMap.put("verName", "1.0.4");
        valueMap.put("thirdAppVerCode", String.valueOf(session.getVersionCode()));
        valueMap.put("thirdAppVerName", session.getVersionName());
        valueMap.put("thirdPkgName", session.getPackageName());
        valueMap.put("thirdAppSign", session.getSignatureSha1());
        new StringBuilder("prepare map:").append(valueMap.toString());
        return valueMap;
    }


    /**
     * Sends the config query to handler. If encryption fails the method returns quietly and
     * handler is never called.
     */
    public static void queryConfig(Context context, WifiNetworkHelper wifiNetHelper,
                                  DeviceInfo session, ResponseHandlerInterface handler) {
        String clearText;
        HashMap<String, String> valueMap = buildParams(context, "00100101", wifiNetHelper,
                session);
        JSONObject jsonObj = new JSONObject(valueMap);
        valueMap.clear();
        try {
            // Adds "cate" and an "fp" object holding free_wifi_sdk {v, ts}. A JSONException is
            // ignored, and the request goes on with whatever was already added.
            jsonObj.put("cate", "app");
            JSONObject fpObject = new JSONObject();
            JSONObject freeWifiSdk = new JSONObject();
            freeWifiSdk.put("v", "1");
            freeWifiSdk.put("ts", String.valueOf(System.currentTimeMillis()));
            fpObject.put("free_wifi_sdk", freeWifiSdk);
            new StringBuilder("fp:").append(fpObject.toString());
            jsonObj.put("fp", fpObject);
        } catch (JSONException e) {
        }
        String jsonStr = jsonObj.toString();
        // As in initDevSync, the outer form carries only pid, appId, ed, et, st and sign.
        valueMap.put("pid", "00100101");
        valueMap.put("appId", "YOUR_APP_ID");
        try {
            clearText = Uri.encode(jsonStr.trim(), "UTF-8");
            jsonStr = clearText.trim();
            clearText = DefaultAesCipher.getInstance().init("YOUR_CIPHER_KEY_", "YOUR_CIPHER_SALT")
                                        .encrypt(jsonStr).trim();
            valueMap.put("ed", clearText);
        } catch (Exception e2) {
            new StringBuilder("error while queryConfig:").append(e2.getMessage());
            return;
        }
        valueMap.put("et", "a");
        valueMap.put("st", "m");
        clearText = FileUtil.sign(valueMap, "YOUR_SIGN_KEY");
        valueMap.put("sign", clearText);
        RequestParams requestParams = new RequestParams(valueMap);
        new StringBuilder("request params:").append(requestParams);
        // The reply arrives later through the handler; this method does not wait for it.
        configHttpClient.post(url("https://config.service.example/config/fa.sec"), requestParams, handler);
    }


    /**
     * Posts all shared fields plus dcType, msg and st as plain signed form fields, with no "ed"
     * and no "et". It uses the synchronous client, so the caller blocks until the handler has run.
     */
    public static void reportEventsLog(Context context, String msg,
                                       WifiNetworkHelper wifiNetHelper, DeviceInfo session,
                                       ResponseHandlerInterface handler) {
        HashMap<String, String> valueMap = buildParams(context, "00500101", wifiNetHelper, session);
        valueMap.put("dcType", "005003");
        valueMap.put("msg", msg);
        valueMap.put("st", "m");
        String linkStr = FileUtil.sign(valueMap, "YOUR_SIGN_KEY");
        valueMap.put("sign", linkStr);
        RequestParams requestParams = new RequestParams(valueMap);
        new StringBuilder("reportEventsLog param:").append(requestParams.toString());
        ssoClient.post(url("https://dc.service.example/dc/fa.scmd"), requestParams, handler);
    }

    /**
     * Returns true only when retCd is exactly "0"; a null reply gives false.
     */
    public static boolean isRetOk(BaseResponse ret) {
        if (null == ret || !ret.getRetCode().equals("0")) {
            return false;
        }
        return true;
    }

    /**
     * Returns true only when the reply is non-null and its "sn" is non-empty.
     */
    public static boolean hasSn(BaseResponse ret) {
        if (null == ret || TextUtils.isEmpty(ret.getSerialNumber())) {
            return false;
        }
        return true;
    }
}

/*
 * SsoRequest subclass that snapshots device and build properties when it is constructed. The
 * constructor fills every field, and the getters set the JSON keys the fields are sent under.
 */
package com.zennora.ap.sdk.sso.storage.device;

import android.os.Build;

import com.zennora.ap.sdk.DeviceInfo;
import com.a.a.a.sso.request.SsoRequest;

public class DeviceInfoRequest extends SsoRequest {

    private String appId;

    private String platform;

    private String osVersion;

    private String sdkVersion2;

    private String deviceId2;

    private String networkType2;
    private String screenInfo;
    private String fingerprint;
    private String manufacturer;
    private String model;

    /**
     * By the code, appId holds the SIM serial, deviceId2 the app version name, networkType2 the
     * screen height and screenInfo the screen width. The Build fields supply the OS release,
     * fingerprint, manufacturer and model. Go by these assignments, not the key names, when
     * reading or changing the payload.
     */
    public DeviceInfoRequest(DeviceInfo deviceInfo) {
        super(deviceInfo);
        setAppId(deviceInfo.getSimSerial());
        // platform is set to the literal android here.
        setPlatform("android");
        setOsVersion(Build.VERSION.RELEASE);
        // SDK_INT is sent as text, so API level 33 becomes "33".
        setSdkVersion2(String.valueOf(Build.VERSION.SDK_INT));
        setDeviceId2(deviceInfo.getVersionName());
        setNetworkType2(String.valueOf(deviceInfo.getScreenHeight()));
        setScreenInfo(String.valueOf(deviceInfo.getScreenWidth()));
        setFingerprint(Build.FINGERPRINT);
        setManufacturer(Build.MANUFACTURER);
        setModel(Build.MODEL);
    }

    public void setNetworkType2(String networkType2) {
        this.networkType2 = networkType2;
    }

    public void setScreenInfo(String screenInfo) {
        this.screenInfo = screenInfo;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setSdkVersion2(String sdkVersion2) {
        this.sdkVersion2 = sdkVersion2;
    }

    public void setDeviceId2(String deviceId2) {
        this.deviceId2 = deviceId2;
    }

    public String getAppId() {
        return appId;
    }

    public String getPlatform() {
        return platform;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getSdkVersion2() {
        return sdkVersion2;
    }

    public String getDeviceId2() {
        return deviceId2;
    }

    public String getNetworkType2() {
        return networkType2;
    }

    public String getScreenInfo() {
        return screenInfo;
    }

    public String getFingerprint() {
        return fingerprint;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }
}

/*
 * Models one access point for the wifi list. It is built from a scan result, a saved
 * configuration, a configuration plus live connection info, or a bare ssid and bssid used for the
 * download entry (securityType -2). Integer.MAX_VALUE in level marks an unknown signal, and
 * INVALID_NETWORK_ID marks an unsaved network. updateFromScan merges later scans into the entry,
 * updateConnection records whether it is the active network, and compareTo orders the list from
 * these fields plus ApCache membership.
 */
package com.elbebex.wifilocating.sdk.list;

import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.elbebex.wifilocating.sdk.cache.ApCache;
import com.elbebex.wifilocating.sdk.connect.InternetCheckResult;
import com.elbebex.wifilocating.sdk.connect.WifiNetworkHelper;

/**
 * wifi实体类
 * 加密类型: 0 无加密, 1 WEP, 2 PSK, 3 EAP, -2 下载项
 */
public final class WifiAp implements Comparable {
    /**
     * 未设置索引
     */
    public static int UNSET_INDEX = -1;
    public String ssid;
    public String bssid;
    public int securityType;
    public int networkId;
    /**
     * 标签内容
     */
    private String label = "";
    /**
     * 是否支持wps
     */
    boolean wpsSupported = false;
    /**
     * wpa加密类型
     */
    int wpaType = WpaType.NONE;
    /**
     * 是否标记使用
     */
    private boolean marked = false;
    private boolean favorite = false;
    /**
     *  是否需要认证
     */
    private boolean needsPortal = false;
    /**
     * Raw RSSI in dBm; Integer.MAX_VALUE means unknown, which getSignalLevel reports as -1 and
     * compareTo ranks after known levels.
     */
    private int level;
    private NetworkInfo.DetailedState detailedState;
    /**
     * Non-null only while updateConnection matched this AP's network id; compareTo ranks such an
     * AP first.
     */
    private WifiInfo connectedInfo;
    private InternetCheckResult internetCheck;
    ScanResult scanResult;
    private WifiConfiguration config;

    /**
     * 获取扫描结果的wifi实体类
     */
    public WifiAp(ScanResult result) {
        ssid = result.SSID;
        bssid = result.BSSID;
        securityType = securityFromScan(result);
        // WPS is never reported for EAP networks.
        wpsSupported = (securityType != 3) && result.capabilities.contains("WPS");
        if (securityType == 2) {
            wpaType = wpaTypeOf(result);
        }
        networkId = WifiConfiguration.INVALID_NETWORK_ID;
        level = result.level;
        scanResult = result;
    }

    /**
     * wifi连接属性配置构造函数
     */
    public WifiAp(WifiConfiguration configuration) {
        fillFromConfig(configuration);
    }

    /**
     * wifi连接信息与配置的构造函数
     */
    public WifiAp(WifiConfiguration configuration, WifiInfo wifiInfo) {
        fillFromConfig(configuration);
        // The live connection overrides the configuration's ssid and bssid, and its RSSI replaces
        // the unknown level.
        ssid = wifiInfo.getSSID() == null ? "" : WifiNetworkHelper.stripQuotes(wifiInfo.getSSID());
        bssid = wifiInfo.getBSSID();
        securityType = securityFromConfig(configuration);
        networkId = wifiInfo.getNetworkId();
        config = configuration;
        level = wifiInfo.getRssi();
    }

    /**
     * 由ssid和mac标识构造
     */
    public WifiAp(String ssid, String bssid) {
        this.ssid = ssid;
        this.bssid = bssid;
        securityType = -2;
        networkId = WifiConfiguration.INVALID_NETWORK_ID;
        level = Integer.MAX_VALUE;
    }

    /**
     * 获取wifi加密类型
     */
    private static int securityFromConfig(WifiConfiguration wifiConfiguration) {
        // Checked in this order, so a config allowing WPA_PSK gives 2 even if EAP is also allowed;
        // failing both, a WEP key in slot 0 gives 1, else 0.
        if (wifiConfiguration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            return 2;
        }
        if (wifiConfiguration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP) ||
                wifiConfiguration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
            return 3;
        }
        return (wifiConfiguration.wepKeys[0] != null) ? 1 : 0;
    }

    /**
     * 通过wifiScan获取wifi 加密类型
     */
    private static int securityFromScan(ScanResult scanResult) {
        // WEP wins over PSK, and PSK over EAP; for example "[WPA2-PSK-CCMP][ESS]" contains only
        // PSK and yields 2.
        return scanResult.capabilities.contains("WEP") ? 1
                : scanResult.capabilities.contains("PSK") ? 2
                : scanResult.capabilities.contains("EAP") ? 3
                : 0;
    }

    /**
     * 通过wifi配置来获取wifi的ssd,mac地址,加密类型和nets网络id
     */
    private void fillFromConfig(WifiConfiguration configuration) {
        // The config's network id is used as is, so such an AP sorts as saved in compareTo; level
        // stays unknown because a config carries no signal.
        ssid = (configuration.SSID == null ? "" : WifiNetworkHelper.stripQuotes(configuration.SSID));
        bssid = configuration.BSSID;
        securityType = securityFromConfig(configuration);
        networkId = configuration.networkId;
        level = Integer.MAX_VALUE;
        config = configuration;
    }

    /**
     * 获取wifi扫描结果的wap加密类型
     */
    private static int wpaTypeOf(ScanResult scanResult) {
        // The tokens are independent substrings: "[WPA-PSK-TKIP][WPA2-PSK-CCMP]" contains both and
        // gives WPA_AND_WPA2, while "[WPA2-PSK-CCMP]" alone gives WPA2 because it lacks "WPA-PSK".
        boolean wpa = scanResult.capabilities.contains("WPA-PSK");
        boolean wpa2 = scanResult.capabilities.contains("WPA2-PSK");

        if (wpa2 && wpa) {
            return WpaType.WPA_AND_WPA2;
        }
        if (wpa2) {
            return WpaType.WPA2;
        }
        if (wpa) {
            return WpaType.WPA;
        }
        // Reached when the capabilities contained PSK but neither token, so the type falls back to
        // NONE.
        Log.w("WiFiMasterSDK", "Received abnormal flag string: " + scanResult.capabilities);
        return WpaType.NONE;
    }

    /**
     * 设置互联网连通性检查的结果
     */
    public final void setInternetCheck(InternetCheckResult internetCheck) {
        this.internetCheck = internetCheck;
    }

    /**
     *  设置是否需要认证
     */
    public final void setNeedsPortal(boolean needsPortal) {
        this.needsPortal = needsPortal;
    }

    /**
     * 判断是否需要认证
     */
    public final boolean getNeedsPortal() {
        return this.needsPortal;
    }

    /**
     * 更新wifi信息通过wifi调用api返回的结果
     *
     * @param scanResult 运行周边wifi扫描的结果
     * @return 当wifi的ssid名称和加密类型一致时更新并返回true
     */
    public final boolean updateFromScan(ScanResult scanResult) {
        boolean needsUpdate;
        // Only the SSID and security type must match, not the BSSID, so one entry absorbs every
        // matching scan and keeps the latest non-empty BSSID.
        if (!(needsUpdate = ssid.equals(scanResult.SSID) && securityType == securityFromScan(scanResult))) {
            return false;
        }
        // Keeps the stronger of the stored and scanned RSSI, as judged by
        // WifiManager.compareSignalLevel.
        if (WifiManager.compareSignalLevel(scanResult.level, level) > 0) {
            getSignalLevel();
            level = scanResult.level;
        }
        if (!TextUtils.isEmpty(scanResult.BSSID)) {
            bssid = scanResult.BSSID;
        }
        if (securityType == 2) {
            wpaType = wpaTypeOf(scanResult);
        }
        // WPS is recomputed from each merged scan, so the last merged scan decides it.
        if (securityType != 3 && (scanResult.capabilities.contains(
                "WPS"))) {
            wpsSupported = true;
        } else {
            wpsSupported = false;
        }
        return true;
    }

    /**
     * 更新wifi连接状态
     * @param wifiInfo wifi连接信息
     * @param detailedState  连接状态
     * @return 连接状态是否发生变化
     */
    public final boolean updateConnection(WifiInfo wifiInfo, NetworkInfo.DetailedState detailedState) {
        boolean needsUpdate = true;
        // A match needs a valid, equal network id. Returns true when the AP becomes connected
        // (connectedInfo was null) or stops matching after being connected; a repeated match
        // returns false even though state and RSSI are refreshed.
        if (wifiInfo != null && networkId != WifiConfiguration.INVALID_NETWORK_ID && networkId == wifiInfo.getNetworkId()) {
            needsUpdate = connectedInfo == null;
            level = wifiInfo.getRssi();
            connectedInfo = wifiInfo;

            this.detailedState = detailedState;
        } else if (connectedInfo != null) {
            connectedInfo = null;
            this.detailedState = null;
        } else {
            needsUpdate = false;
        }
        return needsUpdate;
    }

    public final void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public final boolean getFavorite() {
        return this.favorite;
    }

    /**
     * 通过wifi的信号强度获取级别，在0到3之间，未知时为-1
     */
    public final int getSignalLevel() {
        // WifiListAdapter feeds this 0..3 value to the signal icon's image level.
        return level == Integer.MAX_VALUE ? -1 : WifiManager.calculateSignalLevel(level, 4);
    }

    /**
     * Wifi排序
     *
     * @param o 对象
     * 排序规则：
     * 1.连接的wifi在第一个
     * 2.正在连接的在第一个
     * 3.使用过wifi在第一个
     * 4.信号强的都在前面
     * 5.按wifi名称升序排序
     */
    @Override
    public final int compareTo(Object o) {
        //转型类型错误
        if (!(o instanceof WifiAp)) {
            // An object that is not a WifiAp makes this one sort after it.
            return 1;
        }
        // Connection info is compared by reference: an AP holding connection info sorts before one
        // without.
        WifiAp otherWifi = (WifiAp) o;
        //wifi连接信息不等于已连接信息
        if (connectedInfo != otherWifi.connectedInfo) {
            //当前wifi网络连接处于连接状态
            if (connectedInfo != null) {
                return -1;
            } else {
                return 1;
            }
        }
        //当前wifi是否正在连接
        boolean connectIgnore = WifiNetworkHelper.isConnecting(detailedState);
        boolean targetConnect = WifiNetworkHelper.isConnecting(otherWifi.detailedState);
        // Next, an AP in a connecting state sorts before one that is not.
        if (connectIgnore && !targetConnect) {
            return -1;
        }
        if (!connectIgnore && targetConnect) {
            return 1;
        }
        //获取wifi的ap的mac地址，转化为大写
        String curBssid = (bssid == null ? "" : bssid).toUpperCase();
        String targetBssid = (otherWifi.bssid == null ? "" : otherWifi.bssid).toUpperCase();
        // APs whose BSSID is in the ApCache network cache sort before those not cached.
        boolean connectSaveWifi = ApCache.getInstance().containsBssid(curBssid);
        boolean targetSaveWifi = ApCache.getInstance().containsBssid(targetBssid);
        //保存使用过wifi
        if (connectSaveWifi && !targetSaveWifi) {
            return -1;
        }
        if (!connectSaveWifi && targetSaveWifi) {
            return 1;
        }
        //只有一方没有网络id
        if ((networkId ^ otherWifi.networkId) < 0) {
            // XOR is negative only when the signs differ; saved ids are non-negative and
            // INVALID_NETWORK_ID is -1, so 5 ^ -1 = -6 means exactly one is saved, and the saved
            // one sorts first.
            return networkId != WifiConfiguration.INVALID_NETWORK_ID ? -1 : 1;
        }
        // After that, open networks sort before secured ones.
        if (securityType == 0 && otherWifi.securityType != 0) {
            return -1;
        }
        if (securityType != 0 && otherWifi.securityType == 0) {
            return 1;
        }
        //只有一方信号强度未知
        if ((level ^ otherWifi.level) < 0) {
            // A known RSSI is negative and the unknown marker Integer.MAX_VALUE is positive, so a
            // negative XOR means only one is known; the known one sorts first.
            return level != Integer.MAX_VALUE ? -1 : 1;
        }
        // Arguments are swapped so the stronger signal sorts first; equal signals fall back to
        // case-insensitive SSID order.
        int result = WifiManager.compareSignalLevel(otherWifi.level, level);
        if (result == 0) {
            //wifi名称正序排序
            result = ssid.compareToIgnoreCase(otherWifi.ssid);
        }
        return result;
    }

    public final int getRssi() {
        return this.level;
    }

    public final boolean getMarked() {
        return this.marked;
    }

    public final void mark() {
        this.marked = true;
    }

    public final boolean isConnecting() {
        return WifiNetworkHelper.isConnecting(this.detailedState);
    }

    public final boolean isConnected() {
        return this.detailedState != null && NetworkInfo.DetailedState.CONNECTED == this.detailedState;
    }

    @Override
    public final int hashCode() {
        // Depends on level and connection info, which the update methods change, so an AP's hash
        // shifts as it is updated.
        return (connectedInfo != null ? connectedInfo.hashCode() * 13 + 0 : 0) + level * 19 + networkId * 23 + ssid.hashCode() * 29;
    }

    public final InternetCheckResult getInternetCheck() {
        return internetCheck;
    }
}

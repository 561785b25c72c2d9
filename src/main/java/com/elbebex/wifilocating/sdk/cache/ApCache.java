/*
 * Process-wide store reached through getInstance. It keeps networks cached by upper-cased BSSID,
 * server passwords keyed the same way, per-BSSID auth flags, and the current access point with its
 * state and network id. put keeps the network cache under 50 entries by dropping the
 * earliest-inserted half, which relies on LinkedHashMap insertion order. List code reads it too:
 * WifiAp.compareTo ranks cached BSSIDs first, and WifiListAdapter shows a retry label when
 * isFlagAllowed is false.
 */
package com.elbebex.wifilocating.sdk.cache;

import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.text.TextUtils;

import com.elbebex.wifilocating.sdk.config.model.CachedNetwork;
import com.elbebex.wifilocating.sdk.data.model.ApPassword;
import com.elbebex.wifilocating.sdk.list.WifiAp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * wifi 缓存
 */
public final class ApCache implements Serializable {
    /**
     * 单例
     */
    private static final ApCache INSTANCE = new ApCache();
    /**
     * 缓存列表
     */
    private LinkedHashMap<String, CachedNetwork> cache = new LinkedHashMap<String, CachedNetwork>();
    /**
     * 最大缓存个数
     */
    private final int MAX_SIZE = 50;
    /**
     * Per-BSSID flag read by isFlagAllowed; keys are kept exactly as passed, without upper-casing,
     * and HashMap accepts a null key.
     */
    private Map<String, Boolean> authFlags = new HashMap<String, Boolean>();
    /**
     * 服务器返回的密码，key为大写的bssid
     */
    private Map<String, ApPassword> passwords = new HashMap<String, ApPassword>();
    /**
     * wifi信息
     */
    private WifiAp currentAp;
    /**
     * 当前连接状态信息
     */
    private NetworkInfo.DetailedState currentState;
    /**
     * 当前wifi网络id
     */
    private int currentNetworkId = WifiConfiguration.INVALID_NETWORK_ID;

    /**
     * Public, so instances other than INSTANCE can be created; they share no state with it.
     */
    public ApCache() {

    }

    public static final ApCache getInstance() {
        return INSTANCE;
    }

    /**
     * 存放指定key值缓存，如果大于给定的最大容量，则清理当中一半的数据
     */
    public final void put(String key, CachedNetwork value) {
        // Empty keys are ignored. Keys are stored upper-cased, and containsAp, containsBssid and
        // getPortalUrl upper-case too, so matching ignores case.
        if (!TextUtils.isEmpty(key)) {
            // Checked before inserting, even when the key is already present: with 50 entries, the
            // first 25 keys in insertion order are dropped and the new one is added, leaving 26.
            if (cache.size() >= MAX_SIZE) {
                Iterator<String> iterator = cache.keySet().iterator();
                List<String> removeList = new ArrayList<>();
                for (int i = 0; i < (MAX_SIZE / 2) && iterator.hasNext(); i++) {
                    String removeKey = iterator.next();
                    removeList.add(removeKey);
                }
                // Removal is a second pass because removing from the map while its key iterator is
                // live would make that iterator throw ConcurrentModificationException.
                for (int i = 0; i < removeList.size(); i++) {
                    cache.remove(removeList.get(i));
                }
            }
            cache.put(key.toUpperCase(), value);
        }
    }

    public final void putPassword(String key, ApPassword password) {
        // The key is upper-cased to match getPassword's lookup; a null key throws
        // NullPointerException here.
        passwords.put(key.toUpperCase(), password);
    }

    /**
     * The stored password for the AP's upper-cased BSSID, or null when none is stored.
     */
    public final String getPassword(WifiAp wifiAp) {
        if (wifiAp == null) {
            return null;
        }
        ApPassword password = passwords.get((wifiAp.bssid == null ? "" : wifiAp.bssid).toUpperCase());
        return password != null ? password.getPwd() : null;
    }

    public final void setAuthFlag(String bssid, boolean allowed) {
        authFlags.put(bssid, allowed);
    }

    public final boolean containsAp(WifiAp wifiAp) {
        if (wifiAp == null) {
            return false;
        }
        return cache.containsKey((wifiAp.bssid == null ? "" : wifiAp.bssid).toUpperCase());
    }

    public final boolean updateCurrent(WifiAp wifiAp, NetworkInfo.DetailedState detailedState) {
        // When the AP matches the current one by ssid and bssid, only the network id is refreshed
        // and the stored state is kept, and the call returns false. wifiAp must be non-null.
        if (currentAp != null && currentAp.ssid.equals(wifiAp.ssid) && currentAp.bssid.equals(wifiAp.bssid)) {
            currentNetworkId = wifiAp.networkId;
            return false;
        }
        currentAp = wifiAp;
        currentState = detailedState;
        currentNetworkId = wifiAp.networkId;
        return true;
    }

    public final boolean isFlagAllowed(String bssid) {
        // A BSSID with no stored flag counts as allowed; only a stored false disallows it.
        return authFlags.containsKey(bssid) ? authFlags.get(bssid).booleanValue() : true;
    }

    public final WifiAp getCurrent() {
        return currentAp;
    }

    public final String getPortalUrl(WifiAp wifiAp) {
        // Returns an empty string, never null, when the cache is empty, the AP is null or its
        // BSSID has no entry.
        if(cache == null || cache.isEmpty() || wifiAp == null)return "";
        //获取wifi的mac地址
        String mac = (wifiAp.bssid == null ? "" : wifiAp.bssid.toUpperCase());
        //网络wifi缓存
        CachedNetwork cachedAp = cache.get(mac);
        return cachedAp != null ? cachedAp.getPortalUrl() : "";
    }

    /**
     * 判定wifi缓存集合中是否包含当前wifi链接
     * @param bssid wifi的mac地址
     */
    public final boolean containsBssid(String bssid) {
        return TextUtils.isEmpty(bssid) ? false : cache.containsKey(bssid.toUpperCase());
    }

    public final void clearFlags() {
        // Clears only the auth flags; cached networks, passwords and the current AP stay.
        authFlags.clear();
    }

    public final int size() {
        return cache.size();
    }

}

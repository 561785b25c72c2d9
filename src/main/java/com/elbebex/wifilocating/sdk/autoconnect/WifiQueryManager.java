package com.elbebex.wifilocating.sdk.autoconnect;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.elbebex.wifilocating.device.DeviceInfo;
import com.elbebex.wifilocating.sdk.cache.ApCache;
import com.elbebex.wifilocating.sdk.config.ApValidator;
import com.elbebex.wifilocating.sdk.config.model.ApiResponse;
import com.elbebex.wifilocating.sdk.config.model.CachedNetwork;
import com.elbebex.wifilocating.sdk.connect.WifiNetworkHelper;
import com.elbebex.wifilocating.sdk.list.ApStateRecord;
import com.elbebex.wifilocating.sdk.list.WifiAp;
import com.elbebex.wifilocating.sdk.service.WifiService;
import com.elbebex.wifilocating.sdk.service.WifiStateListener;
import com.elbebex.wifilocating.sdk.store.ApStateDao;
import com.zennora.ap.sdk.model.KeyValue;
import com.zennora.ap.sdk.sso.payload.PayloadFetcher;
import com.zennora.ap.sdk.sso.payload.response.KeysResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The free-AP query: checks, loads the server config, scans, asks the server which of the secured
 * APs nearby it knows, caches those and reports one ResultCode. The steps run as messages of
 * ConnectHandler on their own thread; Wi-Fi broadcasts are handled there too (WifiEventTask).
 */
final class WifiQueryManager implements WifiStateListener {
    /**
     * Successful queries allowed per day; one more gives TooFrequently.
     */
    static final int DAILY_QUERY_LIMIT = 20;
    private static final String KEY_QUERY_DAY = "free_wifi_query_day";
    private static final String KEY_QUERY_COUNT = "free_wifi_query_count";

    Context context;
    WifiNetworkHelper networkHelper;
    DeviceInfo deviceInfo;
    ConfigResponseHandler configHandler;
    WifiManager wifiManager;
    WifiScanHandler scanHandler;
    /**
     * Set by message 3 just before it scans, so that the first scan result posts message 4.
     */
    boolean started = false;
    /**
     * Secured APs in range that have no stored state yet; refreshed by refreshNetworks.
     */
    List<WifiAp> unsavedNetworks = new ArrayList<WifiAp>();
    /**
     * The number of today's successful queries, this one included; saved on success.
     */
    int queryCount = 0;
    Handler bizHandler;
    /**
     * Whether the wifi is connected, as the last STATE_CHANGE said.
     */
    final AtomicBoolean connected = new AtomicBoolean(false);

    private final ResultCallback callback;
    private final ApCache networkCache;
    private final ApStateDao recordStore;
    private boolean registered = false;
    private boolean retried = false;
    private WifiInfo lastWifiInfo;
    private NetworkInfo.DetailedState lastDetailedState;

    WifiQueryManager(Context context, ResultCallback callback) {
        this.context = context;
        this.callback = callback;
        this.networkHelper = WifiNetworkHelper.getInstance(context);
        this.deviceInfo = DeviceInfo.getInstance(context);
        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        this.scanHandler = WifiScanHandler.getInstance(context);
        this.networkCache = ApCache.getInstance();
        this.recordStore = new ApStateDao(context);
        // Made on the caller's (looper) thread, where the http replies are delivered.
        this.configHandler = new ConfigResponseHandler(this);
        HandlerThread thread = new HandlerThread("BizHandlerOfWifiQuery");
        thread.start();
        this.bizHandler = new ConnectHandler(this, thread.getLooper());
    }

    /**
     * Whether a query is running.
     */
    final boolean isRegistered() {
        return registered;
    }

    /**
     * Starts a query, or reports TooFrequently when today's limit is used up.
     */
    final void startQuery() {
        queryCount = loadQueryCount() + 1;
        if (queryCount > DAILY_QUERY_LIMIT) {
            reportResult(ResultCode.TooFrequently);
            return;
        }
        registered = true;
        started = false;
        retried = false;
        WifiService.addListener(this);
        bizHandler.obtainMessage(0).sendToTarget();
    }

    /**
     * Ends the query: stops listening, drops its pending steps and hands the result on.
     */
    final void reportResult(ResultCode resultCode) {
        WifiService.removeListener(this);
        bizHandler.removeCallbacksAndMessages(null);
        registered = false;
        started = false;
        callback.onResult(resultCode);
    }

    final boolean isMobileNetwork() {
        return networkHelper.isMobileConnected();
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    private int loadQueryCount() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        if (!today().equals(sp.getString(KEY_QUERY_DAY, ""))) {
            return 0;
        }
        return sp.getInt(KEY_QUERY_COUNT, 0);
    }

    /**
     * Stores the number of today's successful queries.
     */
    final void saveQueryCount(int count) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putString(KEY_QUERY_DAY, today()).putInt(KEY_QUERY_COUNT, count).commit();
    }

    /**
     * Sends the unsaved APs to the server. Known ones are cached and every sent AP gets a stored
     * state; then message 6 reports success. A refused request is sent once more through message
     * 5, and no answer at all ends the query with NetworkError.
     */
    final void connectNextNetwork() {
        List<WifiAp> networks;
        synchronized (this) {
            networks = new ArrayList<WifiAp>(unsavedNetworks);
        }
        if (networks.size() > 0) {
            List<KeyValue> ssidBssid = new ArrayList<KeyValue>();
            for (WifiAp ap : networks) {
                ssidBssid.add(new KeyValue(ap.ssid, ap.bssid));
            }
            KeysResponse response = PayloadFetcher.fetch(ssidBssid,
                    com.zennora.ap.sdk.DeviceInfo.obtainInstance(context.getApplicationContext()));
            if (response == null) {
                reportResult(ResultCode.NetworkError);
                return;
            }
            if (PayloadFetcher.isSuccess(response)) {
                Map<String, Map<String, String>> keys = response.getKeys();
                if (keys != null) {
                    cacheAps(keys.keySet());
                }
                saveStates(networks);
            } else if (!retried) {
                retried = true;
                bizHandler.obtainMessage(5).sendToTarget();
                return;
            }
        }
        refreshNetworks();
        bizHandler.obtainMessage(6).sendToTarget();
    }

    /**
     * Handles an AP query reply: a good one caches the APs it names and stores the state of the
     * unsaved ones, giving the number of APs named. A refused one is sent again once (message 5)
     * and gives -1. Otherwise 0, and the query goes on with what is cached.
     */
    final int processResponse(ApiResponse response) {
        if (ApValidator.isRetOk(response)) {
            int count = cacheAps(response.getApConfigs().keySet());
            List<WifiAp> networks;
            synchronized (this) {
                networks = new ArrayList<WifiAp>(unsavedNetworks);
            }
            saveStates(networks);
            return count;
        }
        if (response != null && !retried) {
            retried = true;
            bizHandler.obtainMessage(5).sendToTarget();
            return -1;
        }
        return 0;
    }

    private int cacheAps(Collection<String> bssids) {
        int count = 0;
        for (String bssid : bssids) {
            count++;
            if (!networkCache.containsBssid(bssid)) {
                networkCache.put(bssid, new CachedNetwork());
            }
        }
        return count;
    }

    private void saveStates(List<WifiAp> networks) {
        long now = System.currentTimeMillis();
        for (WifiAp ap : networks) {
            if (!TextUtils.isEmpty(ap.bssid)) {
                recordStore.saveApState(new ApStateRecord(ap.ssid, ap.bssid.toUpperCase(),
                        networkCache.containsBssid(ap.bssid), now));
            }
        }
    }

    /**
     * Rebuilds the list of secured APs in range without a stored state. Needs the wifi enabled.
     */
    final synchronized void refreshNetworks() {
        if (wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
            return;
        }
        List<WifiAp> networks = buildNetworkList();
        unsavedNetworks.clear();
        for (WifiAp ap : networks) {
            if (ap.getSignalLevel() != -1 && ap.securityType != 0 && !recordStore.hasApState(ap)) {
                unsavedNetworks.add(ap);
            }
        }
    }

    /**
     * Saved networks first, then scan results merged into them by ssid.
     */
    private List<WifiAp> buildNetworkList() {
        List<WifiAp> networks = new ArrayList<WifiAp>();
        ListMultimap<String, WifiAp> ssidMap = new ListMultimap<String, WifiAp>((byte) 0);
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration wifiConfig : configs) {
                WifiAp ap = new WifiAp(wifiConfig);
                ap.updateConnection(lastWifiInfo, lastDetailedState);
                networks.add(ap);
                ssidMap.put(ap.ssid, ap);
            }
        }
        List<ScanResult> scanResults = null;
        try {
            scanResults = wifiManager.getScanResults();
        } catch (Exception e) {
            // no scan results
        }
        if (scanResults != null) {
            for (ScanResult result : scanResults) {
                if (result.SSID == null || result.SSID.length() == 0 || result.capabilities.contains("[IBSS]")) {
                    continue;
                }
                boolean found = false;
                for (WifiAp ap : ssidMap.get(result.SSID)) {
                    if (ap.updateFromScan(result)) {
                        found = true;
                    }
                }
                if (!found) {
                    WifiAp ap = new WifiAp(result);
                    networks.add(ap);
                    ssidMap.put(ap.ssid, ap);
                }
            }
        }
        return networks;
    }

    /**
     * Scanning runs while the wifi is enabled (state 3) and stops otherwise.
     */
    final void onWifiStateChanged(int state) {
        if (state == WifiManager.WIFI_STATE_ENABLED) {
            scanHandler.start();
        } else {
            lastWifiInfo = null;
            lastDetailedState = null;
            scanHandler.stop();
        }
    }

    /**
     * Keeps the connection state for the AP list; scanning pauses while an address is obtained.
     * A null state keeps the previous one.
     */
    final void onNetworkStateChanged(NetworkInfo.DetailedState detailedState) {
        if (!wifiManager.isWifiEnabled()) {
            scanHandler.stop();
            return;
        }
        if (detailedState == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
            scanHandler.stop();
        } else {
            scanHandler.start();
        }
        lastWifiInfo = wifiManager.getConnectionInfo();
        if (detailedState != null) {
            lastDetailedState = detailedState;
        }
    }

    @Override
    public final void onIntentReceived(Intent intent) {
        bizHandler.post(new WifiEventTask(this, intent));
    }

    @Override
    public final void onConnectionChanged() {
        // leaving an AP's area does not concern the query
    }
}

package com.elbebex.wifilocating.sdk.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Process;
import android.text.TextUtils;

import com.elbebex.wifilocating.device.DeviceInfo;
import com.elbebex.wifilocating.sdk.connect.FileUtil;
import com.elbebex.wifilocating.sdk.connect.ResourceUtil;
import com.elbebex.wifilocating.sdk.connect.WifiNetworkHelper;
import com.elbebex.wifilocating.sdk.autoconnect.AutoConnectManager;
import com.elbebex.wifilocating.sdk.autoconnect.ConnectCallback;
import com.elbebex.wifilocating.sdk.autoconnect.WifiScanHandler;
import com.elbebex.wifilocating.sdk.autoconnect.ConnectNotification;
import com.elbebex.wifilocating.sdk.autoconnect.ConnectStage;
import com.elbebex.wifilocating.sdk.autoconnect.DownloadNotification;
import com.elbebex.wifilocating.sdk.cache.ApCache;
import com.elbebex.wifilocating.sdk.list.ApStateRecord;
import com.elbebex.wifilocating.sdk.list.WifiAp;
import com.elbebex.wifilocating.sdk.config.ApValidator;
import com.elbebex.wifilocating.sdk.config.model.ApiResponse;
import com.elbebex.wifilocating.sdk.config.model.CachedNetwork;
import com.elbebex.wifilocating.sdk.config.model.ConfigParser;
import com.elbebex.wifilocating.sdk.config.model.ServerConfig;
import com.elbebex.wifilocating.sdk.store.ApStateDao;
import com.elbebex.wifilocating.sdk.ui.DialogActivity;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class WifiService extends Service {
    private final static String downloadDir = Environment
            .getExternalStorageDirectory() + "/Download";
    static final String apkPath = downloadDir + "/wifilocating_2.apk";
    static final HashSet<WifiStateListener> listeners = new HashSet<WifiStateListener>();
    static ReentrantLock listenerLock = new ReentrantLock();
    private static final HashSet<ConnectionObserver> observers = new HashSet<ConnectionObserver>();
    private static ReentrantLock observerLock = new ReentrantLock();
    final AtomicBoolean connected = new AtomicBoolean(false);
    private final int statusIdle = 0;
    private final int statusOne = statusIdle + 1;
    private final int statusTwo = statusOne + 1;
    private final int statusThree = statusTwo + 1;
    private final int statusFour = statusThree + 1;
    private final int statusFive = statusFour + 1;
    private final int statusSix = statusFive + 1;
    private final int statusSeven = statusSix + 1;
    private final int statusEight = statusSeven + 1;
    private final int statusNine = statusEight + 1;
    public static ServerConfig serverConfig;
    public static WifiAp currentNetwork;
    public static boolean enabled = false;
    public static boolean showProgress = false;

    private static boolean downloading = false;
    private final String tag = "WiFiMasterSDK";
    WifiManager wifiManager;

    WifiNetworkHelper wifiHelper;
    DeviceInfo settings;
    ResponseHandlerInterface configHandler = new ServiceConfigResponseHandler(this);
    com.elbebex.wifilocating.sdk.autoconnect.ConnectNotification notification;
    WifiScanHandler wifiScanner;
    ServiceMessageHandler handler;
    ApStateDao recordStore;
    com.elbebex.wifilocating.stat.StatReporter statsReporter;
    com.elbebex.wifilocating.sdk.cache.ApCache networkCache;
    private IntentFilter receiverFilter;
    private BroadcastReceiver stateReceiver;
    List<WifiAp> networkList = new ArrayList<WifiAp>();
    ArrayList<WifiAp> preferredNetworks = new ArrayList<WifiAp>();
    List<WifiAp> unsavedNetworks = new ArrayList<WifiAp>();
    private NetworkInfo.DetailedState detailedState;
    private WifiInfo wifiInfo;
    boolean scanDone = false;
    AutoConnectManager hotspotManager;
    private ResponseHandlerInterface responseHandler;
    private DownloadNotification progressNotifier;
    private ConnectCallback hotspotListener = new ServiceCallback(this);
    private int missCount = 0;
    boolean scanPending = false;
    private boolean hasPending = false;
    int retryCount = 0;
    private boolean firstRun = true;
    private boolean cancelled = false;
    ApkInstallTask downloadTask = null;

    public WifiService() {
        responseHandler = new StatusResponseHandler(this);
        receiverFilter = new IntentFilter();
        receiverFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        receiverFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        receiverFilter.addAction(WifiManager.NETWORK_IDS_CHANGED_ACTION);
        receiverFilter
                .addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        receiverFilter.addAction("android.net.wifi.CONFIGURED_NETWORKS_CHANGE");
        receiverFilter.addAction("android.net.wifi.LINK_CONFIGURATION_CHANGED");
        receiverFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        receiverFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        receiverFilter.addAction("com.elbebex.wifi.sdk.CONNECT_FREE_HOTSPOT");
        receiverFilter.addAction("com.elbebex.wifi.sdk.MANAGE_HOTSPOT");
        receiverFilter.addAction("com.elbebex.wifi.sdk.DOWNLOAD");
        receiverFilter.addAction(Intent.ACTION_SCREEN_ON);
        receiverFilter.addAction(Intent.ACTION_SCREEN_OFF);
        stateReceiver = new ServiceActionReceiver(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        settings = DeviceInfo.getInstance(this);
        wifiHelper = WifiNetworkHelper.getInstance(this);
        wifiScanner = WifiScanHandler.getInstance(this);
        recordStore = new com.elbebex.wifilocating.sdk.store.ApStateDao(this);
        networkCache = com.elbebex.wifilocating.sdk.cache.ApCache.getInstance();
        notification = com.elbebex.wifilocating.sdk.autoconnect.ConnectNotification
                .getInstance(this);
        statsReporter = com.elbebex.wifilocating.stat.StatReporter.getInstance(
                getApplicationContext());
        HandlerThread thread = new HandlerThread("StickyServiceBizThread",
                Process.THREAD_PRIORITY_FOREGROUND);
        thread.start();
        handler = new ServiceMessageHandler(this, thread.getLooper());
        registerReceiver(stateReceiver, receiverFilter);
        progressNotifier = DownloadNotification.getInstance(this);
        hotspotManager = new AutoConnectManager(this, wifiManager, wifiScanner, wifiHelper, settings);
        hotspotManager.setListener(hotspotListener);
    }

    private static void collapseStatusBar(Context context) {
        try {
            Object statusBarService = context.getSystemService("statusbar");
            Method collapse;

            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                collapse = statusBarService.getClass().getMethod("collapse");
            } else {
                collapse = statusBarService.getClass().getMethod(
                        "collapsePanels");
            }
            collapse.invoke(statusBarService);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The running service, for abort(); set from onCreate to onDestroy.
     */
    private static WifiService instance;

    /**
     * Ends the current background run: the step that calls this posts no further message, and
     * the run's pending scan and retry marks are cleared so the next run starts afresh.
     */
    static void abort() {
        WifiService service = instance;
        if (service != null) {
            service.scanPending = false;
            service.hasPending = false;
        }
    }

    int handleResponse(ApiResponse response) {
        int newcount = 0;
        if (response != null && !TextUtils.isEmpty(response.getConfigJson())) {
            JSONObject json = null;
            try {
                json = new JSONObject(response.getConfigJson().replace("\\", ""));
            } catch (JSONException e) {
                // malformed config is ignored
            }
            if (json != null) {
                ConfigParser parser = new ConfigParser();
                parser.parse(json);
                settings.setAkOneKeyQuery(parser.getAesKey());
                settings.setAiOneKeyQuery(parser.getAesIv());
                settings.setMkOneKeyQuery(parser.getMd5Key());
            }
        } else if (response != null) {
            settings.setAkOneKeyQuery("");
            settings.setAiOneKeyQuery("");
            settings.setMkOneKeyQuery("");
        }
        if (ApValidator.isRetOk(response)) {
            Map<String, Map<String, String>> apInfo = response.getApConfigs();
            if (apInfo.keySet().size() > 0) {
                for (String bssid : apInfo.keySet()) {
                    newcount++;
                    if (!networkCache.containsBssid(bssid)) {
                        networkCache.put(bssid, new CachedNetwork());
                    }
                }
            }
            saveScanRecords();
        } else if (ApValidator.hasSn(response)) {
            if (!hasPending) {
                hasPending = true;
                handler.obtainMessage(5).sendToTarget();
                return -1;
            }
        }
        return newcount;
    }

    private void updateConnectionState(final NetworkInfo.DetailedState state) {
        if (state == DetailedState.FAILED
                || state == DetailedState.DISCONNECTED) {
            if (settings.isConnectedWithMagic()
                    && wifiManager.isWifiEnabled()) {
                String magicSid = settings.getMagicConnectSsid();
                WifiConfiguration delWifi = WifiNetworkHelper.getInstance(this)
                        .findConfigurationBySsid(wifiManager, magicSid);
                if (delWifi != null) {
                    wifiManager.removeNetwork(delWifi.networkId);
                    wifiManager.saveConfiguration();
                }
                settings.setConnectedWithMagic(false);
                retryCount = 0;
                handler.removeMessages(10);
                handler.sendMessage(handler.obtainMessage(10, magicSid));
            }
            if ((hotspotManager == null || !hotspotManager.isConnecting())
                    && notification != null
                    && serverConfig != null && serverConfig.getNetBoostSwitch()) {
                notification.cancelNotification();
            }
        } else if (state == DetailedState.CONNECTED) {
            handler.removeMessages(10);
            retryCount = 0;
            WifiInfo wi = null;
            try {
                wi = wifiManager.getConnectionInfo();
            } catch (Exception e) {
                // connection info unavailable
            }
            if (wi != null) {
                WifiConfiguration wc = WifiNetworkHelper.getInstance(this).findConfigurationById(
                        wifiManager, wi.getNetworkId());
                if (wc != null) {
                    WifiAp wifiAp = new WifiAp(wc, wi);
                    boolean changed = ApCache.getInstance().updateCurrent(
                            wifiAp, state);
                    if (changed) {
                        final WifiAp cur = ApCache.getInstance().getCurrent();
                        if (!cur.getMarked()) {
                            InternetCheckThread connThread = new InternetCheckThread(this,
                                    cur);
                            connThread.start();
                        }
                    }
                }
                String ssid = wi.getSSID();
                if (notification != null && serverConfig != null && serverConfig.getNetBoostSwitch()
                        && !settings.isWifiLocatingInstalled()
                        && !TextUtils.isEmpty(ssid)) {
                    if (notification.getAp() != null) {
                        if (!ssid.equals(notification.getAp().ssid)) {
                            WifiAp targetDevice = null;
                            for (WifiAp device : networkList) {
                                if (device.ssid.equals(ssid)) {
                                    targetDevice = device;
                                    break;
                                }
                            }
                            if (targetDevice != null) {
                                currentNetwork = targetDevice;
                                notification.setAp(currentNetwork);
                                notification.updateNotification(ConnectStage.CONNECTED);
                            }
                        } else {
                            notification.updateNotification(ConnectStage.CONNECTED);
                        }
                    }
                }
            }
        }
    }

    void handleBroadcast(Intent intent) {
        String action = intent.getAction();
        if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
            scanDone = true;
            updateScanResults();
            if (scanPending) {
                handler.obtainMessage(4).sendToTarget();
                scanPending = false;
            }
        } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
            SupplicantState newState = intent
                    .getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
            if (!connected.get() && WifiNetworkHelper.isHandshaking(newState)) {
                updateConnectionState(WifiInfo.getDetailedStateOf(newState));
            } else {
                updateConnectionState(null);
            }
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            NetworkInfo info = intent
                    .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            connected.set(info.isConnected());
            updateScanResults();
            updateConnectionState(info.getDetailedState());
        } else if (WifiManager.RSSI_CHANGED_ACTION.equals(action)) {
            updateConnectionState(null);
        } else if ("com.elbebex.wifi.sdk.CONNECT_FREE_HOTSPOT".equals(action)) {
            if (isFromThisPackage(intent)) {
                if (hasObservers()) {
                    if (notification != null) {
                        notification.cancelNotification();
                    }
                    collapseStatusBar(this);
                }
                String ssid = currentNetwork == null ? "" : currentNetwork.ssid;
                if (!TextUtils.isEmpty(ssid)) {
                    WifiAp target = null;
                    for (WifiAp ap : networkList) {
                        if (ap.ssid.equals(ssid)) {
                            target = ap;
                            break;
                        }
                    }
                    if (target != null) {
                        if (notification.getMode() == ConnectStage.AVAILABLE) {
                            statsReporter.record("UN0001_SDK");
                        } else if (notification.getMode() == ConnectStage.RECOMMENDED) {
                            statsReporter.record("UN0002_SDK");
                        }
                        currentNetwork = target;
                        WifiAp connectTarget = currentNetwork;
                        if (hotspotManager != null && hotspotManager.isConnecting()) {
                            hotspotManager.stopAutoConnect();
                        }
                        addListener(hotspotManager);
                        hotspotManager.applyAp(connectTarget);
                        hotspotManager.startAutoConnect();
                        return;
                    }
                    if (notification != null && serverConfig != null && serverConfig.getNetBoostSwitch()) {
                        notification.cancelNotification();
                    }
                }
            }
        } else if ("com.elbebex.wifi.sdk.MANAGE_HOTSPOT".equals(action)) {
            if (isFromThisPackage(intent)) {
                if (notification != null) {
                    notification.cancelNotification();
                }
                collapseStatusBar(this);
                if (!hasObservers()) {
                    if (notification != null) {
                        notification.cancelNotification();
                    }
                    collapseStatusBar(this);
                    Intent dialogIntent = new Intent(this, DialogActivity.class);
                    dialogIntent.putExtra("pkg_name", getPackageName());
                    dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    dialogIntent.putExtra("extra_dialog_id", 0);
                    startActivity(dialogIntent);
                }
                statsReporter.record("UN0003_SDK");
            }
        } else if ("com.elbebex.wifi.sdk.DOWNLOAD".equals(action)) {
            if (isFromThisPackage(intent)) {
                if (downloadTask != null) {
                    downloadTask.cancel(true);
                }
                downloadTask = new ApkInstallTask(this);
                downloadTask.execute();
            }
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            if (!settings.isWifiLocatingInstalled() && isMobileNetworkAvailable()
                    && !hasObservers()) {
                handler.obtainMessage(1).sendToTarget();
            }
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            com.elbebex.wifilocating.stat.StatReporter.getInstance(
                    getApplicationContext()).scheduleUpload();
        }
    }

    public static void addListener(WifiStateListener l) {
        listenerLock.lock();
        try {
            listeners.add(l);
        } finally {
            listenerLock.unlock();
        }
    }

    public static void addObserver(ConnectionObserver observer) {
        observerLock.lock();
        try {
            observers.add(observer);
        } finally {
            observerLock.unlock();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Starting the service runs the background check once (message 0) instead of waiting for the
     * next screen-on.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.obtainMessage(0).sendToTarget();
        return START_STICKY;
    }

    private boolean isFromThisPackage(Intent intent) {
        if (intent == null) {
            return false;
        }
        String targetPkg = intent.getStringExtra("pkg_name");
        if (getPackageName().equals(targetPkg)) {
            return true;
        }
        return false;
    }

    boolean isSsidMissing(String ssid) {
        if (!TextUtils.isEmpty(ssid)) {
            int attempt = 0;
            boolean found = false;
            while (attempt < 2 && !found) {
                scanDone = false;
                WifiScanHandler scanner = WifiScanHandler
                        .getInstance(getApplicationContext());
                scanner.restart();
                int timeout = 0;
                while (!scanDone && timeout < 6) {
                    try {
                        Thread.sleep(500);
                        timeout++;
                    } catch (InterruptedException e) {
                        e.getMessage();
                    }
                }
                List<ScanResult> scanResults = null;
                try {
                    scanResults = wifiManager.getScanResults();
                } catch (Exception e) {
                    scanResults = null;
                }
                if (scanResults != null) {
                    for (ScanResult r : scanResults) {
                        if (r.SSID.equals(ssid)) {
                            found = true;
                            break;
                        }
                    }
                }
                attempt++;
            }
            return !found;
        }
        return true;
    }

    private boolean cacheNetworks(
            final List<com.elbebex.wifilocating.sdk.list.WifiAp> scanResult) {
        boolean anyCachedFound = false;
        if (firstRun && recordStore != null) {
            for (int i = 0; i < scanResult.size(); i++) {
                WifiAp network = scanResult.get(i);
                if (!TextUtils.isEmpty(network.bssid)) {
                    if (recordStore.hasApState(network)
                            && !networkCache.containsBssid(network.bssid)) {
                        boolean cached = recordStore.getApState(network);
                        if (cached) {
                            anyCachedFound = true;
                            networkCache.put(network.bssid.toUpperCase(),
                                    new CachedNetwork());
                        }
                    }
                }
            }
            firstRun = false;
        }
        return anyCachedFound;
    }

    public static void removeListener(WifiStateListener l) {
        listenerLock.lock();
        try {
            listeners.remove(l);
        } finally {
            listenerLock.unlock();
        }
    }

    public static void removeObserver(ConnectionObserver observer) {
        observerLock.lock();
        try {
            observers.remove(observer);
        } finally {
            observerLock.unlock();
        }
    }

    public static boolean isDownloading() {
        return downloading;
    }

    public static boolean isApkReady() {
        String expectedMd5 = serverConfig.getApkMd5();
        File file = new File(apkPath);
        if (file.exists()) {
            String actualMd5 = FileUtil.getFileMd5(file);
            if (actualMd5.equalsIgnoreCase(expectedMd5)) {
                return true;
            }
        }
        return false;
    }

    private final class ListMultiMap<K, V> {
        HashMap<K, List<V>> map;

        private ListMultiMap() {
            map = new HashMap<K, List<V>>();
        }

        void addItem(K key, V item) {
            List<V> items = map.get(key);
            if (items == null) {
                items = new ArrayList<V>();
                map.put(key, items);
            }
            items.add(item);
        }

        List<V> getList(K key) {
            List<V> items = map.get(key);
            if (items != null) {
                return items;
            }
            return new ArrayList<V>(0);
        }
    }

    private List<WifiAp> buildNetworkList() {
        ArrayList<WifiAp> networkList = new ArrayList<WifiAp>();
        ListMultiMap<String, WifiAp> ssidMapping = new ListMultiMap<String, WifiAp>();

        final List<WifiConfiguration> configuredNetworks = wifiManager
                .getConfiguredNetworks();
        if (configuredNetworks != null) {
            for (final WifiConfiguration config : configuredNetworks) {
                final WifiAp network = new WifiAp(config);
                network.updateConnection(wifiInfo, detailedState);
                networkList.add(network);
                ssidMapping.addItem(network.ssid, network);
            }
        }

        List<ScanResult> scanResults = null;
        try {
            scanResults = wifiManager.getScanResults();
        } catch (Exception e) {
            scanResults = null;
        }
        if (scanResults != null) {
            for (final ScanResult result : scanResults) {
                if (result.SSID == null || result.SSID.length() == 0
                        || result.capabilities.contains("[IBSS]")) {
                    continue;
                }
                boolean found = false;
                List<WifiAp> networksForSsid = ssidMapping
                        .getList(result.SSID);
                for (WifiAp network : networksForSsid) {
                    if (network.updateFromScan(result)) {
                        found = true;
                    }
                }
                if (!found) {
                    final WifiAp network = new WifiAp(result);
                    networkList.add(network);
                    ssidMapping.addItem(network.ssid, network);
                }
            }
        }
        cacheNetworks(networkList); // Prepare to do network cache
        Collections.sort(networkList);
        return networkList;
    }

    final void updateScanResults() {
        final int wifiState = wifiManager.getWifiState();
        switch (wifiState) {
            case WifiManager.WIFI_STATE_ENABLED:
                List<WifiAp> list = buildNetworkList();
                networkList.clear();
                for (WifiAp ap : list) {
                    if (ap.getSignalLevel() != -1 && ap.securityType != 0) {
                        networkList.add(ap);
                    }
                }
                if (networkList.size() > 0 && networkCache.size() > 0) {
                    preferredNetworks.clear();
                    int count = 0;
                    for (WifiAp ap : networkList) {
                        if (networkCache.containsAp(ap)) {
                            if (count < 3) {
                                preferredNetworks.add(ap);
                                count++;
                            } else {
                                break;
                            }
                        }
                    }
                }
                if (notification != null && serverConfig != null && notification != null && serverConfig.getNetBoostSwitch() &&
                        (notification.getMode() == ConnectStage.AVAILABLE
                                || notification.getMode() == ConnectStage.RECOMMENDED)
                        && currentNetwork != null) {
                    boolean hasMatchedApp = false;
                    for (WifiAp ap : networkList) {
                        if (ap.ssid.equals(currentNetwork.ssid)) {
                            hasMatchedApp = true;
                            break;
                        }
                    }
                    if (!hasMatchedApp) {
                        missCount++;
                    } else {
                        missCount = 0;
                    }
                    if (missCount > 0) {
                        if (notification != null && serverConfig.getNetBoostSwitch() && (notification.getMode() == ConnectStage.AVAILABLE
                                || notification.getMode() == ConnectStage.RECOMMENDED)) {
                            notification.cancelNotification();
                        }
                        missCount = 0;
                    }
                }

                break;
        }
    }

    final void saveScanRecords() {
        if (networkList != null && recordStore != null && networkList.size() > 0) {
            for (int i = 0; i < networkList.size(); i++) {
                WifiAp ap = networkList.get(i);
                if (!TextUtils.isEmpty(ap.bssid)) {
                    ApStateRecord record = new ApStateRecord(ap.ssid,
                            ap.bssid.toUpperCase(), networkCache.containsBssid(ap.bssid),
                            System.currentTimeMillis());
                    recordStore.saveApState(record);
                }
            }
        }
    }

    static boolean hasObservers() {
        observerLock.lock();
        try {
            return observers.size() > 0;
        } finally {
            observerLock.unlock();
        }
    }

    final boolean downloadApk() {
        boolean success = true;
        try {
            if (downloading) {
                return false;
            }
            final boolean serverEnable = serverConfig != null
                    && !TextUtils.isEmpty(serverConfig.getApkMd5())
                    && !TextUtils.isEmpty(serverConfig.getApkUrl());
            if (!serverEnable) {
                return false;
            }
            if (isApkReady()) {
                return true;
            }
            File dir = new File(downloadDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(apkPath);
            if (file.exists()) {
                file.delete();
            }
            downloading = true;
            if (progressNotifier != null && showProgress) {
                int key = ResourceUtil.getStringId(getApplication(),
                        "download_wifimaster_key");
                progressNotifier.showTicker(getString(key));
            }
            URL url = new URL(serverConfig.getApkUrl());
            URLConnection connection = url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.connect();
            InputStream inputStream = connection.getInputStream();
            BufferedInputStream bufferedInputStream = new BufferedInputStream(
                    inputStream);
            OutputStream outputStream = new FileOutputStream(apkPath);
            byte[] data = new byte[1024];
            int len = 0;
            int total = 0;
            int fileLength = connection.getContentLength();
            while (!cancelled && (len = bufferedInputStream.read(data)) != -1) {
                total += len;
                if ((total * 100 / fileLength) % 5 == 0) {
                    if (progressNotifier != null && showProgress) {
                        progressNotifier.setProgress(total * 100 / fileLength);
                        progressNotifier.postUpdate();
                    }
                }
                outputStream.write(data, 0, len);
            }
            outputStream.flush();
            outputStream.close();
            bufferedInputStream.close();
            if (!cancelled) {
                String md5 = FileUtil.getFileMd5(new File(apkPath));
                settings.setWkMd5(md5);
            }
            // a complete download counts only when its MD5 is the config's apk_md5
            if (cancelled || !isApkReady()) {
                success = false;
            }
        } catch (FileNotFoundException e) {
            success = false;
        } catch (IOException e) {
            File file = new File(apkPath);
            if (file.exists()) {
                file.delete();
            }
            success = false;
        } finally {
            if (progressNotifier != null) {
                progressNotifier.postCancel();
            }
            downloading = false;
        }
        return success;
    }

    public final boolean isMobileNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobile != null && mobile.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
        unregisterReceiver(stateReceiver);
    }
}

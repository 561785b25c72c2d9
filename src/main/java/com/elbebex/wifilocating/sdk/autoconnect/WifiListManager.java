/*
 * Keeps one process-wide manager that merges saved Wi-Fi configurations with scan results, narrows
 * them to at most three cached access points, and shows them in a dialog list that ends with a
 * placeholder entry. Wi-Fi state and scan events rebuild knownAccessPoints and then
 * displayAccessPoints. Dialog, refresh and intent work is posted to a main-looper handler.
 * Choosing an access point hands it to AutoConnectManager, which is registered with WifiService
 * for that attempt. release() undoes the registrations, dismisses the list, drops queued tasks and
 * clears the instance.
 */
package com.elbebex.wifilocating.sdk.autoconnect;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.elbebex.wifilocating.stat.StatReporter;
import com.elbebex.wifilocating.device.DeviceInfo;
import com.elbebex.wifilocating.sdk.cache.ApCache;
import com.elbebex.wifilocating.sdk.connect.ResourceUtil;
import com.elbebex.wifilocating.sdk.connect.WifiNetworkHelper;
import com.elbebex.wifilocating.sdk.config.model.CachedNetwork;
import com.elbebex.wifilocating.sdk.list.WifiAp;
import com.elbebex.wifilocating.sdk.list.WifiListAdapter;
import com.elbebex.wifilocating.sdk.service.WifiService;
import com.elbebex.wifilocating.sdk.service.WifiStateListener;
import com.elbebex.wifilocating.sdk.store.ApStateDao;
import com.elbebex.wifilocating.sdk.ui.dialog.DialogBuilder;
import com.elbebex.wifilocating.sdk.ui.dialog.WifiDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public final class WifiListManager implements WifiStateListener {

    Context context;
    private WifiManager wifiManager;
    private DeviceInfo deviceInfo;
    private WifiNetworkHelper networkHelper;
    private NetworkInfo.DetailedState lastDetailedState;
    WifiListAdapter apAdapter;
    private WifiInfo lastWifiInfo;
    /**
     * Access points from the latest scan that have a signal level other than -1 and a nonzero
     * security type; this list is rebuilt on each onScanResults.
     */
    private List<WifiAp> knownAccessPoints = new ArrayList<WifiAp>();
    /**
     * Secured access points that apStateDao holds no stored state for; this list is refilled on
     * each scan.
     */
    private List<WifiAp> filteredAccessPoints = new ArrayList<WifiAp>();
    /**
     * This list is handed to apAdapter in the constructor and is only cleared and refilled in
     * place, so the adapter keeps seeing the same list object.
     */
    ArrayList<WifiAp> displayAccessPoints = new ArrayList<WifiAp>();
    /**
     * Limits applyAuthFlags to one pass; it is cleared after the first call that has both a list
     * and a DAO.
     */
    private boolean firstScan = true;
    final AtomicBoolean connected = new AtomicBoolean(false);
    WifiScanHandler scanHandler;
    ApCache apCache;
    private ApStateDao apStateDao;
    WifiAp currentAccessPoint;
    /**
     * Gate checked before list refreshes and dialogs; it starts true and has no setter in this
     * class.
     */
    private boolean enabled = true;

    Handler handler;
    /**
     * Fallback used when setListener receives null, so listener is non-null once it has been set.
     */
    private static final QueryCallback emptyListener = new QueryResultLogger();
    private static final ActionListener emptyCallback = new NoopCallbackImpl();
    QueryCallback listener;

    StatReporter statReporter;
    AutoConnectManager autoConnector;
    ConnectNotification notification;
    private NoopServiceListener serviceCallback;
    Dialog listDialog;
    private WifiQueryManager queryManager;

    /**
     * volatile so the double-checked lock in getInstance publishes a fully built manager.
     */
    private static volatile WifiListManager instance;

    /**
     * Given to apAdapter in the constructor for each row's connect button.
     */
    private com.elbebex.wifilocating.sdk.config.model.ItemActionListener itemListener = new ApItemActionListener(this);
    /**
     * Default callback used by connectAccessPoint(WifiAp).
     */
    private ConnectCallback connectCallback = new ConnectStateListener(this);

    private boolean isEnabled() {
        return enabled;
    }

    /**
     * The query manager is created lazily and started only while it is not registered, so repeated
     * calls don't start a second query. synchronized keeps two callers from each creating a
     * manager.
     */
    public final synchronized void startQuery() {
        if (queryManager == null) {
            queryManager = new WifiQueryManager(context, new ConnectResultCallback(this));
        }

        if (!queryManager.isRegistered()) {
            queryManager.startQuery();
        }
    }


    /**
     * Builds the collaborators, binds the adapter to displayAccessPoints, starts WifiService and
     * adds a service observer. The handler targets the main looper, so posted UI tasks run on the
     * UI thread whatever thread posts them.
     */
    private WifiListManager(Context paramContext) {
        context = paramContext;

        statReporter = StatReporter.getInstance(context);
        networkHelper = WifiNetworkHelper.getInstance(context);
        deviceInfo = DeviceInfo.getInstance(context);
        scanHandler = WifiScanHandler.getInstance(context);
        apStateDao = new ApStateDao(context);
        wifiManager = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE));

        apCache = ApCache.getInstance();
        notification = ConnectNotification.getInstance(context);
        apAdapter = new WifiListAdapter(context);
        apAdapter.setItemListener(itemListener, ResourceUtil.getViewId(context, "btn_connect"));
        apAdapter.setItems(displayAccessPoints);

        context.startService(new Intent(context, WifiService.class));
        autoConnector = new AutoConnectManager(context, wifiManager, scanHandler, networkHelper, deviceInfo);
        handler = new Handler(Looper.getMainLooper());
        serviceCallback = new NoopServiceListener((byte) 0);
        WifiService.addObserver(serviceCallback);
    }

    /**
     * The context from the first call is kept for the manager's whole life; contexts passed later
     * are ignored until release() clears the instance.
     */
    public static WifiListManager getInstance(Context paramContext) {
        if (instance == null) {
            synchronized (WifiListManager.class) {
                if (instance == null) {
                    instance = new WifiListManager(paramContext);
                }
            }
            return instance;
        }

        return instance;
    }


    /**
     * Showing a dialog is posted to the main thread; when the gate is off, nothing is posted.
     */
    void showDialogOfType(int paramInt) {
        if (!isEnabled()) {
            new StringBuilder("mEnableWiFiMastKeyDialog:").append(enabled);
            return;
        }

        handler.post(new ShowDialogTask(this, paramInt));
    }


    /**
     * Only dialogs built from a non-Activity context get an explicit window type. The value
     * depends on the API level: from 26 on, the overlay type is the only one apps may add.
     */
    private void setDialogWindowType(Dialog dialog) {
        if (!(context instanceof Activity)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                return;
            }
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);

        }

    }

    /**
     * With Wi-Fi off, only scanning stops and the cached connection state is left as it was.
     * Otherwise scanning pauses while an IP address is being obtained and runs in every other
     * state, and each known access point is refreshed against the current connection info.
     */
    void onDetailedStateChanged(NetworkInfo.DetailedState paramDetailedState) {
        if (!wifiManager.isWifiEnabled()) {
            scanHandler.stop();
        } else {
            if (paramDetailedState == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
                scanHandler.stop();
            } else {
                scanHandler.start();
            }
            lastWifiInfo = this.wifiManager.getConnectionInfo();
            // A null state keeps the previous one, so access points are still updated with the
            // last known state.
            if (paramDetailedState != null) {
                lastDetailedState = paramDetailedState;
            }
            for (int i = this.knownAccessPoints.size() - 1; i >= 0; i--) {
                this.knownAccessPoints.get(i).updateConnection(this.lastWifiInfo, this.lastDetailedState);
            }
        }
    }

    void connectAccessPoint(WifiAp paramAccessPoint) {
        connectAccessPoint(paramAccessPoint, connectCallback);
    }

    /**
     * A running attempt is stopped first so only one attempt runs at a time. The manager is
     * registered for Wi-Fi events before the access point and callback are applied and the attempt
     * starts. After release() autoConnector is null and this does nothing.
     */
    private void connectAccessPoint(WifiAp paramAccessPoint, ConnectCallback paramConnectCallback) {
        if (autoConnector != null && autoConnector.isConnecting()) {
            autoConnector.stopAutoConnect();
        }
        if (autoConnector != null) {
            addListener(this.autoConnector);
            autoConnector.applyAp(paramAccessPoint);
            autoConnector.setListener(paramConnectCallback);
            autoConnector.startAutoConnect();
        }
    }

    private void addListener(WifiStateListener paramWifiStateListener) {
        WifiService.addListener(paramWifiStateListener);
    }

    void unregisterService(WifiStateListener paramWifiStateListener) {
        WifiService.removeListener(paramWifiStateListener);
    }

    /**
     * Type 1 shows the access-point list, creating the dialog on first use and reusing it
     * afterwards. Types 2 and 3 close the list and show a prompt with two buttons; only type 2
     * records a statistic. Any other value is ignored.
     */
    void showDialogById(int paramInt) {
        switch (paramInt) {
        default:
            return;
        case 1:
            if (listDialog == null) {
                createListDialog();
            }
            listDialog.show();
            statReporter.record("SD0000_SDK");
            return;
        case 2:
            if ((listDialog != null) && (listDialog.isShowing())) {
                listDialog.dismiss();
            }

            DialogBuilder localWifiDialogBuilder1 = new DialogBuilder(context);
            localWifiDialogBuilder1.setTitle(ResourceUtil.getDrawableId(context, "title_icon"));
            localWifiDialogBuilder1.setTitleId(ResourceUtil.getStringId(context, "manage_hotspot_tip_title"));
            localWifiDialogBuilder1.setMessage(ResourceUtil.getStringId(context, "manage_hotspot_tip_content"));
            localWifiDialogBuilder1.setSecondButton(ResourceUtil.getStringId(context, "confirm"),
                                                    new DownloadConfirmListener(this));
            localWifiDialogBuilder1.setFirstButton(ResourceUtil.getStringId(context, "no_need_wifi_master_key"),
                                                   new CancelDialogListener(this));
            WifiDialog localWifiDialog1 = localWifiDialogBuilder1.create();
            setDialogWindowType(localWifiDialog1);
            localWifiDialog1.show();
            statReporter.record("SN0001_SDK");
            return;
        case 3:
            if ((listDialog != null) && (listDialog.isShowing())) {
                listDialog.dismiss();
            }
            DialogBuilder localWifiDialogBuilder2 = new DialogBuilder(context);
            localWifiDialogBuilder2.setTitle(ResourceUtil.getDrawableId(context, "title_icon"));
            localWifiDialogBuilder2.setTitleId(ResourceUtil.getStringId(context, "leave_wifi_tip_title"));
            localWifiDialogBuilder2.setMessage(ResourceUtil.getStringId(context, "leave_wifi_tip_content"));
            localWifiDialogBuilder2.setSecondButton(ResourceUtil.getStringId(context, "confirm"),
                                                    new DownloadClickListener(this));
            localWifiDialogBuilder2.setFirstButton(ResourceUtil.getStringId(context, "no_need_wifi_master_key"),
                                                   new DialogCancelListener(this));
            WifiDialog localWifiDialog2 = localWifiDialogBuilder2.create();
            setDialogWindowType(localWifiDialog2);
            localWifiDialog2.show();
        }
    }


    /**
     * True only when the intent's pkg_name extra equals this app's package name; a missing extra
     * gives false, because equals(null) is false.
     */
    boolean isOwnPackageIntent(Intent paramIntent) {
        if (paramIntent == null) {
            return false;
        }
        return context.getPackageName().equals(paramIntent.getStringExtra("pkg_name"));
    }

    /**
     * Only WIFI_STATE_ENABLED falls through to start scanning. Every other state, including
     * enabling and disabling, clears the cached connection info and stops scanning.
     */
    final void onWifiStateChanged(int paramInt) {
        switch (paramInt) {
        default:
            lastWifiInfo = null;
            lastDetailedState = null;
            scanHandler.stop();
            return;
        case WifiManager.WIFI_STATE_ENABLED:
        }
        scanHandler.start();
    }


    /**
     * A prompt follows only when displayAccessPoints holds more than one entry. A rebuilt
     * non-empty list always ends with a placeholder, so this means at least one real access point.
     * Example: two cached APs give three entries, so the notification (when net boost is on) names
     * the first one and dialog type 1 is posted.
     */
    final void refreshVisibleList() {
        if (!isEnabled()) {
            return;
        }

        updateVisibleList();
        if (displayAccessPoints.size() > 1) {
            if (WifiService.serverConfig != null) {
                if (WifiService.serverConfig.getNetBoostSwitch() && notification != null) {
                    notification.setAp(displayAccessPoints.get(0));
                    WifiService.currentNetwork = displayAccessPoints.get(0);
                    notification.updateNotification(ConnectStage.FOUND);
                    statReporter.record("SN0000_SDK");
                }
            }
            showDialogOfType(1);
        }
    }

    /**
     * The dialog is built once and kept in listDialog. The close icon and the adapter are wired
     * here, and touching outside the dialog does not cancel it.
     */
    private void createListDialog() {
        View listView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "wifi_list"), null, false);
        ImageView closeButton = listView.findViewById(ResourceUtil.getViewId(context, "ivClose"));
        closeButton.setOnClickListener(new ViewDismissClickListener(this));

        ListView lvApList = listView.findViewById(ResourceUtil.getViewId(context, "ap_listview"));
        lvApList.setAdapter(apAdapter);

        listDialog = new LocatingDialog(context, ResourceUtil.getStyleId(context, "Lt_Dlg_Translucent_NoTitle"));

        listDialog.setContentView(listView);

        setDialogWindowType(listDialog);
        listDialog.setCanceledOnTouchOutside(false);
    }

    private void updateVisibleList() {
        // Returns with the display list unchanged when either the known list or the cache is
        // empty.
        if (knownAccessPoints.size() <= 0 || apCache.size() <= 0) {
            return;
        }

        // At most three cached access points are shown
        List<WifiAp> visibleAps = new ArrayList<WifiAp>();
        int visibleCnt = 0;
        // knownAccessPoints is already sorted, so the first three entries the cache contains are
        // taken. Example: known A,B,C,D,E with A,C,D,E cached gives A,C,D, and the loop breaks on
        // E.
        for (WifiAp ap : knownAccessPoints) {
            if (apCache.containsAp(ap) && (visibleCnt < 3)) {
                visibleAps.add(ap);
                visibleCnt += 1;
            } else if (visibleCnt >= 3) {
                break;
            }
        }

        // The access point being auto-connected is found by SSID and marked as favourite; only the
        // first match is marked.
        if ((autoConnector != null) && (autoConnector.isConnecting())) {
            WifiAp connectingAp = autoConnector.getCurrentAp();
            if (connectingAp != null) {
                for (WifiAp ap : visibleAps) {
                    if (connectingAp.ssid.equals(ap.ssid)) {
                        ap.setFavorite(true);
                        break;
                    }
                }
            }

        }

        // When nothing matches, the list is hidden: the display list is emptied and a dismiss is
        // posted.
        if (visibleAps.size() <= 0) {
            displayAccessPoints.clear();
            handler.post(new DismissDialogTask(this));
            return;
        }

        if (visibleAps.size() > 0) {
            // A placeholder entry with "-1" fields is appended after the real access points.
            visibleAps.add(new WifiAp("-1", "-1"));
        }

        displayAccessPoints.clear();

        for (WifiAp ap : visibleAps) {
            displayAccessPoints.add(ap);
        }
        // The refresh is posted only after the shared list has been fully rebuilt.
        handler.post(new RefreshListTask(this));
    }

    /**
     * Ignored unless Wi-Fi is fully enabled. synchronized keeps concurrent calls from interleaving
     * the clears and adds on the two lists.
     */
    final synchronized void onScanResults() {
        switch (wifiManager.getWifiState()) {
        default:
            return;
        case WifiManager.WIFI_STATE_ENABLED:
        }

        final List<WifiAp> accessPoints = buildAccessPointList();
        knownAccessPoints.clear();
        filteredAccessPoints.clear();

        for (final WifiAp ap : accessPoints) {
            if (ap.getSignalLevel() != -1 && ap.securityType != 0) {
                knownAccessPoints.add(ap);
            }

            if ((!apStateDao.hasApState(ap) && ap.securityType != 0)) {
                filteredAccessPoints.add(ap);
            }
        }

        updateVisibleList();
    }

    /**
     * Saved configurations are added first. Each scan result is then offered to every entry with
     * the same SSID, and only results that no entry accepts become new entries. Results with an
     * empty SSID or the ad-hoc [IBSS] capability are skipped.
     */
    private List<WifiAp> buildAccessPointList() {
        List<WifiAp> localArrayList = new ArrayList<WifiAp>();
        ListMultimap<String, WifiAp> apMap = new ListMultimap<String, WifiAp>((byte) 0);
        List<WifiConfiguration> list = this.wifiManager.getConfiguredNetworks();
        if (list != null) {
            for (WifiConfiguration config : list) {
                WifiAp apCfg = new WifiAp(config);
                apCfg.updateConnection(this.lastWifiInfo, this.lastDetailedState);
                localArrayList.add(apCfg);
                apMap.put(apCfg.ssid, apCfg);
            }
        }

        List<ScanResult> scanResults = null;
        // getScanResults may throw; a failure is treated as having no results, so only saved
        // networks remain.
        try {
            scanResults = this.wifiManager.getScanResults();
        } catch (Exception localException) {
        }

        if (scanResults != null) {
            for (ScanResult scanResult : scanResults) {
                if ((scanResult.SSID == null) || (scanResult.SSID.length() == 0)) {
                    continue;
                }
                if (scanResult.capabilities.contains("[IBSS]")) {
                    continue;
                }

                boolean bFound = false;
                for (WifiAp ap : apMap.get(scanResult.SSID)) {
                    if (ap.updateFromScan(scanResult)) {
                        bFound = true;
                    }
                }

                if (!bFound) {
                    WifiAp scanApCfg = new WifiAp(scanResult);
                    localArrayList.add(scanApCfg);
                    apMap.put(scanApCfg.ssid, scanApCfg);
                }
            }
        }

        // applyAuthFlags runs on the unsorted list; the sort then uses WifiAp's natural order.
        applyAuthFlags(localArrayList);
        Collections.sort(localArrayList);

        return localArrayList;
    }

    @Override
    public final void onConnectionChanged() {
        // A connection change closes the list dialog if it is open.
        if (listDialog != null && listDialog.isShowing()) {
            listDialog.dismiss();
        }
    }

    @Override
    public final void onIntentReceived(Intent intent) {
        // Intent handling is moved onto the main thread.
        handler.post(new WifiStateReceiverTask(this, intent));
    }


    /**
     * A null callback is replaced with the logging fallback. The call also registers this manager
     * as a WifiService listener and resets the cache flags.
     */
    public final void setListener(QueryCallback callback) {
        if (callback == null) {
            listener = emptyListener;
        } else {
            listener = callback;
        }

        WifiService.addListener(this);
        apCache.clearFlags();
    }

    /**
     * Runs at most once, on the first call that has a non-null list and DAO. Each access point
     * with a BSSID, a stored state that is true, and no cache entry yet is cached under its
     * upper-cased BSSID. Returns whether any entry was added.
     */
    public final boolean applyAuthFlags(List<WifiAp> list) {
        boolean found = false;
        if (firstScan && list != null) {
            if (apStateDao != null) {

                for (int i = 0; i < list.size(); ++i) {
                    WifiAp ap = list.get(i);
                    if (!TextUtils.isEmpty(ap.bssid) && apStateDao.hasApState(ap) && !apCache.containsBssid(ap.bssid)) {
                        if (apStateDao.getApState(ap)) {
                            found = true;
                            apCache.put(ap.bssid.toUpperCase(Locale.getDefault()), new CachedNetwork());
                        }
                    }
                }

                firstScan = false;
            }
        }

        return found;
    }

    /**
     * Tears down in order: detaches and releases the auto-connector, dismisses the list, and
     * cancels the notification when net boost is on. Clearing instance lets getInstance build a
     * fresh manager.
     */
    public final void release() {
        if (autoConnector != null) {
            unregisterService(autoConnector);
            autoConnector.release();
            autoConnector = null;
        }

        if (listDialog != null && listDialog.isShowing()) {
            listDialog.dismiss();
        }

        if (notification != null && (WifiService.serverConfig != null) && WifiService.serverConfig.getNetBoostSwitch()) {
            notification.cancelNotification();
        }

        // Drops pending show, refresh and dismiss tasks so none of them run after release.
        handler.removeCallbacksAndMessages(null);
        WifiService.removeObserver(serviceCallback);
        WifiService.removeListener(this);

        instance = null;
    }
}

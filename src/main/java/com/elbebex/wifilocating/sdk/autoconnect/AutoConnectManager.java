/*
 * Runs one automatic wifi connection to a chosen access point, driven by messages on a handler
 * thread. applyAp records the target, and startAutoConnect resets all round state and posts
 * message 2 to bizHandler. The handler's messages call back into the static helpers here, such as
 * queryServerPassword, connectWithSecondPwd, analyzeFailure and handleConnectFailed. Broadcasts
 * reach onIntentReceived, which updates the signal counters from scan results and passes detailed
 * connection states to onDetailedStateChanged. That method records the states and, on connect,
 * disconnect or failure, posts the next message according to resetType and triedCount.
 * handleFailure ends the task: it clears every pending message and reports to the listener, and
 * several helpers block their caller with 500 ms sleeps while they poll wifi state.
 */
package com.elbebex.wifilocating.sdk.autoconnect;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;

import com.core.sdk.base.SdkCore;
import com.core.sdk.base.net.query.QueryApPwdTask;
import com.core.sdk.base.net.query.bean.ApPwdInfo;
import com.core.sdk.base.net.query.bean.QueryApPwdResBean;
import com.elbebex.ut.Ct;
import com.elbebex.wifilocating.stat.StatReporter;
import com.elbebex.wifilocating.device.DeviceInfo;
import com.elbebex.wifilocating.sdk.cache.ApCache;
import com.elbebex.wifilocating.sdk.connect.ConnectFailReason;
import com.elbebex.wifilocating.sdk.connect.WifiNetworkHelper;
import com.elbebex.wifilocating.sdk.data.model.ApPassword;
import com.elbebex.wifilocating.sdk.list.WifiAp;
import com.elbebex.wifilocating.sdk.service.WifiStateListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The manage class for auto connecting task lifecycle.(auto connect manager)
 */
public final class AutoConnectManager implements WifiStateListener {
    /**
     * The current signal level (0-3).
     */
    protected int signalLevel;
    /**
     * The listener callback.
     */
    private ConnectCallback listener;
    /**
     * The ssid name of the current network.
     */
    String ssid;
    /**
     * The security level
     */
    int security;
    /**
     * The bssid info
     */
    String bssid;
    /**
     * The current AccessPoint information candidate.
     */
    WifiAp currentAp;
    /**
     * The current rssi of the target ap.
     */
    protected int rssi;
    /**
     * The class log tag.
     */
    private final String tag = "WiFiMasterSDK";
    /**
     * The reset type: 0 none, 1 connecting with the first password, 2 connecting with the second one.
     */
    int resetType = 0;
    /**
     * Set while waiting for the ip address to be obtained.
     */
    boolean delayForIp = false;
    /**
     * The count of the detailed states received in the current round.
     */
    int stateCount = 0;
    /**
     * The count of retry.
     */
    int triedCount = 0;
    /**
     * The count of wifi restarts.
     */
    int wifiRetryCount = 0;
    /**
     * Whether the mobile data connection was switched on for the password query.
     */
    boolean mobileDataOn = false;
    /**
     * The flag returned with the password query result.
     */
    boolean pwdFound = false;
    /**
     * Set true by markStarted and cleared to false by startAutoConnect.
     */
    boolean started = false;
    /**
     * When set, the connect state summary is not built.
     */
    boolean cancelled = false;
    /**
     * Cleared by resetCounters at the start of each round.
     */
    private boolean stopFlag = false;
    /**
     * Whether the wifi is currently connected.
     */
    private final AtomicBoolean connectedFlag = new AtomicBoolean(false);
    /**
     * The id of the current network.
     */
    int networkId = -1;
    /**
     * The flag to abort or break the current operations
     */
    boolean aborted = false;
    boolean handled = false;
    /**
     * Set when the locally stored password must not be used.
     */
    boolean localPwdUsed = false;
    /**
     * The count of scans that did not find the target ap.
     */
    int noScanCount = 0;
    /**
     * The count for the signal lower than some threshold.
     */
    int weakCount = 0;
    /**
     * The total times the signal is weak.
     */
    int weakTotal = 0;
    /**
     * Last rssi in dBm seen for the target ssid. analyzeFailure resets it to -100 before its fresh
     * scan. isWeakSignal treats Integer.MAX_VALUE as no reading and then falls back to
     * signalLevel.
     */
    int lastSignal = -100;
    /**
     * The handler for updating current network states.
     */
    WorkHandler workHandler = new WorkHandler(this);
    //password:1st-online record
    String pwdA = "";
    //password:2nd-online record
    String pwdB = "";
    /**
     * The current available local password store.
     */
    Map<String, WifiAp> pwdMap = new HashMap<>();
    /**
     * Set by analyzeFailure either to -1..-7 or, when the first mapping gives -3, to -11..-16.
     * handleConnectFailed turns it into the code reported to the listener, and saveOfflineRecord
     * stores it as "errortype".
     */
    int errorCode = -1;
    /**
     * The current error reason.
     * @see ConnectFailReason
     */
    ConnectFailReason failReason = ConnectFailReason.UNKNOWN;
    /**
     * Reset to false by the constructor and by startAutoConnect.
     */
    private boolean ipPending = false;
    /**
     * The list of the received detailed states.
     */
    ArrayList<NetworkInfo.DetailedState> stateList = new ArrayList<>();
    /**
     * The result of the last connect attempt.
     */
    int connectResult = ConnectResult.CONNECT_SUCCESS;
    private String prevStatus = "";
    /**
     * The state of the auto-connect task.
     */
    private int state = ConnectState.IDLE;
    /**
     * Set while the wifi is being restarted, cleared by the next scan result.
     */
    boolean wifiBusy = false;
    /**
     * Set once scan results or rssi changes have been handled.
     */
    boolean scanReady = false;
    /**
     * The WifiManager for obtaining the current WifiInfo
     */
    WifiManager wifiManager;
    /**
     * The memory store for the passwords.
     */
    ApCache passwordStore;
    /**
     * The current instance of the context.
     */
    Context context;
    /**
     * Stopped by onDetailedStateChanged when wifi is off or an IP address is being obtained, and
     * restarted on other recorded states.
     */
    WifiScanHandler scanHandler;
    /**
     * Used for connectivity checks before connecting and for switching mobile data off after a
     * failed password query.
     */
    WifiNetworkHelper networkHelper;
    /**
     * Receives the connected-with-magic flag and the ssid when the target network reports
     * CONNECTED.
     */
    private DeviceInfo settings;
    /**
     * Runs on the dedicated thread created in the constructor. The flow is chained through message
     * codes such as 2, 3, 5, 6, 15, 17, 18, 19, 20, 21, 23 and 24.
     */
    protected BizHandler bizHandler;

    /**
     * Creates a new auto-connect manager.
     *
     * @param context        the application's context
     * @param wifiManager    the current WMS
     * @param scanHandler    the scan handler
     * @param networkHelper  the network helper
     * @param settings       the device info.
     */
    public AutoConnectManager(Context context,
                              final WifiManager wifiManager,
                              final WifiScanHandler scanHandler,
                              final WifiNetworkHelper networkHelper,
                              final DeviceInfo settings) {
        this.wifiManager = wifiManager;
        this.passwordStore = ApCache.getInstance();
        this.context = context;
        this.scanHandler = scanHandler;
        this.networkHelper = networkHelper;
        this.settings = settings;

        // A dedicated thread at foreground priority, so the blocking waits in the helpers do not
        // hold the caller's thread. release quits its looper.
        HandlerThread handlerThread = new HandlerThread("BizHandlerOfAutoConnect", Process.THREAD_PRIORITY_FOREGROUND);
        handlerThread.start();
        bizHandler = new BizHandler(this, handlerThread.getLooper());

        noScanCount = 0;
        ipPending = false;
    }

    /**
     * Waits for a fresh scan and derives the error code from the collected states.
     */
    static void analyzeFailure(AutoConnectManager manager) {
        int index = 0;
        // Clears scanReady and the last signal, then asks the work handler for a scan.
        // updateScanResults sets scanReady once scan results or an rssi change arrive.
        manager.scanReady = false;
        manager.lastSignal = -100;
        manager.workHandler.post(new ScanTask(manager));
        int waitCount = 0;
        // Polls at most 5 times at 500 ms, about 2.5 s. An interrupt stops the wait early, and the
        // analysis continues with whatever counters already exist.
        while (waitCount < 5 && !manager.scanReady) {
            waitCount++;
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
        }
        for (; index < manager.stateList.size(); index++) {
            new StringBuilder("ConnectStateList").append(index).append(":").append(manager.stateList.get(index));
        }
        // Combines the recorded detailed states with the scan counters: consecutive scans missing
        // the target, consecutive weak readings, and total weak readings.
        ConnectFailReason reason = WifiNetworkHelper.resolveFailReasonWithSignal(manager.stateList, manager.security,
                manager.noScanCount, manager.weakCount, manager.weakTotal);
        new StringBuilder("reason by new analyze:").append(reason);
        // A reason of IP_LIMIT or ERROR_PWD recorded during the connection takes priority over a
        // different new result. A new MAC_LIMIT keeps the earlier reason, and an earlier IP_LIMIT
        // always stays. Example: earlier ERROR_PWD with new MAC_LIMIT keeps ERROR_PWD, but earlier
        // ERROR_PWD with new WEAK_SIGNAL keeps WEAK_SIGNAL.
        if (reason != manager.failReason && (manager.failReason == ConnectFailReason.IP_LIMIT
                || manager.failReason == ConnectFailReason.ERROR_PWD)) {
            if (reason == ConnectFailReason.MAC_LIMIT) {
                reason = manager.failReason;
            } else if (manager.failReason == ConnectFailReason.IP_LIMIT) {
                reason = ConnectFailReason.IP_LIMIT;
            }
        }
        // failReasonIndexMap turns the enum ordinal into a switch case. A reason with no case
        // leaves errorCode at its previous value.
        switch (ErrorCodeMap.failReasonIndexMap[reason.ordinal()]) {
            case 1:
                manager.errorCode = -4;
                break;
            case 2:
                manager.errorCode = -2;
                break;
            case 3:
                manager.errorCode = -5;
                break;
            case 4:
                manager.errorCode = -7;
                break;
            case 5:
                manager.errorCode = -3;
                break;
            case 6:
                manager.errorCode = -6;
                break;
            case 7:
                manager.errorCode = -1;
                break;
            default:
                break;
        }
        // For -3 the reason is recomputed from the states alone and then shifted by 10, so the
        // result lands in -11..-16. Example: state reason case 1 gives -4, then -14; a reason with
        // no case here keeps -3, giving -13.
        if (manager.errorCode == -3) {
            ConnectFailReason stateReason = WifiNetworkHelper.resolveFailReason(manager.stateList,
                    manager.security);
            switch (ErrorCodeMap.failReasonIndexMap[stateReason.ordinal()]) {
                case 1:
                    manager.errorCode = -4;
                    break;
                case 2:
                    manager.errorCode = -2;
                    break;
                case 3:
                    manager.errorCode = -5;
                    break;
                case 6:
                    manager.errorCode = -6;
                    break;
                case 7:
                    manager.errorCode = -1;
                    break;
                default:
                    break;
            }
            manager.errorCode -= 10;
        }
    }

    /**
     * Removes the added network and reports the failure for the current error code.
     */
    static void handleConnectFailed(AutoConnectManager manager) {
        // Removes the network this manager added, so the failed configuration is not kept.
        // networkId becomes -1 so later calls do not touch it again.
        if (manager.networkId != -1) {
            manager.wifiManager.removeNetwork(manager.networkId);
            manager.wifiManager.saveConfiguration();
            manager.networkId = -1;
        }
        // Mapping: -2 reports -13, -5 reports -14 and -6 reports -15. Any other code above -10
        // except -3 (for example -1, -4, -7) posts message 21 to continue. -3, and every code of
        // -10 or below, reports -12.
        if (manager.errorCode == -2) {
            manager.handleFailure(-13);
        } else if (manager.errorCode != -3 && manager.errorCode > -10) {
            if (manager.errorCode != -4) {
                if (manager.errorCode == -5) {
                    manager.handleFailure(-14);
                    return;
                }
                if (manager.errorCode == -6) {
                    manager.handleFailure(-15);
                    return;
                }
            }
            manager.bizHandler.obtainMessage(21).sendToTarget();
        } else {
            manager.handleFailure(-12);
        }
    }

    /**
     * Sets the flag and returns true so the call can be used inside a condition.
     */
    static boolean markMobileDataOn(AutoConnectManager manager) {
        manager.mobileDataOn = true;
        return true;
    }

    /**
     * Queries the password of the current ap from the server and stores it,
     * falling back to the local password when none is returned.
     */
    static void queryServerPassword(AutoConnectManager manager) {
        // Blocking server request keyed by the current ap's ssid and bssid. If the response is
        // unsuccessful, this method posts no further message.
        QueryApPwdResBean response = QueryApPwdTask.query(manager.currentAp.ssid, manager.currentAp.bssid,
                SdkCore.getInstance(manager.context.getApplicationContext()));
        if (response != null) {
            new StringBuilder("qryApPwdResBean:").append(response.toString());
        }
        if (QueryApPwdTask.isSuccess(response)) {
            // Only the string "true" (any case) counts as found; null or other text gives false.
            manager.pwdFound = Boolean.parseBoolean(response.getPwdFound());
            ApPwdInfo info = response.getApPwd();
            ApPassword record = new ApPassword();
            // decodePassword returns null when the text is empty or cannot be decoded, which sends
            // the flow to the else branch below.
            record.setPwd(manager.decodePassword(info.getPwd()));
            record.setBssid(manager.bssid);
            record.setSsid(manager.ssid);
            record.setSecurity(String.valueOf(manager.security));
            record.setPwdId(info.getPwdId());
            // A null bssid is stored under the empty key. Upper-casing keeps the store's key
            // independent of the case the bssid arrives in.
            String key = manager.bssid == null ? "" : manager.bssid;
            if (!TextUtils.isEmpty(record.getPwd())) {
                manager.passwordStore.putPassword(key.toUpperCase(), record);
                // Message 15 continues the connection with the password just stored.
                manager.bizHandler.obtainMessage(15).sendToTarget();
            } else {
                // No usable password came back. Mobile data switched on for the query is turned
                // off again, wifi is made sure to be on, and the locally stored password is then
                // tried unless localPwdUsed forbids it.
                if (manager.mobileDataOn) {
                    manager.mobileDataOn = false;
                    try {
                        manager.networkHelper.setMobileDataEnabled(false);
                    } catch (Exception e) {
                        new StringBuilder("Error while closing the MobileDataConnection in background.")
                                .append(e.getMessage());
                    }
                }
                manager.ensureWifiEnabled();
                if (!manager.localPwdUsed) {
                    manager.pwdA = manager.passwordStore.getPassword(manager.currentAp);
                    // Normalised to the empty string, because onDetailedStateChanged calls
                    // pwdA.equals and needs a non-null value.
                    if (manager.pwdA == null) {
                        manager.pwdA = "";
                    }
                    if (!TextUtils.isEmpty(manager.pwdA)) {
                        // Message 2 restarts the flow with the local password; an empty local
                        // password ends the path here.
                        manager.bizHandler.obtainMessage(2).sendToTarget();
                    }
                }
            }
        }
    }

    /**
     * Sets the flag and returns true for use inside a condition.
     */
    static boolean markCancelled(AutoConnectManager manager) {
        manager.cancelled = true;
        return true;
    }

    /**
     * Connects to the current ap with the second password.
     */
    static void connectWithSecondPwd(AutoConnectManager manager) {
        // Wifi is forced on first. If it is still off after the wait, the work handler reports
        // -10.
        manager.ensureWifiEnabled();
        if (!manager.wifiManager.isWifiEnabled()) {
            manager.workHandler.notifyFailure(-10);
        } else {
            manager.connectResult = manager.connectToAp(manager.currentAp, manager.pwdB);
            // connectResult minus one indexes levelIndexMap, so result constants must start at 1
            // to stay inside the table.
            switch (ErrorCodeMap.levelIndexMap[manager.connectResult - 1]) {
                case 1:
                    {
                        // Starts a second-password round: resetType 2 makes onDetailedStateChanged
                        // record states and route outcomes to messages 18, 17 and 19. The state
                        // list is cleared only on the first try, so later tries keep earlier
                        // states for analysis.
                        manager.resetType = 2;
                        manager.stateCount = 0;
                        manager.wifiRetryCount = 0;
                        manager.triedCount++;
                        if (manager.triedCount == 1) {
                            manager.stateList.clear();
                        }
                        // Any earlier 30 s timeout (message 24) is removed, so only one is
                        // pending; it carries resetType and triedCount as its arguments.
                        manager.bizHandler.removeMessages(24);
                        manager.bizHandler.sendMessageDelayed(
                                manager.bizHandler.obtainMessage(24, manager.resetType, manager.triedCount), 30000L);
                        break;
                    }
                case 2:
                    // Counters are reset before message 19 so a new round starts clean.
                    manager.resetCounters();
                    manager.bizHandler.obtainMessage(19).sendToTarget();
                    break;
                case 3:
                    // Unless the signal is weak or a weak-signal reason is recorded, wifi is
                    // restarted once, guarded by wifiRetryCount, and message 17 retries. A weak
                    // signal or a second restart request goes to message 19 instead.
                    if (!manager.isWeakSignal() && manager.failReason != ConnectFailReason.WEAK_SIGNAL) {
                        if (manager.wifiRetryCount > 0) {
                            manager.bizHandler.obtainMessage(19).sendToTarget();
                            break;
                        }
                        manager.restartWifi();
                        // wait until a scan result arrives after the restart, at most 20 × 500 ms
                        int waitCount = 0;
                        do {
                            try {
                                Thread.sleep(500L);
                            } catch (InterruptedException e) {
                                new StringBuilder("Error while waiting for the WifiEnable in the ThreadSleeping!")
                                        .append(e.getMessage());
                            }
                        } while (manager.wifiBusy && ++waitCount < 20);
                        manager.bizHandler.obtainMessage(17).sendToTarget();
                        manager.wifiRetryCount++;
                        break;
                    }
                    manager.bizHandler.obtainMessage(19).sendToTarget();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Clears the flag and returns the new value, false.
     */
    static boolean clearDelayForIp(AutoConnectManager manager) {
        manager.delayForIp = false;
        return false;
    }

    /**
     * Connects to specific access point of the current target.
     *
     * @param ap  the {@link WifiAp} object used to connect
     * @param pwd the password for the ap.
     * @return {@link ConnectResult#CONNECT_SUCCESS} if the network was enabled;
     *         {@link ConnectResult#CONNECT_ERROR_PASSWORD} if the password is empty or too short;
     *         otherwise {@link ConnectResult#CONNECT_ERROR}
     */
    final int connectToAp(final WifiAp ap, final String pwd) {
        "connect ap:".concat(String.valueOf(ap.ssid)).concat("---:").concat(String.valueOf(ap.bssid)).concat(" with pwd:").concat(String.valueOf(pwd));
        // Security type 2 needs a password of at least 8 characters.
        if (!TextUtils.isEmpty(pwd) && !(currentAp.securityType == 2 && pwd.length() < 8)) {
            // An existing connection is dropped first. Up to 10 checks at 500 ms, about 5 s, wait
            // for the disconnect.
            if (networkHelper.isWifiConnected()) {
                wifiManager.disconnect();
                int connectedCount = 0;
                while (connectedCount++ < 10 && networkHelper.isWifiConnected()) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.getMessage();
                    }
                }
            }
            // A configuration with networkId -1 is new and is added; otherwise the existing entry
            // is updated. The resulting id is kept in the networkId field so later disable or
            // remove calls target it.
            WifiConfiguration config = WifiNetworkHelper.buildConfiguration(this.wifiManager, ap, pwd);
            boolean passwordSet = WifiNetworkHelper.applyPassword(config, pwd);

            if (!passwordSet) {
                return ConnectResult.CONNECT_ERROR;
            }
            if (-1 == config.networkId) {
                networkId = wifiManager.addNetwork(config);
            } else {
                networkId = wifiManager.updateNetwork(config);
            }
            // The system returns -1 when it rejects the configuration.
            if (-1 == networkId) {
                return ConnectResult.CONNECT_ERROR;
            }
            WifiNetworkHelper.enableNetworkAndReconnect(this.wifiManager, networkId);

            return ConnectResult.CONNECT_SUCCESS;
        }
        // Reached for an empty password or, with security type 2, fewer than 8 characters.
        // Example: "1234567" with type 2 returns CONNECT_ERROR_PASSWORD.
        return ConnectResult.CONNECT_ERROR_PASSWORD;
    }

    /**
     * Decrypts the password returned by the server; the first three characters hold its length.
     */
    private String decodePassword(String encrypted) {
        String pwd = null;
        if (!TextUtils.isEmpty(encrypted)) {
            try {
                // Passes the text with the server config's decrypt key and iv to Ct.dp.
                String plain = Ct.dp(encrypted,
                        SdkCore.getInstance(context.getApplicationContext()).getServerConfig().getDecryptKey(),
                        SdkCore.getInstance(context.getApplicationContext()).getServerConfig().getDecryptIv(),
                        context.getApplicationContext());
                // The first three characters are read as a decimal length, and that many following
                // characters form the password. Example: "005abcdefXY" gives length 5 and password
                // "abcde"; the trailing text is ignored.
                int length = Integer.parseInt(plain.substring(0, 3));
                new StringBuilder("pwd:").append(plain.substring(3, length + 3));
                pwd = plain.substring(3, length + 3);
            } catch (Exception e) {
                new StringBuilder("Error while decode the puzzle!").append(e.getMessage());
            }
        }
        return pwd;
    }

    /**
     * Handles a change of the wifi connection state.
     */
    private void onDetailedStateChanged(NetworkInfo.DetailedState detailedState) {
        new StringBuilder("wifi state:").append(detailedState).append(" mNetworkResetType:").append(resetType)
                .append(" delayForObtainingIPAddr:").append(delayForIp).append(" mTriedCount:").append(triedCount);
        // SCANNING states are ignored entirely.
        if (detailedState != NetworkInfo.DetailedState.SCANNING) {
            // While wifi is off, scanning stops and nothing else is processed.
            if (!wifiManager.isWifiEnabled()) {
                scanHandler.stop();
            } else if (resetType == 0) {
                if (detailedState == NetworkInfo.DetailedState.CONNECTED) {
                    WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                    if (connectionInfo != null) {
                        connectionInfo.getSSID();
                    }
                    if (connectionInfo != null && networkId == connectionInfo.getNetworkId()) {
                        bizHandler.obtainMessage(20).sendToTarget();
                    }
                }
            } else {
                // States kept in stateList are the input to the failure analysis in analyzeFailure
                // and the retry branches below.
                if (detailedState == NetworkInfo.DetailedState.IDLE
                        || detailedState == NetworkInfo.DetailedState.CONNECTING
                        || detailedState == NetworkInfo.DetailedState.AUTHENTICATING
                        || detailedState == NetworkInfo.DetailedState.OBTAINING_IPADDR
                        || detailedState == NetworkInfo.DetailedState.FAILED
                        || detailedState == NetworkInfo.DetailedState.CONNECTED
                        || detailedState == NetworkInfo.DetailedState.SUSPENDED
                        || detailedState == NetworkInfo.DetailedState.DISCONNECTED) {
                    stateList.add(detailedState);
                }
                stateCount++;
                // The first state of a round is not counted when it is DISCONNECTED (the method
                // returns at once) or CONNECTING (processing continues).
                if (stateCount == 1) {
                    if (detailedState == NetworkInfo.DetailedState.DISCONNECTED) {
                        stateCount--;
                        return;
                    }
                    if (detailedState == NetworkInfo.DetailedState.CONNECTING) {
                        stateCount--;
                    }
                }
                // While delayForIp is set, only CONNECTED and OBTAINING_IPADDR pass this check.
                // Other states are ignored, so they cannot end a round that is waiting for an
                // address.
                if (!delayForIp || detailedState == NetworkInfo.DetailedState.CONNECTED
                        || detailedState == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
                    delayForIp = false;
                    // When an address is being obtained, scanning stops and the 30 s round timeout
                    // (24) is replaced by a 12 s IP timeout (23).
                    if (detailedState == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
                        scanHandler.stop();
                        if (resetType != 0) {
                            delayForIp = true;
                            bizHandler.removeMessages(24);
                            bizHandler.removeMessages(23);
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                                bizHandler.sendEmptyMessageDelayed(23, 12000L);
                            } else {
                                bizHandler.sendEmptyMessageDelayed(23, 12000L);
                            }
                        }
                    } else {
                        // Any other state resumes scanning, which keeps the signal counters
                        // current.
                        scanHandler.start();
                    }
                    new StringBuilder("showCurConnectState state:").append(detailedState);
                    if (detailedState != null) {
                        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                        if (connectionInfo != null) {
                            String currentSsid = connectionInfo.getSSID();
                            new StringBuilder("info.getSSID()=").append(connectionInfo.getSSID());
                            // The summary text is built only when the connected ssid, quotes
                            // stripped and case ignored, is the target and the task is not
                            // cancelled. The detailed state's ordinal selects the entry from the
                            // "wifi_status" string array.
                            if (currentSsid != null && WifiNetworkHelper.stripQuotes(currentSsid).equalsIgnoreCase(ssid)
                                    && !cancelled) {
                                Context ctx = this.context;
                                String[] statusFormats = ctx.getResources()
                                        .getStringArray(ctx.getResources()
                                        .getIdentifier("wifi_status", "array", ctx.getPackageName()));
                                int index = 5;
                                if (detailedState != null) {
                                    index = detailedState.ordinal();
                                }
                                if (index < statusFormats.length && statusFormats[index].length() != 0) {
                                    new StringBuilder("Summary index=").append(index)
                                            .append(";String.format(formats[index]=")
                                            .append(String.format(statusFormats[index], new Object[]{null}));
                                    String.format(statusFormats[index], new Object[]{null});
                                }
                            }
                        }
                    }
                    // Success: the connect flag and ssid are stored and both timeouts removed.
                    // Message 5 ends a first-password round and 18 a second-password round, then
                    // statistics are recorded and sent on a separate thread.
                    if (detailedState == NetworkInfo.DetailedState.CONNECTED) {
                        settings.setConnectedWithMagic(true);
                        new StringBuilder("setMagicConnectSsid:").append(ssid);
                        settings.setMagicConnectSsid(ssid);
                        bizHandler.removeMessages(24);
                        bizHandler.removeMessages(23);
                        if (resetType == 1) {
                            bizHandler.obtainMessage(5).sendToTarget();
                        } else if (resetType == 2) {
                            bizHandler.obtainMessage(18).sendToTarget();
                        }
                        StatReporter.getInstance(this.context.getApplicationContext()).record("SD0001_SDK");
                        new StatReportThread(this).start();
                    } else if (detailedState == NetworkInfo.DetailedState.DISCONNECTED
                            || detailedState == NetworkInfo.DetailedState.FAILED) {
                        // Failure in a first-password round: the network is disabled, which also
                        // resets resetType and removes both timeouts. With fewer than 2 tries the
                        // password is reloaded, failReason resolved, and message 3 retries after
                        // 1.5 s; otherwise message 6 follows. Example: triedCount 1 retries,
                        // triedCount 2 gives up.
                        if (resetType == 1) {
                            disableCurrentNetwork();
                            if (triedCount < 2) {
                                String pwd = passwordStore.getPassword(currentAp);
                                if (!pwdA.equals(pwd)) {
                                    pwdA = pwd;
                                }
                                failReason = WifiNetworkHelper.resolveFailReasonWithSignal(stateList, security, noScanCount,
                                        weakCount, weakTotal);
                                bizHandler.sendEmptyMessageDelayed(3, 1500L);
                            } else {
                                bizHandler.sendEmptyMessageDelayed(6, 1500L);
                            }
                        } else if (resetType == 2) {
                            disableCurrentNetwork();
                            if (triedCount < 2) {
                                String pwd = passwordStore.getPassword(currentAp);
                                if (!pwdB.equals(pwd)) {
                                    pwdB = pwd;
                                }
                                failReason = WifiNetworkHelper.resolveFailReasonWithSignal(stateList, security, noScanCount,
                                        weakCount, weakTotal);
                                bizHandler.sendEmptyMessageDelayed(17, 1500L);
                            } else {
                                bizHandler.sendEmptyMessageDelayed(19, 1500L);
                            }
                        }
                    }
                }
            }
        }
    }

    final void resetCounters() {
        // Returns every per-round counter to its starting value. startAutoConnect and the
        // second-password path call this before a fresh round.
        resetType = 0;
        triedCount = 0;
        stateCount = 0;
        wifiRetryCount = 0;
        stopFlag = false;
    }

    /**
     * Switches the wifi off and on again, waiting up to about five seconds for it to come back.
     */
    final void restartWifi() {
        // wifiBusy is set first and cleared only by updateScanResults. connectWithSecondPwd
        // therefore waits until a scan arrives after the restart.
        wifiBusy = true;
        wifiManager.setWifiEnabled(false);
        // Wifi is switched back on only if the disable call took effect.
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
            int restart_sleep_count = 0;
            for (; ; ) {
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException int_sleep_e) {
                    new StringBuilder("Error while waiting for the WifiEnable in the ThreadSleeping!")
                            .append(int_sleep_e.getMessage());
                }
                // Breaks once wifi is on, or after 11 sleeps of 500 ms, about 5.5 s, without
                // further error.
                if (wifiManager.isWifiEnabled()
                        || restart_sleep_count++ >= 10) {
                    break;
                }
            }

        }
    }

    static boolean markLocalPwdUsed(AutoConnectManager manager) {
        manager.localPwdUsed = true;
        return true;
    }

    /**
     * Ensure Wifi Always enabled
     * <p/>
     * Switches the wifi on if needed and waits up to about five seconds for it.
     */
    final void ensureWifiEnabled() {
        // Same bounded wait as in restartWifi: at most 11 polls of 500 ms. The caller must check
        // isWifiEnabled again afterwards.
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
            int restart_sleep_count = 0;
            for (; ; ) {
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException int_sleep_e) {
                    new StringBuilder("Error while waiting for the WifiEnable in the ThreadSleeping!")
                            .append(int_sleep_e.getMessage());
                }
                if (wifiManager.isWifiEnabled()
                        || restart_sleep_count++ >= 10) {
                    break;
                }
            }

        }
    }

    final boolean isWeakSignal() {
        new StringBuilder("mLastSignal:").append(lastSignal);

        // With a real reading, below -82 dBm is weak: -83 is weak, -82 is not. Integer.MAX_VALUE
        // means no reading, and the 0-3 signal level then counts as weak only at 0.
        if (lastSignal != Integer.MAX_VALUE) {
            return lastSignal < -82;
        } else {
            return signalLevel <= 0;
        }
    }

    /**
     * Disables the network being connected; on MIUI or Xiaomi devices it is removed instead.
     */
    final void disableCurrentNetwork() {
        // On devices whose display id or brand matches these strings, the configuration is removed
        // and saved instead of being disabled.
        boolean miuiwifi = Build.DISPLAY != null && Build.DISPLAY.contains("MIUI");
        boolean xmdevice = Build.BRAND != null
                && (Build.BRAND.contains("Xiaomi") || Build.BRAND
                .contains("xiaomi"));
        if (miuiwifi || xmdevice) {
            if (-1 != networkId) {
                int err_netid = networkId;
                // networkId is cleared only when the removal succeeded; otherwise the id is kept.
                if (wifiManager.removeNetwork(err_netid) && networkId == err_netid) {
                    networkId = -1;
                }
                wifiManager.saveConfiguration();
            }

        } else {
            // Elsewhere the configuration stays saved but disabled, so the system does not rejoin
            // it on its own.
            wifiManager.disableNetwork(networkId);
        }
        // Ends the password round and cancels both timeouts, so a delayed 23 or 24 cannot act on
        // an attempt that has already failed.
        resetType = 0;
        delayForIp = false;
        bizHandler.removeMessages(24);
        bizHandler.removeMessages(23);
    }

    /**
     * Marks a first-password round, so onDetailedStateChanged records states and routes outcomes
     * to messages 5, 3 and 6. Returns the new value, 1.
     */
    static int markFirstPwdRound(AutoConnectManager manager) {
        manager.resetType = 1;
        return 1;
    }

    /**
     * Updates the signal values of the target ap from the latest scan results.
     */
    private void updateScanResults() {
        List<ScanResult> results = null;
        try {
            // Any exception is treated as an empty scan, which counts as a scan that missed the
            // target.
            results = wifiManager.getScanResults();
        } catch (Exception e) {
            // no scan results available
        }
        boolean found = false;
        if (results != null) {
            for (ScanResult result : results) {
                // Skips empty ssids, ad-hoc networks (capabilities containing "[IBSS]") and any
                // ssid not exactly equal to the target; only the first match is used.
                if (result.SSID == null || result.SSID.length() == 0 || result.capabilities.contains("[IBSS]")
                        || !result.SSID.equals(ssid)) {
                    continue;
                }
                new StringBuilder("result.level:").append(result.level);
                // Maps the rssi onto 4 levels, 0 to 3.
                signalLevel = WifiManager.calculateSignalLevel(result.level, 4);
                rssi = result.level;
                lastSignal = rssi;
                // weakCount holds consecutive weak readings and resets on a strong one; weakTotal
                // never resets here. Example: -85, -90, -70 gives weakCount 0 and weakTotal 2.
                if (result.level < -82) {
                    weakCount++;
                    weakTotal++;
                } else {
                    weakCount = 0;
                }
                found = true;
                break;
            }
        }
        // noScanCount counts consecutive scans without the target and returns to 0 once it is
        // seen.
        if (!found) {
            noScanCount++;
        } else {
            noScanCount = 0;
        }
        // Wakes the waits in analyzeFailure and connectWithSecondPwd.
        scanReady = true;
        wifiBusy = false;
    }

    /**
     * Resets the state count and returns the new value, 0.
     */
    static int resetStateCount(AutoConnectManager manager) {
        manager.stateCount = 0;
        return 0;
    }

    private void clearState() {
        // Drops every pending message and callback on both handlers, so no delayed retry or
        // timeout fires after the task ends. The IDLE state makes isConnecting false.
        stateList.clear();
        bizHandler.removeCallbacksAndMessages(null);
        workHandler.removeCallbacksAndMessages(null);
        state = ConnectState.IDLE;
    }

    /**
     * Resets the restart counter and returns the new value, 0.
     */
    static int resetWifiRetryCount(AutoConnectManager manager) {
        manager.wifiRetryCount = 0;
        return 0;
    }

    /**
     * Sets the flag and returns true for use inside a condition.
     */
    static boolean markStarted(AutoConnectManager manager) {
        manager.started = true;
        return true;
    }

    /**
     * Connection changes need no handling here; all updates come through onIntentReceived.
     */
    @Override
    public final void onConnectionChanged() {
    }

    /**
     * Loads the tip for the given resource id when a listener is set.
     *
     * @param resId The resource id of the tip.
     */
    public final void notifyError(final int resId) {
        // Without a listener nothing is loaded.
        if (listener != null) {
            context.getString(resId);
        }
    }

    /**
     * Stores a failed connection record, skipped when the current ssid is already stored.
     *
     * @param ctx        the context
     * @param ssid       the ssid of the ap
     * @param bssid      the bssid of the ap
     * @param velocity   the security type of the ap
     * @param ssid_level the signal level of the ap
     */
    public final void saveOfflineRecord(final Context ctx, final String ssid, final String bssid, final int velocity, final int ssid_level) {
        // Records are kept as a JSON array under "offline_store_json" in the private
        // "offline_store" preferences. "offline_store_count" holds the number of appended records.
        SharedPreferences sharedPreferences = ctx.getSharedPreferences("offline_store", Context.MODE_PRIVATE);
        String savedLog = sharedPreferences.getString("offline_store_json", null);
        SharedPreferences.Editor jsonString = sharedPreferences.edit();
        Long migrate_count = sharedPreferences.getLong("offline_store_count", 0L);

        try {
            JSONObject json = new JSONObject();
            json.put("ssid", ssid);
            json.put("bssid", bssid);
            json.put("secu", velocity);
            json.put("level", ssid_level);
            // Stores the errorCode field, not a parameter, as "errortype".
            json.put("errortype", errorCode);
            // Stored in seconds since the epoch.
            json.put("ftime", System.currentTimeMillis() / 1000L);
            JSONArray array;
            int i;
            if (savedLog == null) {
                array = new JSONArray();
                array.put(json);
                jsonString.putString("offline_store_json", array.toString());
            } else {
                array = new JSONArray(savedLog);
                i = 0;

                // The duplicate check compares stored ssids, ignoring case, with the ssid field
                // rather than the parameter. A match returns before commit, so neither the array
                // nor the count changes.
                for (int i_len = array.length(); i < i_len; ++i) {
                    // Each element must be an object with an "ssid" key; getString otherwise
                    // throws a JSONException, which is caught below.
                    JSONObject j = (JSONObject) array.get(i);
                    String ssidLog = j.getString("ssid");
                    if (ssidLog.equalsIgnoreCase(this.ssid)) {
                        return;
                    }
                }
                array.put(json);
                jsonString.putString("offline_store_json", array.toString());
            }
            // The count rises by one for each record appended, and commit writes synchronously.
            jsonString.putLong("offline_store_count", migrate_count + 1L);
            jsonString.commit();
        } catch (JSONException json_e) {
            json_e.printStackTrace();
        }
    }

    /**
     * Broadcast intent receiver for the wifi state changes.
     *
     * @param intent the received intent
     */
    @Override
    public final void onIntentReceived(final Intent intent) {
        String action = intent.getAction();
        // Both scan results and rssi changes refresh the target's signal counters.
        if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
            updateScanResults();
        } else if ("android.net.wifi.NETWORK_IDS_CHANGED".equals(action)) {
            // network id changes are ignored
        } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
            SupplicantState supl_state = intent
                    .getParcelableExtra(WifiManager.EXTRA_NEW_STATE);

            // A supplicant state is converted to a detailed state only while not connected and
            // during the handshake; otherwise null is passed on.
            if (!connectedFlag.get() && WifiNetworkHelper.isHandshaking(supl_state)) {
                new StringBuilder("SUPPLICANT_STATE_CHANGED_ACTION new State:").append(supl_state);
                onDetailedStateChanged(WifiInfo.getDetailedStateOf(supl_state));
            } else {
                onDetailedStateChanged(null);
            }
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            NetworkInfo ni = intent
                    .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            // The connected flag set here decides whether later supplicant events are converted.
            connectedFlag.set(ni.isConnected());
            onDetailedStateChanged(ni.getDetailedState());
        } else if (WifiManager.RSSI_CHANGED_ACTION.equals(action)) {
            updateScanResults();
        }
    }

    public final void applyAp(WifiAp ap) {
        // Copies the target's identity and signal. The initial rssi uses the same -82 dBm weak
        // rule as updateScanResults, so a weak start counts once.
        ssid = ap.ssid;
        security = ap.securityType;
        bssid = ap.bssid;
        signalLevel = ap.getSignalLevel();
        rssi = ap.getRssi();
        lastSignal = rssi;
        if (rssi < -82) {
            weakCount++;
            weakTotal++;
        } else {
            weakCount = 0;
        }

        currentAp = ap;

        // Keyed by the ssid with quotes stripped; a second ap with the same ssid replaces the
        // first.
        pwdMap.put(WifiNetworkHelper.stripQuotes(ap.ssid), ap);
    }

    public final void setListener(ConnectCallback cb) {
        listener = cb;
    }

    public final WifiAp getCurrentAp() {
        return currentAp;
    }

    /**
     * Ends the task; a non-zero reason also removes the saved network of the current ssid.
     */
    protected final void handleFailure(final int reason) {
        // Wifi is switched back on whatever the outcome.
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        // For any non-zero reason, the saved configuration found for the target ssid is removed.
        // networkId is cleared only when it names that same configuration.
        if (reason != 0) {
            WifiConfiguration config = WifiNetworkHelper.findConfigurationBySsid(wifiManager, ssid);
            if (config != null) {
                wifiManager.removeNetwork(config.networkId);
                wifiManager.saveConfiguration();
                if (networkId == config.networkId) {
                    networkId = -1;
                }
            }
        }

        // aborted is set before the handlers are cleared, so running steps can see the task ended.
        aborted = true;
        clearState();

        // Reason 0 reports completion; any other value is passed to onConnectFailed unchanged.
        if (listener != null) {
            if (reason == 0) {
                listener.onConnectFinished();
            } else {
                listener.onConnectFailed(reason);
            }
        }
    }

    /**
     * Start auto login for the configured ap of the current wifi environment
     */
    public final void startAutoConnect() {
        "start auto connect:".concat(String.valueOf(this.ssid));
        // A task already running is ended first and reported to the listener as failure -9.
        if (this.isConnecting()) {
            handleFailure(-9);
        }
        // Clears every round flag, counter and pending message, so nothing from an earlier attempt
        // leaks into this one.
        resetCounters();
        started = false;
        localPwdUsed = false;
        cancelled = false;
        state = ConnectState.RUNNING;
        aborted = false;
        noScanCount = 0;
        ipPending = false;
        stateList.clear();
        bizHandler.removeCallbacksAndMessages(null);
        workHandler.removeCallbacksAndMessages(null);
        if (listener != null) {
            listener.onConnectStarted();
        }
        // Message 2 starts the flow on the handler thread.
        bizHandler.obtainMessage(2).sendToTarget();
    }

    public final void stopAutoConnect() {
        // Ends the task through the failure path with -9, which removes the saved configuration
        // for the ssid and notifies the listener.
        handleFailure(-9);
    }

    public final void release() {
        // After the looper quits, messages to bizHandler are no longer processed, so this manager
        // cannot run another task.
        clearState();
        stateList.clear();
        if (bizHandler.getLooper() != null) {
            bizHandler.getLooper().quit();
        }
    }

    /**
     * Gets the state of the auto-connect task.
     *
     * @return whether a connect task is in progress
     */
    public final boolean isConnecting() {
        // True from startAutoConnect until clearState runs, through handleFailure or release.
        return state != ConnectState.IDLE;
    }
}

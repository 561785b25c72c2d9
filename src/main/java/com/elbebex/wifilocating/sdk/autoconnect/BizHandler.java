package com.elbebex.wifilocating.sdk.autoconnect;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

/**
 * The connect machine of AutoConnectManager, run on its own thread. Messages:
 * 2 start (query the server password) or try the locally stored one; 15 server password stored;
 * 3 (re)try the first password; 6 first round used up, go on with the second password;
 * 17 (re)try the second password; 5, 18 and 20 connected; 19 analyse and report the failure;
 * 21 report a failure handed over by handleConnectFailed; 23 no ip address in time;
 * 24 a try timed out (arg1 = round, arg2 = try count).
 */
final class BizHandler extends Handler {
    final AutoConnectManager owner;

    BizHandler(AutoConnectManager owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        // handleFailure ends the task and drops its messages, but a step already running may
        // still post one; such messages are ignored.
        if (owner.aborted) {
            return;
        }
        switch (msg.what) {
            case 2:
                if (!owner.started) {
                    AutoConnectManager.markStarted(owner);
                    owner.pwdA = "";
                    owner.pwdB = "";
                    queryPassword();
                } else {
                    // queryServerPassword found no server password and put the locally stored
                    // one into pwdA.
                    AutoConnectManager.markLocalPwdUsed(owner);
                    connectWithFirstPwd();
                }
                break;
            case 15:
                restoreMobileData();
                owner.ensureWifiEnabled();
                owner.pwdA = storedPassword();
                connectWithFirstPwd();
                break;
            case 3:
                connectWithFirstPwd();
                break;
            case 6:
                // The second round starts with fresh counters and the password stored now, which
                // another task may have replaced meanwhile.
                owner.resetCounters();
                owner.pwdB = storedPassword();
                if (TextUtils.isEmpty(owner.pwdB)) {
                    owner.pwdB = owner.pwdA;
                }
                sendEmptyMessage(17);
                break;
            case 17:
                AutoConnectManager.connectWithSecondPwd(owner);
                break;
            case 20:
                // Connected to the added network outside a round; only a running task reports it.
                if (!owner.isConnecting()) {
                    break;
                }
                // falls through
            case 5:
            case 18:
                AutoConnectManager.markCancelled(owner);
                owner.resetCounters();
                owner.handleFailure(0);
                break;
            case 19:
                AutoConnectManager.analyzeFailure(owner);
                owner.saveOfflineRecord(owner.context, owner.ssid, owner.bssid, owner.security, owner.signalLevel);
                AutoConnectManager.handleConnectFailed(owner);
                break;
            case 21:
                // handleConnectFailed hands over -4 (wrong password), -7 (signal lost) and -1.
                if (owner.errorCode == -4) {
                    owner.handleFailure(-16);
                } else if (owner.errorCode == -7) {
                    owner.handleFailure(-17);
                } else {
                    owner.handleFailure(-11);
                }
                break;
            case 23:
                AutoConnectManager.clearDelayForIp(owner);
                failCurrentTry();
                break;
            case 24:
                // Only the timeout of the try still running counts.
                if (msg.arg1 == owner.resetType && msg.arg2 == owner.triedCount) {
                    failCurrentTry();
                }
                break;
            default:
                break;
        }
    }

    private String storedPassword() {
        String pwd = owner.passwordStore.getPassword(owner.currentAp);
        return pwd == null ? "" : pwd;
    }

    /**
     * Fetches the password over mobile data, switching it on if needed. Without a server
     * password and without a stored one nothing is posted, and the task ends with -8.
     */
    private void queryPassword() {
        if (!owner.networkHelper.isMobileConnected()) {
            owner.networkHelper.setMobileDataEnabled(true);
            AutoConnectManager.markMobileDataOn(owner);
        }
        AutoConnectManager.queryServerPassword(owner);
        if (!hasMessages(15) && !hasMessages(2)) {
            restoreMobileData();
            owner.ensureWifiEnabled();
            owner.workHandler.notifyFailure(-8);
        }
    }

    private void restoreMobileData() {
        if (owner.mobileDataOn) {
            owner.mobileDataOn = false;
            owner.networkHelper.setMobileDataEnabled(false);
        }
    }

    /**
     * One try with the first password, like connectWithSecondPwd does for the second one.
     */
    private void connectWithFirstPwd() {
        owner.ensureWifiEnabled();
        if (!owner.wifiManager.isWifiEnabled()) {
            owner.workHandler.notifyFailure(-10);
            return;
        }
        owner.connectResult = owner.connectToAp(owner.currentAp, owner.pwdA);
        switch (ErrorCodeMap.levelIndexMap[owner.connectResult - 1]) {
            case 1:
                AutoConnectManager.markFirstPwdRound(owner);
                AutoConnectManager.resetStateCount(owner);
                AutoConnectManager.resetWifiRetryCount(owner);
                owner.triedCount++;
                if (owner.triedCount == 1) {
                    owner.stateList.clear();
                }
                removeMessages(24);
                sendMessageDelayed(obtainMessage(24, owner.resetType, owner.triedCount), 30000L);
                break;
            case 2:
                // No usable first password.
                sendEmptyMessage(6);
                break;
            case 3:
                // The network could not be set up: restart the wifi once, unless the signal is weak.
                if (!owner.isWeakSignal() && owner.wifiRetryCount == 0) {
                    owner.restartWifi();
                    int waitCount = 0;
                    while (owner.wifiBusy && waitCount++ < 20) {
                        try {
                            Thread.sleep(500L);
                        } catch (InterruptedException e) {
                            break;
                        }
                    }
                    owner.wifiRetryCount++;
                    sendEmptyMessage(3);
                } else {
                    sendEmptyMessage(6);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Ends the running try as a failure, the way a DISCONNECTED state does.
     */
    private void failCurrentTry() {
        int round = owner.resetType;
        if (round == 0) {
            return;
        }
        owner.disableCurrentNetwork();
        if (round == 1) {
            sendEmptyMessage(owner.triedCount < 2 ? 3 : 6);
        } else {
            sendEmptyMessage(owner.triedCount < 2 ? 17 : 19);
        }
    }
}

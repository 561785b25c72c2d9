package com.elbebex.wifilocating.sdk.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zennora.ap.sdk.DeviceInfo;
import com.elbebex.wifilocating.sdk.autoconnect.ConnectStage;
import com.elbebex.wifilocating.sdk.config.ApValidator;
import com.elbebex.wifilocating.sdk.config.model.CachedNetwork;
import com.elbebex.wifilocating.sdk.list.WifiAp;
import com.zennora.ap.sdk.model.KeyValue;
import com.zennora.ap.sdk.sso.payload.PayloadFetcher;
import com.zennora.ap.sdk.sso.payload.response.KeysResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 事件处理
 */
final class ServiceMessageHandler extends Handler {
    final WifiService service;

    public ServiceMessageHandler(WifiService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    /**
     * 提交扫描结果
     */
    private void submitScanResults() {
        List<KeyValue> ssidBssid = new ArrayList<KeyValue>();

        for (WifiAp wifi : this.service.networkList) {
            ssidBssid.add(new KeyValue(wifi.ssid, wifi.bssid));
        }

        KeysResponse response = PayloadFetcher.fetch(ssidBssid,
                DeviceInfo.obtainInstance(this.service.getApplicationContext()));
        if (PayloadFetcher.isSuccess(response)) {
            Map<String, Map<String, String>> passMap = response.getKeys();
            if (passMap.keySet().size() > 0) {
                Iterator<String> it = passMap.keySet().iterator();
                while (it.hasNext()) {
                    String bssid = it.next();

                    // Replace it only when no exists
                    if (!this.service.networkCache.containsBssid(bssid)) {
                        this.service.networkCache.put(bssid, new CachedNetwork());
                    }
                }
            }

            this.service.saveScanRecords();
        }

        this.service.updateScanResults();
        this.obtainMessage(6).sendToTarget();
    }

    /**
     * 处理事件消息
     */
    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            // 检查状态
            case 0:
                if (this.service.settings.isWifiLocatingInstalled()) {
                    WifiService.abort();
                } else {
                    this.obtainMessage(2).sendToTarget();
                }

                break;
            // 发起网络请求
            case 1:
                ApValidator.queryConfig(this.service, this.service.wifiHelper, this.service.settings,
                        this.service.configHandler);
                break;
            // 检查移动网络
            case 2:
                if (this.service.isMobileNetworkAvailable()) {
                    this.obtainMessage(1).sendToTarget();
                } else {
                    WifiService.abort();
                }

                break;
            // 等待WiFi打开后扫描
            case 3:
                int count = 0;
                if (!this.service.wifiManager.isWifiEnabled()) {
                    boolean wifiEnabled = false;

                    int max = 10;

                    while (!wifiEnabled) {
                        count++;
                        if (count <= max) {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                new StringBuilder("Error while waiting for openning wifi:").append(e.getMessage());
                            }
                            wifiEnabled = this.service.wifiManager.isWifiEnabled();
                        } else {
                            break;
                        }
                    }
                }

                // 尝试过再次打开wifi网络后依旧没有打开，则取消扫描操作
                if (!this.service.wifiManager.isWifiEnabled()) {
                    WifiService.abort();
                    break;
                }

                this.service.scanPending = true;
                this.service.wifiScanner.start();
                break;
            // 筛选附近可用的WiFi
            case 4:
                // Records older than three days are dropped, so those APs are submitted again.
                this.service.recordStore.deleteExpired();
                this.service.unsavedNetworks.clear();

                for (WifiAp wifi : this.service.networkList) {
                    if (!this.service.recordStore.hasApState(wifi) && wifi.securityType != 0) {
                        this.service.unsavedNetworks.add(wifi);
                    }
                }

                new StringBuilder("MSG_CHECK_HAS_AVAILABLE_WIFI_NEARBY").append(this.service.unsavedNetworks.size());

                if (this.service.unsavedNetworks.size() > 0) {
                    this.submitScanResults();
                } else {
                    this.obtainMessage(6).sendToTarget();
                }

                break;
            case 5:
                this.submitScanResults();
                break;

            // 显示WiFi列表，提示用户链接
            case 6:
                new StringBuilder("MSG_SHOW_AVAILABLE_WIFI_FOR_CONNECT").append(this.service.preferredNetworks.size());

                boolean isConnected = this.service.wifiHelper.isWifiConnected();

                if (isConnected) {
                    WifiService.abort();
                    break;
                }

                if (this.service.preferredNetworks.size() > 1) {
                    if (this.service.notification != null && WifiService.serverConfig.getNetBoostSwitch()) {
                        // 设置连接上的wifi为获取窗口显示WiFi列表中的 第一个
                        this.service.notification.setAp(this.service.preferredNetworks.get(0));
                        WifiService.currentNetwork = this.service.preferredNetworks.get(0);
                        this.service.notification.updateNotification(ConnectStage.SHOW);
                        this.service.statsReporter.record("SN0000_SDK");
                    }
                } else {
                    WifiService.abort();
                }

                break;
            // 下载安装包
            case 8:
                {
                    if (this.service.downloadTask != null) {
                        this.service.downloadTask.cancel(true);
                    }

                    this.service.downloadTask = new ApkInstallTask(this.service);
                    this.service.downloadTask.execute(new Void[0]);
                }
                break;
            // 检查是否已离开该WiFi的范围
            case 10:
                if (WifiService.listeners.size() > 0) {
                    this.service.retryCount++;
                    String ssid = (String) message.obj;
                    boolean leaveArea = this.service.isSsidMissing(ssid);
                    new StringBuilder("MSG_WHAT_CHECKOUT_LEAVE_AREA:").append(ssid).append(";left:")
                            .append(leaveArea);
                    if (leaveArea) {
                        WifiService.listenerLock.lock();
                        try {
                            for (WifiStateListener wifiStateListener : WifiService.listeners) {
                                wifiStateListener.onConnectionChanged();
                            }
                        } finally {
                            WifiService.listenerLock.unlock();
                        }
                    } else if (this.service.retryCount < 5) {
                        this.sendMessageDelayed(this.obtainMessage(10, ssid),
                                2000L);
                    }
                }

                break;
        }
    }
}

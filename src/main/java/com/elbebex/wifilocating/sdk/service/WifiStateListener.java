package com.elbebex.wifilocating.sdk.service;

import android.content.Intent;

public interface WifiStateListener {
    void onIntentReceived(Intent intent);

    void onConnectionChanged();
}

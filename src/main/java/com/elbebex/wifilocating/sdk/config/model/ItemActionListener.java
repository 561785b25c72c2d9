package com.elbebex.wifilocating.sdk.config.model;

import android.view.View;

/**
 * Receives two views and an int for an action on an item.
 */
public interface ItemActionListener {
    void onViewAction(View v1, View v2, int cnt);
}

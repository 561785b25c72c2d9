/*
 * Caches the child views of one inflated wifi row; WifiListAdapter stores it as the row's tag and
 * rebinds recycled rows through it.
 */
package com.elbebex.wifilocating.sdk.list;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class ViewHolder {
    ImageView icon;
    TextView ssidView;
    TextView statusView;
    Button connectButton;
    ProgressBar progressBar;
    final WifiListAdapter owner;


    public ViewHolder(WifiListAdapter wifiListAdapter) {
        owner = wifiListAdapter;
    }
}

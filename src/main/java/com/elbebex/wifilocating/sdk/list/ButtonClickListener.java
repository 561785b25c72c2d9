package com.elbebex.wifilocating.sdk.list;

import android.view.View;

/**
 * Forwards clicks on a registered view id, passing the position captured when the row was bound
 * and null as the first argument.
 */
final class ButtonClickListener implements View.OnClickListener {
    final WifiListAdapter owner;
    final int position;

    ButtonClickListener(WifiListAdapter wifiListAdapter, int position) {
        this.owner = wifiListAdapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        owner.itemListener.onViewAction(null, v, position);
    }
}

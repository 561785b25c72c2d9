/*
 * Click handler tied to one row position; it forwards the clicked view and that position to the
 * owning adapter's itemListener, with null as the first argument.
 */
package com.elbebex.wifilocating.sdk.list;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {
    final int position;
    final WifiListAdapter owner;

    ItemClickListener(WifiListAdapter wifiListAdapter, int position) {
        owner = wifiListAdapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        owner.itemListener.onViewAction(null, v, position);
    }

}

/*
 * Passes each result code to the controller's listener with a null entry list, then stops the
 * periodic scan whatever the result; only Success refreshes the visible list.
 */
package com.elbebex.wifilocating.sdk.autoconnect;

final class ConnectResultCallback implements ResultCallback {

    final WifiListManager controller;

    ConnectResultCallback(final WifiListManager controller) {
        this.controller = controller;
    }

    @Override
    public final void onResult(final ResultCode resultCode) {
        controller.listener.onQueryResult(resultCode, null);
        controller.scanHandler.stop();
        if (resultCode == ResultCode.Success) {
            controller.refreshVisibleList();
        }
    }
}

/*
 * Handles taps on buttons inside access point list rows, telling them apart by comparing the view
 * id with ids looked up by resource name. A connect tap takes the AP at the row position and
 * starts connecting through WifiListManager. A download tap broadcasts a download request.
 */
package com.elbebex.wifilocating.sdk.autoconnect;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.elbebex.wifilocating.sdk.connect.ResourceUtil;
import com.elbebex.wifilocating.sdk.service.WifiService;

final class ApItemActionListener implements com.elbebex.wifilocating.sdk.config.model.ItemActionListener {

    final WifiListManager controller;

    ApItemActionListener(final WifiListManager controller) {
        this.controller = controller;
    }

    @Override
    public final void onViewAction(final View parent, final View view, final int position) {
        if (view.getId() == ResourceUtil.getViewId(controller.context, "btn_connect")) {
            // Clear the favorite flag on the previously chosen AP first, so the old row does not
            // keep the mark ConnectingTask set.
            if (controller.currentAccessPoint != null) {
                controller.currentAccessPoint.setFavorite(false);
            }
            // A null list or an out-of-range position, e.g. position 5 in a 5-item list, leaves no
            // AP chosen and skips connecting.
            if (controller.displayAccessPoints == null ||
                    position >= controller.displayAccessPoints.size()) {
                controller.currentAccessPoint = null;
            } else {
                controller.currentAccessPoint =
                        controller.displayAccessPoints.get(position);
            }
            if (controller.currentAccessPoint != null) {
                controller.connectAccessPoint(controller.currentAccessPoint);

                Button button = (Button) view;
                // The button label picks the event: the connect_for_free string records
                // UD0001_SDK, retry records UD0002_SDK, and any other label records nothing.
                if (controller.context.getString(ResourceUtil.
                        getStringId(controller.context, "connect_for_free")).
                        equals(button.getText())) {
                    controller.statReporter.record("UD0001_SDK");
                } else if (controller.context.getString(ResourceUtil.
                        getStringId(controller.context, "retry")).equals(button.getText())) {
                    controller.statReporter.record("UD0002_SDK");
                }

            }
        } else if (view.getId() == ResourceUtil.getViewId(controller.context, "download")) {
            // Both flags true mark a user-started download with progress shown, unlike the silent
            // one ConnectStateListener starts.
            WifiService.enabled = true;
            WifiService.showProgress = true;
            Intent intent = new Intent("com.elbebex.wifi.sdk.DOWNLOAD");
            intent.putExtra("pkg_name", controller.context.getPackageName());
            controller.context.sendBroadcast(intent);
            controller.statReporter.record("UD0005_SDK");
        }
    }
}

/*
 * Confirm action of the permission dialog. It opens the MIUI permission settings on MIUI, or the
 * other settings page on Huawei or Vivo. On any other device the click does nothing.
 */
package com.dorriren.common.util;

import android.content.Context;
import android.view.View;

class WifiSettingsClickListener implements View.OnClickListener {
    final NaviWifiController controller;
    final Context context;

    WifiSettingsClickListener(NaviWifiController controller, Context context) {
        this.controller = controller;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (DeviceUtils.isMiui()) {
            PermissionSettings.openMiuiSettings(context);
        } else if (DeviceUtils.isHuaweiBrand()||DeviceUtils.isVivoBrand()) {
            PermissionSettings.openOtherSettings(context);
        }
    }
}

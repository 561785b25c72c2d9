/*
 * Singleton that coordinates the free-WiFi check. The constructor creates the SDK manager (unless
 * free WiFi is turned off in settings) and a handler, then starts a NaviWifiThread that waits on
 * the shared lock. checkWifiAndShow picks a result type and opens WaringMsgActivity with it. Only
 * in the query case does it wake the thread with an argument. The thread posts messages to the
 * handler, which calls needsWifiSetup and the SDK manager on the handler's thread. When the
 * thread's loop ends, the handler releases the manager and clears instance.
 */
package com.dorriren.common.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.dorriren.DaohangApplication;
import com.dorriren.R;
import com.dorriren.module.freewifi.NaviWifiSdkManager;
import com.dorriren.module.freewifi.WaringMsgActivity;
import com.dorriren.module.freewifi.WifiQueryResult;
import com.dorriren.module.freewifi.WifiUtils;
import com.dorriren.module.setting.SettingsManager;
import com.dorriren.widget.CustomDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 无线wifi检测
 */

public class NaviWifiController {


    private final String tag = "NaviWifiControlUtils";

    private Context context;
    /**
     * Monitor shared with the thread: it guards lastArg and carries its wait and notify calls.
     */
    Object lock = new Object();
    NaviWifiHandler handler;
    NaviWifiSdkManager sdkManager = null;
    /**
     * Loop condition of the background thread. Once it is false, the thread leaves its loop and
     * sends message 2.
     */
    boolean running = true;
    private NaviWifiThread thread;

    private NaviWifiController(Context con) {
        this.context = con;
        this.running = true;

        // sdkManager stays null while free WiFi is off. The thread and handler then send or run no
        // queries.
        if (!SettingsManager.getInstance().isFreeWifiClosed()) {
            sdkManager = new NaviWifiSdkManager(con);

        }
        handler = new NaviWifiHandler(this);
        // controller must be set before start(), because run() reads controller.lock at once.
        thread = new NaviWifiThread();
        thread.controller = this;
        thread.start();
    }

    static NaviWifiController instance;

    /**
     * The context from the first call is kept. Later contexts are ignored until the handler clears
     * instance.
     */
    public static NaviWifiController getInstance(Context context) {

        if (instance == null) {
            instance = new NaviWifiController(context);

        }
        return instance;
    }

    /**
     * Returns true only when the context is null, or WiFi is enabled but not connected while some
     * other network is connected. A connected WiFi, WiFi off, or WiFi on with no network at all
     * each return false.
     */
    final boolean needsWifiSetup() {
        if (context == null) return true;
        if (ApplicationUtils.isWifiConnected(context))
            return false;
        if (WifiUtils.isWifiEnabled(context) && !ApplicationUtils.isWifiConnected(context) && !ApplicationUtils.isConnected(context))
            return false;
        else if (WifiUtils.isWifiEnabled(context))
            return true;

        return false;
    }

    private void showSettingDialog(Context context, int msg) {
        // The dialog follows the night-mode flag stored under this preference key, which defaults
        // to off.
        final boolean nightMode = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("reader_mode_night_53",false);
        final CustomDialog dialog = new CustomDialog(context);
        dialog.setNightMode(nightMode);
        dialog.show();
        dialog.setMessage(msg);
        dialog.setCancelText(context.getString(R.string.free_wifi_already_set));
        dialog.setCancelListener(new WifiDialogDismissListener(this, context, dialog));
        dialog.setConfirmText(context.getString(R.string.free_wifi_go_setting));
        dialog.setConfirmTextColor(R.color.dialog_text_color_blue);
        dialog.setConfirmListener(new WifiSettingsClickListener(this, context));
    }

    /**
     * Restricted when drawing over other apps is not allowed and the device is MIUI V6, Huawei or Vivo.
     */
    private boolean isRestrictedDevice(Context context) {
        // Restricted only when drawing over other apps is not allowed and the device is MIUI V6,
        // Huawei or Vivo.
        if (PermissionSettings.checkOp(context, PermissionSettings.OP_SYSTEM_ALERT_WINDOW) != AppOpsManager.MODE_ALLOWED && ((DeviceUtils.isMiui() && "V6".equals(DeviceUtils.getMiuiVersion())) || DeviceUtils.isHuaweiBrand() || DeviceUtils.isVivoBrand())) {
            return true;
        }
        return false;
    }

    /**
     * Exceptions from waking the thread are printed and swallowed.
     */
    public void notifyThread(int arg) {
        try {
            if (thread != null) {
                thread.notifyWake(arg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void checkWifi(Context context, int arg) {
        checkWifiAndShow(context, arg, true);
    }

    /**
     * The checks run in this order: feature off returns; a restricted device optionally shows the
     * dialog and returns. WiFi off, or WiFi on with no connection, gives CONNECT_NOT_OPEN. A
     * connected WiFi gives WIFI_CONNECTED. Otherwise (WiFi on, another network up) the result is
     * QUERY_WIFI and the thread is woken.
     */
    public void checkWifiAndShow(Context ctx, int arg, boolean show) {
        if (SettingsManager.getInstance().isFreeWifiClosed())
            return;
        if (isRestrictedDevice(ctx)) {
            if (show) {
                showSettingDialog(ctx, R.string.free_wifi_miui_setting_msg);
            }
            return;
        }

        Intent intent = new Intent(ctx, WaringMsgActivity.class);
        if ((WifiUtils.isWifiEnabled(ctx) && !ApplicationUtils.isWifiConnected(ctx) && !ApplicationUtils.isConnected(ctx)) || !WifiUtils.isWifiEnabled(ctx)) {
            // The result is passed as an enum ordinal, so the receiving activity must map ordinals
            // back to WifiQueryResult.
            intent.putExtra("result_type", WifiQueryResult.CONNECT_NOT_OPEN.ordinal());
            ctx.startActivity(intent);
            MobclickAgent.onEvent(DaohangApplication.mContext, "close_wlan");

            return;

        }

        if (ApplicationUtils.isWifiConnected(ctx)) {
            intent.putExtra("result_type", WifiQueryResult.WIFI_CONNECTED.ordinal());
            ctx.startActivity(intent);
            return;
        }

        intent.putExtra("result_type", WifiQueryResult.QUERY_WIFI.ordinal());
        ctx.startActivity(intent);

        // Only the QUERY_WIFI path passes arg to the thread.
        if (thread != null) {
            thread.notifyWake(arg);
        }
    }


}

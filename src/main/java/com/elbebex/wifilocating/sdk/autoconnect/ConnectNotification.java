/*
 * Shows one notification for a free hotspot and rebuilds it for each connect stage. Callers hand
 * over the hotspot with setAp and then call updateNotification with a ConnectStage value; every
 * stage branch reads ap.ssid, so setAp must come first. In the not-connected and failed stages the
 * button broadcasts a connect request carrying the SSID, in the connected stage it broadcasts a
 * manage request, and in the connecting stage it is hidden. One instance serves the whole process,
 * and every post and cancel uses one notification ID, so each update replaces the last.
 */
package com.elbebex.wifilocating.sdk.autoconnect;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.elbebex.wifilocating.sdk.list.WifiAp;
import com.elbebex.wifilocating.sdk.connect.ResourceUtil;

public final class ConnectNotification {
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static ConnectNotification instance;
    private Context context;
    private Notification.Builder builder;
    private NotificationManager manager;
    /**
     * Last stage passed to updateNotification, starting as NOT_CONNECTED; read back through
     * getMode.
     */
    private int mode;
    private WifiAp ap;
    /**
     * Resource id of the icon drawable, reused as the notification ID so each notify call replaces
     * the previous notification and cancelNotification removes it.
     */
    private int iconId;
    /**
     * Rebuilt for each of the four known stages; for any other stage the views from the previous
     * call are posted again.
     */
    private RemoteViews views;

    private ConnectNotification(Context context) {
        this.mode = ConnectStage.NOT_CONNECTED;
        this.iconId = ResourceUtil.getDrawableId(context, "icon");
        // Only the application context is kept, so the static instance holds no reference to the
        // caller's own context.
        this.context = context.getApplicationContext();
        this.manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.builder = new Notification.Builder(this.context);
    }

    public static ConnectNotification getInstance(Context context) {
        // Returns null below API 14 (Ice Cream Sandwich), so callers must check the result before
        // use.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return null;
        }
        // Not synchronized; the context of the first caller is the one used for every later call.
        if (instance == null) {
            instance = new ConnectNotification(context);
        }
        return instance;
    }

    public final WifiAp getAp() {
        return this.ap;
    }

    /**
     * For example, after setAp, updateNotification(ConnectStage.CONNECTING) stores the mode, puts
     * the SSID in the title and the connecting text in the summary, hides the button, clears the
     * ticker and posts under iconId over any earlier stage.
     */
    public final void updateNotification(int mode) {
        this.mode = mode;
        Intent intent;
        if (mode == ConnectStage.CONNECTED) {
            this.views = new RemoteViews(this.context.getPackageName(), ResourceUtil.getLayoutId(this.context, "wifi_noti"));
            this.views.setTextViewText(ResourceUtil.getViewId(this.context, "title"), this.context.getString(ResourceUtil.getStringId(this.context, "found_free_ap"), new Object[]{this.ap.ssid}));
            this.views.setTextViewText(ResourceUtil.getViewId(this.context, "summary"), this.context.getString(ResourceUtil.getStringId(this.context, "noti_connected")));
            this.views.setTextViewText(ResourceUtil.getViewId(this.context, "noti_btn"), this.context.getString(ResourceUtil.getStringId(this.context, "manage_hotspot")));
            this.views.setViewVisibility(ResourceUtil.getViewId(this.context, "noti_btn"), View.VISIBLE);
            // The ticker is cleared in every stage but NOT_CONNECTED, so status-bar ticker text
            // shows only when a hotspot is first offered.
            this.builder.setTicker(null);
            intent = new Intent("com.elbebex.wifi.sdk.MANAGE_HOTSPOT");
            intent.putExtra("pkg_name", this.context.getPackageName());
            // Flag 0 returns any existing matching pending intent without updating its extras;
            // this one carries only the package name, which does not change.
            this.views.setOnClickPendingIntent(ResourceUtil.getViewId(this.context, "noti_btn"), PendingIntent.getBroadcast(this.context, 0, intent, 0));
        } else if (mode == ConnectStage.CONNECTING) {
            this.views = new RemoteViews(this.context.getPackageName(), ResourceUtil.getLayoutId(this.context, "wifi_noti"));
            this.views.setTextViewText(ResourceUtil.getViewId(this.context, "title"), this.context.getString(ResourceUtil.getStringId(this.context, "found_free_ap"), new Object[]{this.ap.ssid}));
            this.views.setTextViewText(ResourceUtil.getViewId(this.context, "summary"), this.context.getString(ResourceUtil.getStringId(this.context, "noti_connecting")));
            this.views.setViewVisibility(ResourceUtil.getViewId(this.context, "noti_btn"), View.GONE);
            this.builder.setTicker(null);
        } else if (mode == ConnectStage.CONNECT_FAILED) {
            this.views = new RemoteViews(this.context.getPackageName(), ResourceUtil.getLayoutId(this.context, "wifi_noti"));
            this.views.setTextViewText(ResourceUtil.getViewId(this.context, "title"), this.context.getString(ResourceUtil.getStringId(this.context, "found_free_ap"), new Object[]{this.ap.ssid}));
            this.views.setTextViewText(ResourceUtil.getViewId(this.context, "summary"), this.context.getString(ResourceUtil.getStringId(this.context, "noti_connect_failed")));
            this.views.setTextViewText(ResourceUtil.getViewId(this.context, "noti_btn"), this.context.getString(ResourceUtil.getStringId(this.context, "retry")));
            this.views.setViewVisibility(ResourceUtil.getViewId(this.context, "noti_btn"), View.VISIBLE);
            this.builder.setTicker(null);
            intent = new Intent("com.elbebex.wifi.sdk.CONNECT_FREE_HOTSPOT");
            intent.putExtra("pkg_name", this.context.getPackageName());
            // The SSID travels with the retry broadcast so the receiver knows which hotspot to
            // connect; the pending intent is updated so it carries the current one.
            intent.putExtra("ssid", this.ap.ssid);
            this.views.setOnClickPendingIntent(ResourceUtil.getViewId(this.context, "noti_btn"), PendingIntent.getBroadcast(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        } else if (mode == ConnectStage.NOT_CONNECTED) {
            this.views = new RemoteViews(this.context.getPackageName(), ResourceUtil.getLayoutId(this.context, "wifi_noti"));
            this.views.setTextViewText(ResourceUtil.getViewId(this.context, "title"), this.context.getString(ResourceUtil.getStringId(this.context, "found_free_ap"), new Object[]{this.ap.ssid}));
            this.views.setTextViewText(ResourceUtil.getViewId(this.context, "summary"), this.context.getString(ResourceUtil.getStringId(this.context, "noti_not_connect")));
            this.views.setTextViewText(ResourceUtil.getViewId(this.context, "noti_btn"), this.context.getString(ResourceUtil.getStringId(this.context, "connect_at_once")));
            this.views.setViewVisibility(ResourceUtil.getViewId(this.context, "noti_btn"), View.VISIBLE);
            // Only this stage sets a ticker, using the same text as the title.
            this.builder.setTicker(this.context.getString(ResourceUtil.getStringId(this.context, "found_free_ap"), new Object[]{this.ap.ssid}));
            intent = new Intent("com.elbebex.wifi.sdk.CONNECT_FREE_HOTSPOT");
            intent.putExtra("pkg_name", this.context.getPackageName());
            intent.putExtra("ssid", this.ap.ssid);
            this.views.setOnClickPendingIntent(ResourceUtil.getViewId(this.context, "noti_btn"), PendingIntent.getBroadcast(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
        // Set after the branches so the content, icon and auto-cancel settings apply to every
        // stage.
        this.builder.setContent(this.views);
        this.builder.setSmallIcon(ResourceUtil.getDrawableId(this.context, "ic_notification"));
        this.builder.setOngoing(false);
        this.builder.setAutoCancel(true);
        this.manager.notify(this.iconId, this.builder.build());
    }

    public final void setAp(WifiAp wifiAp) {
        this.ap = wifiAp;
    }

    public final int getMode() {
        return this.mode;
    }

    /**
     * Removes the notification posted under iconId; the mode field keeps its last value.
     */
    public final void cancelNotification() {
        this.manager.cancel(this.iconId);
    }
}

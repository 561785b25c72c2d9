/*
 * Keeps one download progress notification. setProgress and showTicker change the builder in
 * place, while posting and cancelling run as tasks on a Handler. Those tasks therefore run on the
 * thread that first created the instance, in the order they were queued.
 */
package com.elbebex.wifilocating.sdk.autoconnect;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.elbebex.wifilocating.sdk.connect.ResourceUtil;

public final class DownloadNotification {
    private static DownloadNotification instance;
    private final String tag = "WiFiMasterSDK";
    int notificationId;
    private Context context;
    NotificationManager manager;
    Notification.Builder builder;
    /**
     * A Handler made with no Looper binds to the calling thread's looper, so getInstance must
     * first be called on a thread that has one.
     */
    private Handler handler = new Handler();
    private Runnable updater = new NotificationUpdater(this);

    private DownloadNotification(Context context) {
        // One above the icon id, so it differs from the ID that ConnectNotification posts under.
        this.notificationId = ResourceUtil.getDrawableId(context, "icon") + 1;
        this.context = context.getApplicationContext();
        this.manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.builder = new Notification.Builder(this.context);
        this.handler = new Handler();
        this.builder.setSmallIcon(ResourceUtil.getDrawableId(this.context, "ic_notification"));
        this.builder.setOngoing(false);
        this.builder.setAutoCancel(true);
        this.builder.setContentTitle(this.context.getString(ResourceUtil.getStringId(this.context, "download_wifimaster_key")));
    }

    public static DownloadNotification getInstance(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return null;
        }
        if (instance == null) {
            instance = new DownloadNotification(context);
        }
        return instance;
    }

    public final void postUpdate() {
        this.handler.post(this.updater);
    }

    /**
     * Progress is out of 100 and shows only after the next postUpdate; for example setProgress(40)
     * then postUpdate shows 40%.
     */
    public final void setProgress(int i) {
        this.builder.setProgress(100, i, false);
    }

    public final void showTicker(String str) {
        this.builder.setTicker(str);
        postUpdate();
    }

    /**
     * Queued on the same handler, so it runs after every update posted before it.
     */
    public final void postCancel() {
        this.handler.post(new CancelNotificationTask(this));
    }
}

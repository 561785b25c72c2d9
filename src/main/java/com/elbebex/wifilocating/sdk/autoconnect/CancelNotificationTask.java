package com.elbebex.wifilocating.sdk.autoconnect;

final class CancelNotificationTask implements Runnable {
    final DownloadNotification notification;

    CancelNotificationTask(DownloadNotification notification) {
        this.notification = notification;
    }

    /**
     * Cancels the notification with this notification's id through its own manager.
     */
    public final void run() {
        notification.manager.cancel(notification.notificationId);
    }
}

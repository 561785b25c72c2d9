/*
 * Posts the download notification's current builder state under its ID when run on the
 * DownloadNotification handler.
 */
package com.elbebex.wifilocating.sdk.autoconnect;

final class NotificationUpdater implements Runnable {
    final DownloadNotification owner;

    NotificationUpdater(DownloadNotification downloadNotification) {
        this.owner = downloadNotification;
    }

    @Override
    public final void run() {
        // Any exception from building or posting is caught, so it never reaches the handler's
        // looper.
        try {
            this.owner.manager.notify(this.owner.notificationId, this.owner.builder.build());
        } catch (Exception e) {
            StringBuilder stringBuilder = new StringBuilder("Error while show the notification:");
            stringBuilder.append(e.getMessage());
        }
    }
}

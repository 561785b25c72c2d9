package com.elbebex.wifilocating.sdk.autoconnect;

final class CancelScanTask implements Runnable {
    final DownloadNotification request;

    CancelScanTask(DownloadNotification request) {
        this.request = request;
    }

    /**
     * Cancels the notification with this request's id through the request's own manager.
     */
    public final void run() {
        request.manager.cancel(request.notificationId);
    }
}

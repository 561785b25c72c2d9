package com.dorriren.downloadprovider.downloads;

import android.app.Notification;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * What a download service offers to be driven by: its worker thread, timeout, notifications,
 * running state and the outcome of a transfer. Nothing implements it yet.
 * The getters return boxed Integer and Long, so unboxing them without a null check can throw.
 */
interface DownloadServiceControl {

    void setWorkerThread(Thread thread);

    void setTimeoutMillis(long timeoutMillis);

    long getLastUpdateTime();

    void showNotification(long downloadId, Notification n);

    void stop();

    boolean isRunning();
    

    void handleIntent(Intent i);

    boolean checkPackagePermission(int callingUid, String packageName) throws PackageManager.NameNotFoundException;

    Integer getErrorCode();

    Long getStartTime();

    Long getEndTime();

}

package com.dorriren.downloadprovider.downloads;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dorriren.common.util.DownloadToast;
import com.dorriren.download.DownLoadPagerActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Performs the transfers of the download table: every pending or running row gets a worker thread
 * doing an HTTP GET (with a Range request to continue a partial file) into the row's _data path,
 * reporting progress to the provider and a notification. A worker stops when its row leaves the
 * running state (paused, restarted) or is removed. The service stops itself when idle.
 */
public class DownloadService extends Service {

    private static final String CHANNEL_ID = "downloads";
    /** Least time between two progress writes (each one reloads the download list). */
    private static final long PROGRESS_INTERVAL_MS = 500;
    private static final int TIMEOUT_MS = 20000;

    /** Values of the "downloadState" extra of a notification's intent. */
    private static final int NOTICE_RUNNING = 1;
    private static final int NOTICE_COMPLETED = 2;
    private static final int NOTICE_FAILED = 3;

    private final HashMap<Long, Thread> workers = new HashMap<Long, Thread>();
    private Handler mainHandler;
    private NotificationManager notificationManager;
    private int lastStartId;
    private boolean destroyed;

    private final Runnable rescanTask = new Runnable() {
        @Override
        public void run() {
            rescan();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mainHandler = new Handler(Looper.getMainLooper());
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_LOW));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        lastStartId = startId;
        rescan();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        mainHandler.removeCallbacks(rescanTask);
        super.onDestroy();
    }

    /**
     * Starts a worker for each pending or running row that has none, drops the completion
     * notification of finished rows no longer marked for it, and stops the service when idle.
     */
    private void rescan() {
        if (destroyed) {
            return;
        }
        Cursor cursor = getContentResolver().query(DownloadProviderContract.CONTENT_URI,
                new String[] { "_id", "status", "visibility" }, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                int status = cursor.getInt(1);
                if (status == DownloadProvider.STATUS_PENDING || status == DownloadProvider.STATUS_RUNNING) {
                    synchronized (workers) {
                        if (!workers.containsKey(id)) {
                            Thread worker = new Thread(new Worker(id), "download-" + id);
                            workers.put(id, worker);
                            worker.start();
                        }
                    }
                } else if (DownloadProviderContract.isFinishedStatusCode(status)
                        && cursor.getInt(2) != DownloadProvider.VISIBILITY_VISIBLE_NOTIFY_COMPLETED) {
                    notificationManager.cancel((int) id);
                }
            }
            cursor.close();
        }
        synchronized (workers) {
            if (workers.isEmpty()) {
                stopSelf(lastStartId);
            }
        }
    }

    private Notification buildNotification(long id, String title, String text, int noticeState, int progress,
            boolean ongoing) {
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(this, CHANNEL_ID)
                : new Notification.Builder(this);
        Intent intent = new Intent(this, DownLoadPagerActivity.class);
        intent.putExtra("from", "notice");
        intent.putExtra("downloadState", noticeState);
        intent.putExtra("downloadId", (int) id);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        builder.setContentTitle(title)
                .setContentText(text)
                .setContentIntent(PendingIntent.getActivity(this, (int) id, intent, flags))
                .setOngoing(ongoing)
                .setAutoCancel(!ongoing)
                .setSmallIcon(ongoing ? android.R.drawable.stat_sys_download : android.R.drawable.stat_sys_download_done);
        if (ongoing) {
            builder.setProgress(100, Math.max(progress, 0), progress < 0);
        }
        return builder.build();
    }

    private class Worker implements Runnable {
        final long id;
        final String[] idArg;
        String title;
        String path;
        String mimetype;
        long currentBytes;
        long totalBytes = -1;

        Worker(long id) {
            this.id = id;
            this.idArg = new String[] { String.valueOf(id) };
        }

        @Override
        public void run() {
            try {
                transfer();
            } finally {
                synchronized (workers) {
                    workers.remove(id);
                }
                mainHandler.post(rescanTask);
            }
        }

        /** Writes the values if the row is still running; false if it was paused or removed. */
        private boolean updateRunning(ContentValues values) {
            return getContentResolver().update(DownloadProviderContract.CONTENT_URI, values,
                    "_id = ? and status = ?", new String[] { idArg[0], String.valueOf(DownloadProvider.STATUS_RUNNING) }) > 0;
        }

        private void transfer() {
            String url;
            String headers;
            Cursor cursor = getContentResolver().query(DownloadProviderContract.CONTENT_URI,
                    new String[] { "uri", "_data", "title", "mimetype", "request_headers", "current_bytes" },
                    "_id = ?", idArg, null);
            if (cursor == null) {
                return;
            }
            try {
                if (!cursor.moveToFirst()) {
                    return;
                }
                url = cursor.getString(0);
                path = cursor.getString(1);
                title = cursor.getString(2);
                mimetype = cursor.getString(3);
                headers = cursor.getString(4);
                currentBytes = cursor.getLong(5);
            } finally {
                cursor.close();
            }
            ContentValues running = new ContentValues();
            running.put("status", DownloadProvider.STATUS_RUNNING);
            if (getContentResolver().update(DownloadProviderContract.CONTENT_URI, running,
                    "_id = ? and (status = ? or status = ?)", new String[] { idArg[0],
                            String.valueOf(DownloadProvider.STATUS_PENDING),
                            String.valueOf(DownloadProvider.STATUS_RUNNING) }) <= 0) {
                return;
            }
            notificationManager.notify((int) id, buildNotification(id, title, "", NOTICE_RUNNING, -1, true));

            File file = new File(path);
            long offset = currentBytes > 0 && file.exists() ? file.length() : 0;
            HttpURLConnection conn = null;
            int status;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(TIMEOUT_MS);
                conn.setReadTimeout(TIMEOUT_MS);
                if (!TextUtils.isEmpty(headers)) {
                    for (String line : headers.split("\r\n")) {
                        int colon = line.indexOf(": ");
                        if (colon > 0) {
                            conn.setRequestProperty(line.substring(0, colon), line.substring(colon + 2));
                        }
                    }
                }
                if (offset > 0) {
                    conn.setRequestProperty("Range", "bytes=" + offset + "-");
                }
                int code = conn.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    offset = 0;
                } else if (code != HttpURLConnection.HTTP_PARTIAL || offset == 0) {
                    finish(code >= 400 && code < 600 ? code : DownloadProvider.STATUS_HTTP_DATA_ERROR);
                    return;
                }
                status = receive(conn, file, offset);
            } catch (IOException e) {
                status = DownloadProvider.STATUS_HTTP_DATA_ERROR;
            } catch (RuntimeException e) {
                status = DownloadProvider.STATUS_UNKNOWN_ERROR;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            if (status > 0) {
                finish(status);
            } else {
                // Paused, restarted or removed: keep the bytes of a paused download for resuming.
                notificationManager.cancel((int) id);
                ContentValues values = new ContentValues();
                values.put("current_bytes", currentBytes);
                getContentResolver().update(DownloadProviderContract.CONTENT_URI, values, "_id = ? and status = ?",
                        new String[] { idArg[0], String.valueOf(DownloadProvider.STATUS_PAUSED_BY_APP) });
            }
        }

        /** Saves the response body; returns the final status, or 0 if the row left the running state. */
        private int receive(HttpURLConnection conn, File file, long offset) throws IOException {
            String length = conn.getHeaderField("Content-Length");
            totalBytes = length != null ? offset + Long.parseLong(length.trim()) : -1;
            currentBytes = offset;
            ContentValues values = new ContentValues();
            values.put("total_bytes", totalBytes);
            values.put("current_bytes", currentBytes);
            String contentType = conn.getContentType();
            if (mimetype == null && contentType != null) {
                int semicolon = contentType.indexOf(';');
                mimetype = (semicolon >= 0 ? contentType.substring(0, semicolon) : contentType).trim();
                values.put("mimetype", mimetype);
            }
            if (!updateRunning(values)) {
                return 0;
            }
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                return DownloadProvider.STATUS_DEVICE_NOT_FOUND_ERROR;
            }
            if (totalBytes > 0 && dir != null && dir.getUsableSpace() < totalBytes - offset) {
                return DownloadProvider.STATUS_INSUFFICIENT_SPACE_ERROR;
            }
            OutputStream out;
            try {
                out = new FileOutputStream(file, offset > 0);
            } catch (FileNotFoundException e) {
                return DownloadProvider.STATUS_FILE_ERROR;
            }
            InputStream in = conn.getInputStream();
            try {
                byte[] buffer = new byte[8192];
                long lastUpdate = SystemClock.elapsedRealtime();
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    currentBytes += n;
                    long now = SystemClock.elapsedRealtime();
                    if (now - lastUpdate >= PROGRESS_INTERVAL_MS) {
                        lastUpdate = now;
                        ContentValues progress = new ContentValues();
                        progress.put("current_bytes", currentBytes);
                        if (!updateRunning(progress)) {
                            return 0;
                        }
                        int percent = totalBytes > 0 ? (int) (currentBytes * 100 / totalBytes) : -1;
                        notificationManager.notify((int) id,
                                buildNotification(id, title, "", NOTICE_RUNNING, percent, true));
                    }
                }
            } finally {
                in.close();
                out.close();
            }
            if (totalBytes >= 0 && currentBytes != totalBytes) {
                return DownloadProvider.STATUS_HTTP_DATA_ERROR;
            }
            return DownloadProvider.STATUS_SUCCESS;
        }

        /** Records the final status and reports it by notification and download toast. */
        private void finish(final int status) {
            ContentValues values = new ContentValues();
            values.put("status", status);
            values.put("current_bytes", currentBytes);
            values.put("total_bytes", status == DownloadProvider.STATUS_SUCCESS ? currentBytes : totalBytes);
            values.put("lastmod", System.currentTimeMillis());
            if (!updateRunning(values)) {
                notificationManager.cancel((int) id);
                return;
            }
            notificationManager.cancel((int) id);
            Cursor cursor = getContentResolver().query(DownloadProviderContract.CONTENT_URI,
                    new String[] { "visibility" }, "_id = ?", idArg, null);
            if (cursor != null) {
                if (cursor.moveToFirst()
                        && cursor.getInt(0) == DownloadProvider.VISIBILITY_VISIBLE_NOTIFY_COMPLETED) {
                    boolean success = status == DownloadProvider.STATUS_SUCCESS;
                    notificationManager.notify((int) id, buildNotification(id, title, success ? "下载完成" : "下载失败",
                            success ? NOTICE_COMPLETED : NOTICE_FAILED, 100, false));
                }
                cursor.close();
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    DownloadToast.show(status, path, title, getApplicationContext(), mimetype);
                }
            });
        }
    }
}

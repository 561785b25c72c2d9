package com.dorriren.downloadprovider.downloads;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import com.dorriren.common.AppConfig;

import java.io.File;
import java.util.Locale;

/**
 * Client of the app's download provider: queues downloads and pauses, resumes, restarts and
 * removes them. The transfers themselves are done by DownloadService, which the provider starts.
 */
public class DownloadManager {

    private final ContentResolver resolver;
    private final Context context;
    private Uri baseUri = DownloadProviderContract.CONTENT_URI;

    public DownloadManager(ContentResolver resolver, String packageName) {
        this.resolver = resolver;
        this.context = null;
    }

    public DownloadManager(Context context) {
        this.resolver = context.getContentResolver();
        this.context = context;
    }

    public void setAccessAllDownloads(boolean accessAllDownloads) {
        baseUri = accessAllDownloads ? DownloadProviderContract.ALL_DOWNLOADS_CONTENT_URI
                : DownloadProviderContract.CONTENT_URI;
    }

    /**
     * Directory downloads are saved in: AppConfig.DOWNLOAD_DIR, or a folder of the app cache when
     * external storage is not mounted.
     */
    private File downloadDir() {
        if (context != null && !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return DownloadStarter.cacheDownloadDir(context);
        }
        return new File(AppConfig.DOWNLOAD_DIR);
    }

    /**
     * A file in dir named fileName, or "name-1.ext", "name-2.ext"... if that one exists or a
     * download row already saves to it.
     */
    private File uniqueFile(File dir, String fileName) {
        File file = new File(dir, fileName);
        int dot = fileName.lastIndexOf('.');
        String base = dot > 0 ? fileName.substring(0, dot) : fileName;
        String ext = dot > 0 ? fileName.substring(dot) : "";
        for (int i = 1; file.exists() || isTaken(file); i++) {
            file = new File(dir, base + "-" + i + ext);
        }
        return file;
    }

    private boolean isTaken(File file) {
        Cursor cursor = resolver.query(DownloadProviderContract.CONTENT_URI, new String[] { "_id" }, "_data = ?",
                new String[] { file.getPath() }, null);
        boolean taken = cursor != null && cursor.getCount() > 0;
        if (cursor != null) {
            cursor.close();
        }
        return taken;
    }

    /** Inserts the download as pending; returns its id, or -1 if the provider refused it. */
    public long enqueue(DownloadRequest request) {
        String url = request.uri.toString();
        String fileName = request.fileName;
        if (TextUtils.isEmpty(fileName)) {
            fileName = URLUtil.guessFileName(url, null, null);
        }
        File dir = downloadDir();
        dir.mkdirs();
        File target = uniqueFile(dir, fileName);

        StringBuilder headers = new StringBuilder();
        for (String[] header : request.headers) {
            headers.append(header[0]).append(": ").append(header[1]).append("\r\n");
        }
        ContentValues values = new ContentValues();
        values.put("uri", url);
        values.put("title", target.getName());
        values.put("_data", target.getPath());
        int dot = target.getName().lastIndexOf('.');
        if (dot > 0) {
            values.put("mimetype", MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    target.getName().substring(dot + 1).toLowerCase(Locale.US)));
        }
        values.put("request_headers", headers.toString());
        values.put("status", DownloadProvider.STATUS_PENDING);
        values.put("total_bytes", -1);
        values.put("current_bytes", 0);
        values.put("lastmod", System.currentTimeMillis());
        values.put("visibility", DownloadProvider.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        Uri row = resolver.insert(DownloadProviderContract.CONTENT_URI, values);
        return row == null ? -1 : ContentUris.parseId(row);
    }

    /** True if a download of this URL is queued, running or paused (not yet finished). */
    public boolean isInQueue(String url) {
        Cursor cursor = resolver.query(baseUri, new String[] { "status" }, "uri = ?", new String[] { url }, null);
        boolean queued = false;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                if (!DownloadProviderContract.isFinishedStatusCode(cursor.getInt(0))) {
                    queued = true;
                }
            }
            cursor.close();
        }
        return queued;
    }

    private int setStatus(long id, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        values.put("lastmod", System.currentTimeMillis());
        return resolver.update(baseUri, values, "_id = ?", new String[] { String.valueOf(id) });
    }

    public void pauseDownload(long id) {
        setStatus(id, DownloadProvider.STATUS_PAUSED_BY_APP);
    }

    public void resumeDownload(long id) {
        setStatus(id, DownloadProvider.STATUS_PENDING);
    }

    /** Starts the downloads again from the first byte, deleting what was saved so far. */
    public void restartDownload(long... ids) {
        for (long id : ids) {
            String[] args = new String[] { String.valueOf(id) };
            Cursor cursor = resolver.query(baseUri, new String[] { "_data" }, "_id = ?", args, null);
            if (cursor != null) {
                if (cursor.moveToFirst() && cursor.getString(0) != null) {
                    new File(cursor.getString(0)).delete();
                }
                cursor.close();
            }
            ContentValues values = new ContentValues();
            values.put("current_bytes", 0);
            values.put("total_bytes", -1);
            values.put("status", DownloadProvider.STATUS_PENDING);
            values.put("lastmod", System.currentTimeMillis());
            resolver.update(baseUri, values, "_id = ?", args);
        }
    }

    /** Deletes the download records (a running transfer stops); returns how many were removed. */
    public int remove(long... ids) {
        int count = 0;
        for (long id : ids) {
            count += resolver.delete(baseUri, "_id = ?", new String[] { String.valueOf(id) });
        }
        return count;
    }

    public void clearAllDownloads() {
        resolver.delete(baseUri, null, null);
    }
}

package com.dorriren.downloadprovider.downloads;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.dorriren.DaohangApplication;
import com.dorriren.R;
import com.dorriren.common.AppConfig;
import com.dorriren.common.util.ToastHelper;
import com.dorriren.download.DownloadStartDialog;

import java.io.File;

/**
 * Entry points for downloads started outside the download screen, and deletion of downloaded
 * files.
 */
public class DownloadStarter {

    /** A download offered by a web page: the user confirms the file name in a dialog first. */
    public static void startDownload(Context context, String url, long contentLength, String contentDisposition,
            String mimetype) {
        new DownloadStartDialog(context, url, contentLength, contentDisposition, mimetype).show();
    }

    /**
     * Queues a download at once under the given name, keeping the extension of the file the URL
     * names (e.g. name "Foo" for ".../foo.apk" is saved as "Foo.apk").
     */
    public static void startDownload(Context context, String name, String url) {
        String guessed = URLUtil.guessFileName(url, null, null);
        String fileName = guessed;
        if (!TextUtils.isEmpty(name)) {
            int dot = guessed.lastIndexOf('.');
            fileName = dot > 0 && !name.endsWith(guessed.substring(dot)) ? name + guessed.substring(dot) : name;
        }
        DownloadRequest request = new DownloadRequest(Uri.parse(url));
        request.setFileName(fileName);
        new DownloadManager(context).enqueue(request);
        ToastHelper.showToast(context, R.string.toast_downloading_text);
    }

    /** Deletes a downloaded file given by its file:// URI or path. */
    public static void deleteFile(String localUri) {
        if (TextUtils.isEmpty(localUri)) {
            return;
        }
        String path = Uri.parse(localUri).getPath();
        if (path != null) {
            new File(path).delete();
        }
    }

    /** Where downloads are saved while external storage is not mounted. */
    static File cacheDownloadDir(Context context) {
        return new File(context.getCacheDir(), "download");
    }

    /** Deletes every file in the download directory and in its cache fallback. */
    public static void deleteAllFiles() {
        deleteFiles(new File(AppConfig.DOWNLOAD_DIR));
        if (DaohangApplication.getApplication() != null) {
            deleteFiles(cacheDownloadDir(DaohangApplication.getApplication()));
        }
    }

    private static void deleteFiles(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
    }
}

package com.dorriren.common;

import android.content.Context;
import android.os.Environment;

import com.dorriren.DaohangApplication;

import java.io.File;

/**
 * App-wide paths and version settings. The directories are app-specific external storage, so they
 * need no storage permission under scoped storage; each path ends with a separator, because file
 * names are appended to it directly.
 */
public class AppConfig {
    /** Saved downloads (shared images and files). */
    public static String DOWNLOAD_DIR;
    /** Disk cache of network images. */
    public static String CACHE_DIR;
    /** When true, the About screen shows versionName instead of the package's version. */
    public static boolean useFixedVersion = false;
    public static String versionName = "1.0";

    static {
        Context context = DaohangApplication.mContext;
        File download = context != null ? context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) : null;
        File cache = context != null ? context.getExternalCacheDir() : null;
        if (download == null) {
            download = new File(Environment.getExternalStorageDirectory(), "daohang/download");
        }
        if (cache == null) {
            cache = new File(Environment.getExternalStorageDirectory(), "daohang/cache");
        }
        download.mkdirs();
        DOWNLOAD_DIR = download.getPath() + File.separator;
        CACHE_DIR = cache.getPath() + File.separator + "images" + File.separator;
    }
}

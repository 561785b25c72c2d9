package com.dorriren.common.lazylist;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.io.InputStream;
import java.io.OutputStream;

public class ApkUtils {
    /**
     * Reads the icon of an APK that is not installed. sourceDir and publicSourceDir are pointed at
     * the archive so loadIcon resolves resources from it. Returns null if the archive cannot be
     * parsed.
     */
    public static Drawable getApkIcon(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            if (appInfo != null) {
                appInfo.sourceDir = apkPath;
                appInfo.publicSourceDir = apkPath;
                return appInfo.loadIcon(pm);
            }
        }
        return null;
    }

    /**
     * Copy the contents of the given InputStream to the given OutputStream. Neither stream is closed.
     *
     * @param in  the stream to copy from
     * @param out the stream to copy to
     * @return false if a read or write error ended the copy early
     */
    public static boolean copyStream(InputStream in, OutputStream out) {
        // Any read or write error ends the copy and returns false, so out may hold only part of the
        // data.
        try {
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

}

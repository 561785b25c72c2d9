/*
 * Maps image URLs to files. Network URLs get a hashed name inside a cache directory chosen at
 * construction, and paths already on external storage map to themselves.
 */
package com.dorriren.common.lazylist;

import android.content.Context;
import android.os.Environment;
import android.webkit.URLUtil;

import com.dorriren.common.AppConfig;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileCache {

    private File cacheDir;

    public FileCache(Context context) {
        // AppConfig.CACHE_DIR is used only while external storage is mounted; otherwise the app's
        // internal cache directory is used.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            cacheDir = new File(AppConfig.CACHE_DIR);
        else {
            cacheDir = context.getCacheDir();
        }
        if (!cacheDir.exists())
            cacheDir.mkdirs();
    }

    private static byte[] md5(byte[] data) {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.update(data);
            return md5.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String hashFileName(String key) {
        byte[] data = md5(key.getBytes());
        // The MD5 digest is read as a signed number, made non-negative and written in base 36,
        // giving a name of digits and lowercase letters.
        BigInteger bigInt = new BigInteger(data);
        return bigInt.abs().toString(36);
    }

    public File getFile(String url) {
        File f = null;
        if (URLUtil.isNetworkUrl(url)) {
            String filename = hashFileName(url);
            f = new File(cacheDir, filename);
        } else if (url.startsWith(Environment.getExternalStorageDirectory().getPath())) {
            f = new File(url);
        }
        // Null for any other URL; decodeFile treats a null file as a miss.
        return f;
    }
}

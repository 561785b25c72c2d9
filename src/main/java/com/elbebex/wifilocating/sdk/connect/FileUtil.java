package com.elbebex.wifilocating.sdk.connect;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Digest helpers: the request signature and the MD5 of a downloaded file.
 */
public final class FileUtil {

    private FileUtil() {
    }

    /**
     * Signs the request fields: the values, taken in the order of their sorted keys (null values
     * as ""), followed by the key, then MD5 as upper-case hex.
     */
    public static String sign(HashMap<String, String> params, String key) {
        List<String> names = new ArrayList<String>(params.keySet());
        Collections.sort(names);
        StringBuilder builder = new StringBuilder();
        for (String name : names) {
            String value = params.get(name);
            builder.append(value == null ? "" : value);
        }
        builder.append(key);
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHex(digest.digest(builder.toString().getBytes("UTF-8"))).toUpperCase();
        } catch (Exception e) {
            new StringBuilder("Error while signing:").append(e.getMessage());
            return "";
        }
    }

    /**
     * Returns the MD5 of the file as lower-case hex, or "" when the file cannot be read.
     */
    public static String getFileMd5(File file) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return toHex(digest.digest());
        } catch (IOException e) {
            return "";
        } catch (NoSuchAlgorithmException e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            String hex = Integer.toHexString(b & 0xFF);
            if (hex.length() == 1) {
                builder.append('0');
            }
            builder.append(hex);
        }
        return builder.toString();
    }
}

/*
 * Stand-in for the work inside the native library libwifi_core.so behind com.elbebex.ut.Ct.
 * The stand-in library (stubs/native/wifi_core.c) forwards Ct's native methods here:
 * md = MD5 of input1 followed by input2 (UTF-8); ep = AES/CBC/NoPadding encryption of a text whose
 * length is a multiple of 16, as lower-case hex; dp = the reverse of ep.
 */
package com.elbebex.ut;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class WifiCore {

    private static final String HEX = "0123456789abcdef";

    private WifiCore() {
    }

    static byte[] md(String input1, String input2) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        digest.update(input1.getBytes("UTF-8"));
        if (input2 != null) {
            digest.update(input2.getBytes("UTF-8"));
        }
        return digest.digest();
    }

    static String ep(String content, String key, String iv) throws Exception {
        byte[] out = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(content.getBytes("UTF-8"));
        char[] chars = new char[out.length * 2];
        for (int i = 0; i < out.length; i++) {
            chars[i * 2] = HEX.charAt((out[i] >> 4) & 0x0F);
            chars[i * 2 + 1] = HEX.charAt(out[i] & 0x0F);
        }
        return new String(chars);
    }

    static String dp(String hex, String key, String iv) throws Exception {
        byte[] in = new byte[hex.length() / 2];
        for (int i = 0; i < in.length; i++) {
            in[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return new String(cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(in), "UTF-8");
    }

    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "AES"),
                new IvParameterSpec(iv.getBytes("UTF-8")));
        return cipher;
    }
}

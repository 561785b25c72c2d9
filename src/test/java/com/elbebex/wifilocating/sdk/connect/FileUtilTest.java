package com.elbebex.wifilocating.sdk.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;

public class FileUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static String md5Hex(String text) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
    }

    @Test
    public void signHashesTheValuesInKeyOrderThenTheKey() throws Exception {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("st", "m");
        params.put("appId", "A1");
        params.put("pid", "00100101");
        params.put("ed", "");
        // sorted keys: appId, ed, pid, st
        assertEquals(md5Hex("A100100101mKEY").toUpperCase(), FileUtil.sign(params, "KEY"));

        HashMap<String, String> changed = new HashMap<String, String>(params);
        changed.put("pid", "00100102");
        assertNotEquals(FileUtil.sign(params, "KEY"), FileUtil.sign(changed, "KEY"));
        assertNotEquals(FileUtil.sign(params, "KEY"), FileUtil.sign(params, "OTHER"));
    }

    @Test
    public void fileMd5IsLowerHexOfTheWholeFileAndEmptyWhenUnreadable() throws Exception {
        File file = tmp.newFile("a.apk");
        byte[] data = new byte[20000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 7);
        }
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
        String expected = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));

        assertEquals(expected, FileUtil.getFileMd5(file));
        assertEquals("", FileUtil.getFileMd5(new File(tmp.getRoot(), "missing.apk")));
    }
}

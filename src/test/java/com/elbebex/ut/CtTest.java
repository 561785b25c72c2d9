package com.elbebex.ut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zennora.ap.sdk.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Ct through the native libwifi_core (loaded from -Djava.library.path).
 */
@RunWith(RobolectricTestRunner.class)
public class CtTest {

    private static final String KEY = "0123456789abcdef";
    private static final String IV = "fedcba9876543210";

    @Test
    public void encryptThenDecryptGivesTheSpacePaddedInputBack() {
        Context ctx = RuntimeEnvironment.getApplication();
        // callers encrypt URI-encoded (ASCII) text; 16 characters still get a whole block of padding
        String text = "ssid=Cafe&bssid=";
        String hex = Ct.encrypt(text, KEY, IV, ctx);
        assertEquals(64, hex.length());
        assertEquals(hex.toLowerCase(), hex);
        String plain = Ct.dp(hex, KEY, IV, ctx);
        assertEquals(text, plain.trim());
        assertEquals(32, plain.length());
        assertNotEquals(hex, Ct.encrypt(text, KEY, "0000000000000000", ctx));
    }

    @Test
    public void toHexIsTheMd5OfBothInputsJoined() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Ct.toHex("abc", "", ctx));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Ct.toHex("ab", "c", ctx));
        assertEquals("", Ct.toHex("", "c", ctx));
    }

    @Test
    public void aLibraryThatFailsToLoadIsRecordedAndTheClassStillLoads() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        DeviceInfo.obtainInstance(ctx);
        Ct.toHex("abc", "", ctx);
        // a second copy of the class: the library, held by the first, does not load for it
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = Ct.class.getClassLoader().getResourceAsStream("com/elbebex/ut/Ct.class");
        for (int b; (b = in.read()) != -1; ) {
            bytes.write(b);
        }
        final byte[] code = bytes.toByteArray();
        ClassLoader other = new ClassLoader(Ct.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (!name.equals(Ct.class.getName())) {
                    return super.loadClass(name, resolve);
                }
                Class<?> loaded = findLoadedClass(name);
                return loaded != null ? loaded : defineClass(name, code, 0, code.length);
            }
        };
        Class.forName(Ct.class.getName(), true, other);
        assertTrue(DeviceInfo.getInstance().getContext().getSharedPreferences("zennora_ap_sdk", Context.MODE_PRIVATE)
                .getBoolean("native_load_failed", false));
    }
}

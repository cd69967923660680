package com.hihonor.magicvoice.phonebase.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

/**
 * Local encryption of chat records and clone data. The work key is unwrapped from the app's
 * key material (assets) and text round-trips through encode/decode; a broken cipher text gives null.
 */
@RunWith(RobolectricTestRunner.class)
public class AesEncryptTest {
    @Test
    public void chatTextRoundTripsWithThePresetWorkKey() {
        Context context = RuntimeEnvironment.getApplication();
        String workKey = AesEncrypt.getWorkKey(context);
        assertEquals(32, workKey.length());

        String cipher = AesEncrypt.encode(context, "明天早上八点叫我起床");
        assertNotEquals("明天早上八点叫我起床", cipher);
        assertEquals("明天早上八点叫我起床", AesEncrypt.decode(context, cipher));
        assertEquals("", AesEncrypt.decode(context, ""));
    }

    @Test
    public void bytesRoundTripAndATruncatedCipherTextGivesNull() {
        byte[] data = "voiceprint".getBytes(StandardCharsets.UTF_8);
        byte[] sealed = AesEncrypt.encrypt("0123456789abcdef0123456789abcdef", data);
        assertArrayEquals(data, AesEncrypt.decrypt("0123456789abcdef0123456789abcdef", sealed));
        assertNull(AesEncrypt.decrypt("fedcba9876543210fedcba9876543210", "0000000000000000ABCD"));
    }
}

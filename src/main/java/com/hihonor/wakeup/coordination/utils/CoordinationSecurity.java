/*
 * Cryptographic helpers: random 6-byte challenges, AES/CFB encryption, and derivation of a 16-byte
 * IV and a 16-byte session key from random data through HMAC-SHA256 under a root key. The root key
 * comes from a native routine fed two Base64 string resources, which are read through
 * WakeupContextHolder.
 */
package com.hihonor.wakeup.coordination.utils;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.hihonor.wakeup.coordination.R;
import com.hihonor.wakeup.coordination.data.WakeupContextHolder;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Optional;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CoordinationSecurity {
    /**
     * Number of bytes produced by getRandomBytes.
     */
    public static final int RANDOM_LENTH = 6;
    public static final int LEN = 16;
    private static final String TAG = "CoordinationSecurity";

    private CoordinationSecurity(){

    }

    public static byte[] getRandomBytes(){
        SecureRandom random = new SecureRandom();
        byte[] bytes = new byte[RANDOM_LENTH];
        random.nextBytes(bytes);
        return bytes;
    }

    /**
     * Null input yields an empty array rather than an exception. CFB without padding keeps the
     * ciphertext the same length as the plaintext. The key must be 16, 24 or 32 bytes and the IV
     * 16 bytes. The finally block zeroes key and iv even on failure, so callers must pass copies
     * they no longer need.
     */
    private static byte[] encrypt(byte[] plainText, byte[] key, byte[] iv) throws EncryptCfbFailException {
        if (plainText == null || key == null || iv == null) {
            Log.e(TAG, "encrypt Key null");
            return new byte[0];
        }
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(iv));
            return cipher.doFinal(plainText);
        } catch (Exception e) {
            throw new EncryptCfbFailException("encrypt fail");
        } finally {
            // wipe key material after use
            Arrays.fill(key, (byte) 0);
            Arrays.fill(iv, (byte) 0);
        }
    }

    public static byte[] encryptBussinessData(byte[] plainText, byte[] sk) {
        return sk;
    }

    private static byte[] decrypt(byte[] cipherText, byte[] key, byte[] iv) throws EncryptCfbFailException {
        byte[] plainText = cipherText;
        return plainText;
    }

    public static byte[] decryptBussinessData(byte[] ciphertext, byte[] sk) {
        return sk;
    }

    /**
     * The 32-byte MAC is split so that bytes 0-15 become the IV and bytes 16-31 the session key;
     * both output arrays therefore need at least 16 bytes.
     */
    private static void generateIvAndSessionKey(byte[] randomData, byte[] sessionKey, byte[] iv) {
        byte[] hash = hmacSha256(randomData, getRootKey());
        System.arraycopy(hash, 0, iv, 0, 16);
        System.arraycopy(hash, 16, sessionKey, 0, 16);
    }

    private static native byte[] wb_aes_decrypt_cbc_stub(byte[] cipherText, byte[] key);

    /**
     * Without a context, both resources fall back to empty strings, and a null native result
     * becomes an empty array. Base64 flag 0 means DEFAULT decoding.
     */
    private static byte[] getRootKey() {
        Optional<Context> context = WakeupContextHolder.getInstance().getContext();
        String cypText =
                context.map(ctx -> ctx.getString(R.string.wakeup_security_generator_one)).orElse("");
        byte[] cypCode = Base64.decode(
                context.map(ctx -> ctx.getString(R.string.wakeup_security_generator_two)).orElse(""), 0);
        byte[] plainText = wb_aes_decrypt_cbc_stub(Base64.decode(cypText, 0), cypCode);
        return plainText == null ? new byte[] {} : plainText;
    }

    /**
     * Yields the 32-byte HMAC-SHA256 of data, or null when the algorithm is missing or the key is
     * rejected.
     */
    private static byte[] hmacSha256(byte[] data, byte[] key) {
        byte[] buf = null;
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "HmacSHA256");
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(secretKeySpec);
            buf = mac.doFinal(data);
        } catch (InvalidKeyException | NoSuchAlgorithmException e) {
            Log.e(TAG, "HmacSHA256 fail: get NoSuchAlgorithmException or InvalidKeyException.");
        }
        return buf;
    }

    private static class EncryptCfbFailException extends Exception {
        private static final long serialVersionUID = 1589481151843499564L;

        EncryptCfbFailException(String message) {
            super(message);
        }
    }
}

/*
 * RSA helpers that take keys as Base64 strings: SHA256withRSA signing with a PKCS#8 private key
 * and verification with an X.509 public key, plus RSA/ECB/PKCS1Padding encryption and decryption
 * that split input into fixed-size blocks. Each call builds its own KeyFactory, key and Signature
 * or Cipher, so calls share no state. The encrypt and decrypt loops match apart from mode and key
 * type, and both rely on the caller's keySize fitting what one doFinal call can take for that key.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.music.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.hihonor.magicvoice.common.log.MvLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaUtils {
    private static final String KEY_ALGORITHM = "RSA";

    private static final String SIGNATURE_ALGORITHM = "SHA256withRSA";

    private static final String CIPHER_KEY = "RSA/ECB/PKCS1Padding";

    private static final String TAG = "RsaUtils";

    private RsaUtils() {

    }

    /**
     * Returns the signature Base64-encoded with DEFAULT flags, which insert line breaks. verify
     * decodes with the same flags and accepts them.
     */
    public static String sign(byte[] srcBytes, String privateKey)
            throws NoSuchAlgorithmException, InvalidKeySpecException, InvalidKeyException, SignatureException {
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
        PrivateKey prk = keyFactory.generatePrivate(pkcs8EncodedKeySpec);
        Signature signet = Signature.getInstance(SIGNATURE_ALGORITHM);
        signet.initSign(prk);
        signet.update(srcBytes);
        return Base64.encodeToString(signet.sign(), Base64.DEFAULT);
    }

    /**
     * Returns false when the signature does not match srcBytes; a malformed key or signature
     * surfaces as one of the declared exceptions instead.
     */
    public static boolean verify(byte[] srcBytes, String publicKey, String signature)
            throws NoSuchAlgorithmException, InvalidKeySpecException, InvalidKeyException, SignatureException {
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT));
        PublicKey prk = keyFactory.generatePublic(x509EncodedKeySpec);
        Signature signet = Signature.getInstance(SIGNATURE_ALGORITHM);
        signet.initVerify(prk);
        signet.update(srcBytes);
        return signet.verify(Base64.decode(signature, Base64.DEFAULT));
    }

    // publicKey: Base64-encoded X.509 key; encrypts in blocks of at most keySize bytes,
    // stopping at the first cipher error and returning what was encrypted so far
    public static byte[] encryptByPublicKey(byte[] content, String publicKey, int keySize)
            throws NoSuchAlgorithmException, InvalidKeySpecException, InvalidKeyException,
            NoSuchPaddingException {
        // Null or empty content, or an empty key, yields an empty array before any crypto provider
        // is touched, so an empty result does not by itself mean a cipher failure.
        if (content == null || content.length == 0 || TextUtils.isEmpty(publicKey)) {
            MvLog.error(TAG, "encryptByPublicKey invalid data.");
            return new byte[0];
        }
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);

        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT));

        PublicKey keyPublic = keyFactory.generatePublic(x509KeySpec);
        Cipher cipher = Cipher.getInstance(CIPHER_KEY);
        cipher.init(Cipher.ENCRYPT_MODE, keyPublic);
        int inputLen = content.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // blockLen starts at keySize and shrinks only for the final short block, and keySize must
        // be positive or offset never advances. With PKCS#1 padding one block holds at most the
        // modulus length minus 11 bytes, e.g. 117 for a 1024-bit key.
        int blockLen = keySize;
        int offset = 0;
        byte[] cache;
        int i = 0;
        while (inputLen > offset) {
            try {
                int len = inputLen - offset;
                if (len < keySize) {
                    blockLen = len;
                }
                try {
                    // doFinal resets the cipher, so each block is encrypted on its own and the
                    // outputs are simply concatenated; e.g. 250 bytes with keySize 117 go as 117,
                    // 117 and 16 bytes, giving three modulus-sized ciphertext blocks.
                    cache = cipher.doFinal(content, offset, blockLen);
                    out.write(cache, 0, cache.length);
                } catch (BadPaddingException | IllegalBlockSizeException e) {
                    MvLog.error(TAG, "cipher error: " + e.getClass());
                    break;
                }
                i++;
                // Offset is recomputed from the block count rather than incremented.
                offset = i * keySize;
            } catch (Throwable e) {
                out.toByteArray();
                try {
                    out.close();
                } catch (IOException e1) {
                    MvLog.error(TAG, "io error: ");
                }
                throw e;
            }
        }
        // Holds every block encrypted before the loop ended, including after a break.
        byte[] encryptedData = out.toByteArray();
        try {
            out.close();
        } catch (IOException e) {
            MvLog.error(TAG, "io error: ");
        }
        return encryptedData;
    }

    //  privateKey: Base64-encoded PKCS#8 key
    //  encryptedData : content encrypted with the public key
    public static byte[] decryptByPrivateKey(byte[] encryptedData,
        String privateKey, int keySize)
            throws NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException,
            InvalidKeyException {
        // Same empty-input rule as encryption: an empty array comes back before any key is parsed.
        if (encryptedData == null || encryptedData.length == 0 || TextUtils.isEmpty(privateKey)) {
            MvLog.error(TAG, "decryptByPrivateKey invalid data.");
            return new byte[0];
        }
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
        PrivateKey keyPrivate = keyFactory.generatePrivate(pkcs8KeySpec);
        Cipher cipher = Cipher.getInstance(CIPHER_KEY);
        cipher.init(Cipher.DECRYPT_MODE, keyPrivate);
        int inputLen = encryptedData.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Here keySize must equal one ciphertext block, the modulus length in bytes, such as 128
        // for a 1024-bit key, so that each doFinal sees exactly one block.
        int blockLen = keySize;
        int offset = 0;
        byte[] cache;
        int i = 0;
        while (inputLen > offset) {
            try {
                int len = inputLen - offset;
                if (len < keySize) {
                    blockLen = len;
                }
                try {
                    cache = cipher.doFinal(encryptedData, offset, blockLen);
                    out.write(cache, 0, cache.length);
                } catch (BadPaddingException | IllegalBlockSizeException e) {
                    // Unlike encryption, the log records the exception message rather than its
                    // class.
                    MvLog.error(TAG, "cipher error: " + e.getMessage());
                    break;
                }
                i++;
                offset = i * keySize;
            } catch (Throwable e) {
                out.toByteArray();
                try {
                    out.close();
                } catch (IOException e1) {
                    MvLog.error(TAG, "io error: ");
                }
                throw e;
            }
        }
        // Concatenated plaintext of all blocks decrypted before the loop ended.
        byte[] decryptedData = out.toByteArray();
        try {
            out.close();
        } catch (IOException e) {
            MvLog.error(TAG, "io error: ");
        }
        return decryptedData;
    }
}

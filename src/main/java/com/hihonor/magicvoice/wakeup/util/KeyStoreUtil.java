/*
 * Encrypts and decrypts strings and byte arrays with an AES-GCM key that is kept in shared
 * preferences, wrapped by an RSA key pair held in the Android keystore. The singleton's
 * constructor runs init. Init loads or creates the RSA pair, generates and stores the AES key and
 * IV when either preference is empty, and caches the private key and the unwrapped AES key. While
 * the private key is still null, every encrypt and decrypt path reruns init under the instance
 * lock, then builds an AES-GCM cipher from the stored IV and cached key. Failures are logged and
 * returned as an empty result instead of thrown.
 */
package com.hihonor.magicvoice.wakeup.util;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;

import com.hihonor.magicvoice.common.log.MvLog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.security.spec.MGF1ParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keystore加解密.
 */
public class KeyStoreUtil {
    /**
     * Used to wrap and unwrap the AES key; the digest details come from getOaepParams, which both
     * RSA directions share.
     */
    private static final String RSA_MODE = "RSA/ECB/OAEPWithSHA-256AndMGF1Padding";
    private static final String KEYSTORE_PROVIDER = "AndroidKeyStore";
    private static final String KEYSTORE_ALIAS = "KEYSTORE_COM_HIHONOR_VOICE";
    private static final String AES_MODE = "AES/GCM/NoPadding";
    /**
     * Byte count of the random GCM IV written by genAesKey.
     */
    private static final int DECRYPT_SEED_LENGTH = 12;
    /**
     * AES key size in bytes; the GCM calls also use 8 times this value, 128, as the authentication
     * tag length in bits.
     */
    private static final int AESKEY_LENGTH = 16;
    /**
     * Preference keys for the Base64 IV and the Base64 RSA-wrapped AES key.
     */
    private static final String PREF_KEYSTORE_IV = "PREF_KEYSTORE_IV";
    private static final String PREF_KEYSTORE_AES = "PREF_KEYSTORE_AES";
    private static final String TAG = "KeyStoreUtil";
    /**
     * Timeout given to init by every public entry point; retry lengthens its pause only when a
     * timeout is above this value.
     */
    private static final long DEFAULT_TIMEOUT = 200;
    private static final String AES_BASE_KEY_NAME = "aeskey";
    /**
     * 初始刷新KeyStore重试次数
     */
    private static final int RE_TRY_COUNT = 2;
    /**
     * Overwritten on every getInstance call, but read only while spHelper is still null, which is
     * the first init run from the constructor.
     */
    private static Context sContext;
    /**
     * Halves of the keystore RSA pair; a null decryptKey is what makes each encrypt or decrypt
     * path rerun init.
     */
    private volatile PublicKey publicKey;
    private volatile Key decryptKey;
    /**
     * Unwrapped AES key, filled on first use by getAesKey and never reset in this class, so later
     * calls skip RSA decryption.
     */
    private SecretKeySpec mAesSecretKeySpec;
    /**
     * Caches of the two preference values; isAesKeyEmpty reloads both from storage each time it
     * runs.
     */
    private volatile String prefKeystoreIv;
    private volatile String prefKeystoreAes;
    /**
     * Guards the single SpHelper.init call; the rest of the class uses SpHelper's static methods,
     * which throw until that call has happened.
     */
    private static SpHelper spHelper;

    /**
     * Key loading therefore happens when the holder class first creates the instance.
     */
    private KeyStoreUtil() {
        init(DEFAULT_TIMEOUT);
    }

    /**
     * The JVM initialises this holder lazily and once, on the first getInstance call.
     */
    private static final class InstanceHolder {
        private final static KeyStoreUtil HOLDER = new KeyStoreUtil();
    }

    /**
     * The context must support getSharedPreferences on the first call, because that call runs the
     * constructor, init and SpHelper creation.
     */
    public static KeyStoreUtil getInstance(Context context) {
        sContext = context;
        return InstanceHolder.HOLDER;
    }

    /**
     * Returns at once when both RSA halves are loaded. Otherwise it makes up to RE_TRY_COUNT
     * attempts to open the keystore, regenerate key material when needed and load the private key.
     * Afterwards it logs whatever is still missing and, if the private key is present, unwraps and
     * caches the AES key.
     */
    private void init(long timeout) {
        if (publicKey != null && decryptKey != null) {
            return;
        }
        if (spHelper == null) {
            spHelper = SpHelper.init(sContext, AES_BASE_KEY_NAME);
        }
        // With a count of 2, a first failure drops it to 1 and sleeps before one more attempt; a
        // second failure drops it to 0 and ends the loop without sleeping.
        int count = RE_TRY_COUNT;
        while (count > 0) {
            try {
                KeyStore keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER);
                keyStore.load(null);
                // Short-circuit: isAesKeyEmpty, which also refreshes the preference caches, runs
                // only when the alias already exists.
                if (!keyStore.containsAlias(KEYSTORE_ALIAS) || isAesKeyEmpty()) {
                    // The IV is cleared first, so a regeneration that fails partway leaves
                    // isAesKeyEmpty true and the next init starts over.
                    SpHelper.putValue(PREF_KEYSTORE_IV, "");
                    genKeyStoreKey();
                    // Must come before genAesKey, since encryptRsa wraps the new AES key with this
                    // public key.
                    publicKey = keyStore.getCertificate(KEYSTORE_ALIAS).getPublicKey();
                    genAesKey();
                    MvLog.info(TAG, "SpHelper init key success");
                } else {
                    publicKey = keyStore.getCertificate(KEYSTORE_ALIAS).getPublicKey();
                }
                // Private key handle for decryptRsa; reaching the next line ends the retry loop.
                decryptKey = keyStore.getKey(KEYSTORE_ALIAS, null);
                //重试成功，退出此次重试执行过程
                break;
            } catch (IOException | CertificateException | NoSuchAlgorithmException | UnrecoverableEntryException
                    | KeyStoreException e) {
                // Both catch blocks use up one attempt; the second catches the remaining security
                // failures, such as errors from key generation or wrapping.
                count = retry(timeout, count);
                MvLog.error(TAG, "init keystore " + e.getMessage());
            } catch (GeneralSecurityException e) {
                MvLog.error(TAG, "init keystore " + e.getMessage());
                count = retry(timeout, count);
            }
        }
        // Also reloads the caches after a regeneration, so getIv and getAesKey see the values
        // genAesKey just wrote.
        if (isAesKeyEmpty()) {
            MvLog.error(TAG, "init fail, get key empty.");
        }
        if (null == publicKey) {
            MvLog.error(TAG, "get publicKey from keystore fail.");
        }
        if (null == decryptKey) {
            MvLog.error(TAG, "get decryptKey from keystore fail.");
        } else {
            // 在init中捕获异常，防止异常抛出
            try {
                // Unwraps the AES key now so encrypt and decrypt reuse the cached spec.
                getAesKey();
            } catch (GeneralSecurityException e) {
                MvLog.error(TAG, "getAesKey error");
            }
        }
    }

    // 重试initKeyStore
    private int retry(long timeout, int count) {
        // Returns the attempts left and skips the pause when none remain. Example: timeout 200 is
        // not above DEFAULT_TIMEOUT, so the wait is 100 ms; timeout 500 gives 500 >> 1 = 250 ms.
        count -= 1;
        if (count > 0) {
            long waitTime;
            // 重试时间间隔：超时大于默认值时取一半，否则为100ms
            if (timeout > DEFAULT_TIMEOUT) {
                waitTime = timeout >> 1;
            } else {
                waitTime = 100;
            }
            try {
                Thread.sleep(waitTime);
            } catch (InterruptedException err) {
                MvLog.error(TAG, "KeyStore init wait:" + err.getMessage());
            }
        }
        return count;
    }

    // 保存RSA私钥到keystore
    private void genKeyStoreKey() throws GeneralSecurityException {
        generateRsaKeyAboveApi23();
    }

    private void generateRsaKeyAboveApi23() throws GeneralSecurityException {
        // Creates the pair inside the keystore provider under KEYSTORE_ALIAS, allowing encryption
        // and decryption with OAEP padding and SHA-256 or SHA-512 digests.
        KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, KEYSTORE_PROVIDER);
        generator.initialize(
                new KeyGenParameterSpec.Builder(KEYSTORE_ALIAS, KeyProperties.PURPOSE_DECRYPT | KeyProperties.PURPOSE_ENCRYPT)
                        .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_OAEP).build());
        generator.generateKeyPair();
    }

    /**
     * String加密
     *
     * @param plainText 明文
     * @return 密文
     */
    public String encrypt(String plainText) {
        return encrypt(plainText, DEFAULT_TIMEOUT);
    }

    /**
     * byte[]加密
     *
     * @param data 明文
     * @return 密文
     */
    public String encrypt(byte[] data) {
        return encrypt(data, DEFAULT_TIMEOUT);
    }

    /**
     * String加密，带超时和容错机制
     *
     * @param plainText     明文
     * @param defaultWaitNs 容错机制，超时时长
     * @return 密文
     */
    private String encrypt(String plainText, long defaultWaitNs) {
        // Empty input and any crypto failure both yield an empty string, so callers cannot tell
        // them apart.
        if (TextUtils.isEmpty(plainText)) {
            MvLog.info(TAG, "input in encrypt is empty");
            return "";
        }
        try {
            return encryptAes(plainText, defaultWaitNs);
        } catch (GeneralSecurityException e) {
            MvLog.error(TAG, "encrypt String " + e.getMessage());
            return "";
        }
    }

    /**
     * byte[]加密，带超时和容错机制
     *
     * @param data          明文
     * @param defaultWaitNs 容错机制，超时时长
     * @return 密文
     */
    public String encrypt(byte[] data, long defaultWaitNs) {
        // Null or empty arrays return an empty string without touching the keystore.
        if (data == null || data.length == 0) {
            MvLog.info(TAG, "input in encrypt is empty");
            return "";
        }
        try {
            return encryptAes(data, defaultWaitNs);
        } catch (GeneralSecurityException e) {
            MvLog.error(TAG, "encrypt bytes " + e.getMessage());
            return "";
        }
    }

    /**
     * 字符串解密操作
     *
     * @param cipherText 加密后的字符串
     * @return 原字符串
     */
    public String decrypt(String cipherText) {
        return decrypt(cipherText, DEFAULT_TIMEOUT);
    }

    /**
     * 字符串解密操作
     *
     * @param cipherText 加密后的字符串
     * @param timeout    容错机制，超时时长
     * @return 原字符串
     */
    public String decrypt(String cipherText, long timeout) {
        if (TextUtils.isEmpty(cipherText)) {
            MvLog.info(TAG, "empty input in decrypt");
            return "";
        }
        try {
            // A GCM tag mismatch in doFinal is a GeneralSecurityException and becomes an empty
            // string here.
            return decryptAes(cipherText, timeout);
        } catch (GeneralSecurityException e) {
            MvLog.error(TAG, "decrypt string " + e.getMessage());
            return "";
        }
    }

    // String加密，带超时和容错机制
    private String encryptAes(String plainText, long defaultWaitNs) throws GeneralSecurityException {
        // 超时或容错机制，decryptKey为null，重新init
        if (decryptKey == null) {
            // The lock stops concurrent callers from running init together, and init returns early
            // if another thread has already loaded both keys. If the private key is still missing,
            // nothing is encrypted.
            synchronized (KeyStoreUtil.this) {
                init(defaultWaitNs);
                if (decryptKey == null) {
                    return "";
                }
            }
        }
        // AES-GCM with a 128-bit tag and the one IV stored in preferences. The ciphertext with its
        // appended tag is Base64 encoded with the DEFAULT flag, which inserts line breaks.
        Cipher cipher = Cipher.getInstance(AES_MODE);
        byte[] ivBytes = getIv();
        GCMParameterSpec spec = new GCMParameterSpec(8 * AESKEY_LENGTH, ivBytes);
        cipher.init(Cipher.ENCRYPT_MODE, getAesKey(), spec);
        byte[] cipherBytes = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(cipherBytes, Base64.DEFAULT);

    }

    // byte[]加密，带超时和容错机制
    private String encryptAes(byte[] data, long defaultWaitNs) throws GeneralSecurityException {
        // Same flow as the String overload, but encrypts the bytes as given.
        if (decryptKey == null) {
            synchronized (KeyStoreUtil.this) {
                init(defaultWaitNs);
                if (decryptKey == null) {
                    return "";
                }
            }
        }
        Cipher cipher = Cipher.getInstance(AES_MODE);
        byte[] ivBytes = getIv();
        GCMParameterSpec spec = new GCMParameterSpec(8 * AESKEY_LENGTH, ivBytes);
        cipher.init(Cipher.ENCRYPT_MODE, getAesKey(), spec);
        byte[] cipherBytes = cipher.doFinal(data);
        return Base64.encodeToString(cipherBytes, Base64.DEFAULT);

    }

    // 字符串解密，带超时和容错机制
    private String decryptAes(String cipherText, long defaultWaitNs) throws GeneralSecurityException {
        // 超时或容错机制，decryptKey为null，重新init
        if (decryptKey == null) {
            synchronized (KeyStoreUtil.this){
                init(defaultWaitNs);
                // init decryptKey为null，直接返回空字符串
                if (decryptKey == null) {
                    return "";
                }
            }
        }
        // Reverses encryptAes: Base64 decoding, then GCM decryption with the same stored IV and
        // cached key; doFinal checks the tag appended at encryption.
        byte[] allBytes = Base64.decode(cipherText.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
        Cipher cipher = Cipher.getInstance(AES_MODE);
        GCMParameterSpec spec = new GCMParameterSpec(8 * AESKEY_LENGTH, getIv());
        cipher.init(Cipher.DECRYPT_MODE, getAesKey(), spec);
        byte[] plainBytes = cipher.doFinal(allBytes);
        return new String(plainBytes);
    }

    /**
     * byte[]解密
     * @param cipherText 密文
     * @return 解密后的byte[]
     */
    public byte[] decryptAes2Bytes(String cipherText) {
        // Any GeneralSecurityException becomes an empty array, the same value returned when init
        // cannot load the private key.
        try {
            return decryptAes2Bytes(cipherText, DEFAULT_TIMEOUT);
        } catch (GeneralSecurityException e) {
            MvLog.error(TAG, "decryptAes2Bytes" + e.getMessage());
            return new byte[0];
        }
    }

    // byte[]解密，带超时和容错机制
    private byte[] decryptAes2Bytes(String cipherText, long defaultWaitNs) throws GeneralSecurityException {
        // 超时或容错机制，decryptKey为null，重新init
        if (decryptKey == null) {
            synchronized (KeyStoreUtil.this) {
                init(defaultWaitNs);
                // init decryptKey为null，直接返回空字符串
                if (decryptKey == null) {
                    return "".getBytes(StandardCharsets.UTF_8);
                }
            }
        }
        // Same as decryptAes, except that the plaintext bytes are returned unconverted.
        byte[] allBytes = Base64.decode(cipherText.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
        Cipher cipher = Cipher.getInstance(AES_MODE);
        GCMParameterSpec spec = new GCMParameterSpec(8 * AESKEY_LENGTH, getIv());
        cipher.init(Cipher.DECRYPT_MODE, getAesKey(), spec);
        return cipher.doFinal(allBytes);
    }

    // 1.生成AESIV,并放入sp
    // 2.生成AESKEY,并用RSA加密，放入sp
    private void genAesKey() throws GeneralSecurityException {
        // 16 random bytes become the AES key, and a separate 12-byte value from generateSeed
        // becomes the IV. The IV is stored as plain Base64; the key is stored only after RSA
        // wrapping.
        byte[] aesSecretKey = new byte[AESKEY_LENGTH];
        SecureRandom spRandom = new SecureRandom();
        spRandom.nextBytes(aesSecretKey);
        // 1. iv
        SpHelper.putValue(PREF_KEYSTORE_IV, Base64.encodeToString(spRandom.generateSeed(DECRYPT_SEED_LENGTH), Base64.DEFAULT));
        // 2. key并加密
        SpHelper.putValue(PREF_KEYSTORE_AES, encryptRsa(aesSecretKey));
    }

    // RSA加密
    private String encryptRsa(byte[] data) throws GeneralSecurityException {
        Cipher cipher1 = Cipher.getInstance(RSA_MODE);
        // Needs publicKey to be set already; uses the shared OAEP parameters.
        cipher1.init(Cipher.ENCRYPT_MODE, publicKey, getOaepParams());
        return Base64.encodeToString(cipher1.doFinal(data), Base64.DEFAULT);
    }


    // RSA解密
    private byte[] decryptRsa(String cipherText) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(RSA_MODE);
        // Reverses encryptRsa with the keystore private key and the same OAEP parameters.
        cipher.init(Cipher.DECRYPT_MODE, decryptKey, getOaepParams());
        return cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT));

    }

    // 获取IV
    private byte[] getIv() {
        // Reads the preference only while the cache is empty; an empty or non-string value is
        // logged and decodes to an empty array.
        if (TextUtils.isEmpty(prefKeystoreIv)) {
            String s = "";
            Object iv = SpHelper.getValue(PREF_KEYSTORE_IV, "");
            if (iv instanceof String) {
                s = (String) iv;
            }
            if (TextUtils.isEmpty(s)) {
                MvLog.error(TAG, "get PREF_KEYSTORE_IV fail.");
            }
            prefKeystoreIv = s;
            return Base64.decode(prefKeystoreIv, Base64.DEFAULT);
        } else {
            return Base64.decode(prefKeystoreIv, Base64.DEFAULT);
        }
    }

    // 取AESKEY：1.先取私钥和AESKEY密文，2.私钥解密AESKey密文得到AESKEY，3.生成AESKEY秘钥，并保存
    private SecretKeySpec getAesKey() throws GeneralSecurityException {
        // If the spec is not cached, the stored AES key is unwrapped with decryptRsa; a
        // GeneralSecurityException from that propagates and nothing is cached.
        if (mAesSecretKeySpec != null) {
            return mAesSecretKeySpec;
        }
        byte[] key;
        if (TextUtils.isEmpty(prefKeystoreAes)) {
            String s = "";
            Object aes = SpHelper.getValue(PREF_KEYSTORE_AES, "");
            if (aes instanceof String) {
                s = (String) aes;
            }
            if (TextUtils.isEmpty(s)) {
                MvLog.error(TAG, "get PREF_KEYSTORE_AES fail.");
            }
            key = decryptRsa(s);
            // The wrapped value is cached only after decryptRsa succeeds.
            prefKeystoreAes = s;
        } else {
            key = decryptRsa(prefKeystoreAes);
        }
        mAesSecretKeySpec = new SecretKeySpec(key, AES_MODE);
        return mAesSecretKeySpec;
    }

    // 判断AESKEY是否为空：有一个为空就重来
    private boolean isAesKeyEmpty() {
        // Side effect: both caches are overwritten from storage, reset to empty first so that a
        // missing or non-string value reads as empty.
        prefKeystoreIv = "";
        Object iv = SpHelper.getValue(PREF_KEYSTORE_IV, "");
        if (iv instanceof String) {
            prefKeystoreIv = (String) iv;
        }
        prefKeystoreAes = "";
        Object aes1 = SpHelper.getValue(PREF_KEYSTORE_AES, "");
        if (aes1 instanceof String) {
            prefKeystoreAes = (String) aes1;
        }
        // True when either value is missing, which makes init regenerate the RSA pair and both
        // stored values.
        return TextUtils.isEmpty(prefKeystoreIv) || TextUtils.isEmpty(prefKeystoreAes);
    }

    private OAEPParameterSpec getOaepParams() {
        // Main digest SHA-256, MGF1 with SHA-1, and the default empty label; encryptRsa and
        // decryptRsa both use this, so wrapping and unwrapping agree.
        return new OAEPParameterSpec("SHA-256", "MGF1",
                new MGF1ParameterSpec("SHA-1"), PSource.PSpecified.DEFAULT);
    }
}

/*
 * Encrypts and decrypts strings and byte arrays with AES in CBC mode, and recovers a work key from
 * the app's assets. On first use, checkInit reads three lines from the magicvoice asset into
 * ivKey, key2 and encodePwd, then reads sixteen integers from two key-material assets and mixes
 * them into sFirstKeyFactors. getRootKey runs PBKDF2 over those factors, with key2 as salt, to get
 * a hex root key; that key decrypts the ivKey line into the work key used by encode, decode and
 * getWorkKey. String ciphertext is a 16-character hex IV followed by the uppercase hex of the
 * cipher bytes, while the byte-array methods use a zero-filled IV and raw bytes. All state lives
 * in static fields that nothing synchronizes.
 */
package com.hihonor.magicvoice.phonebase.util;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.magicvoice.common.log.MvLog;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.LineIterator;

@SuppressWarnings("AlibabaConstantFieldShouldBeUpper")
public final class AesEncrypt {

    private static final String UTF8 = "UTF-8";

    /**
     * PKCS5 padding rounds the output up to the next multiple of 16 bytes and adds a full extra
     * block when the input is already a multiple of 16.
     */
    private static final String ALGORITHM = "AES/CBC/PKCS5Padding";

    private static final String PBKDF2_ALGORITHM = "PBKDF2WithHmacSHA256";

    private static final String TAG = "Encrypt";

    private static final int FLAG_RADIX_HEX = 16;

    /**
     * Used as the PBKDF2 output size in bits, giving 32 bytes or 64 hex chars. getKey halves it
     * and divides by Byte.SIZE to size the AES key: 256 / 2 / 8 = 16 bytes.
     */
    private static final int KEY_LENGTH = 256;

    private static final int ITERATION_COUNT = 10000;

    /**
     * Both the length of the hex IV prefix in string ciphertext and the most key bytes getKey
     * copies; encrypt draws 16 / 2 = 8 random bytes, which hex-encode to 16 chars.
     */
    private static final int IV_LENGTH = 16;

    private static final int BUFFER_CAPACITY = 16;

    /**
     * Serves as the reader buffer size and as the line limit, counted in UTF-8 bytes in initEnv
     * and in chars in secureReadLine.
     */
    private static final int MAX_STR_LEN = 2048;

    /**
     * Number of space-separated integers expected across both key-material assets together.
     */
    private static final int KEY_MATERIAL_LEN = 16;

    /**
     * The value Reader.read returns at end of stream.
     */
    private static final int STRING_END_FLAG = -1;

    /**
     * First line of the magicvoice asset, the encrypted work key; decodeKey decrypts it with the
     * root key.
     */
    private static String ivKey;

    /**
     * Second line of the magicvoice asset, used as the PBKDF2 salt in getRootKey.
     */
    private static String key2;

    /**
     * Third line of the magicvoice asset; here it is only checked for presence.
     */
    private static String encodePwd;

    /**
     * Raw values parsed from the key-material assets; entries parsed before a failure keep their
     * new values.
     */
    private static char[] sInitKeyMaterials = new char[KEY_MATERIAL_LEN];

    private static char[] sFirstKeyFactors = new char[KEY_MATERIAL_LEN];

    private AesEncrypt() {
    }

    /**
     * Returns the shared static array itself, which getRootKey passes to PBEKeySpec as the
     * password.
     */
    private static char[] getFirstKeyFactor() {
        return sFirstKeyFactors;
    }

    /**
     * Each slot is overwritten in order from 0 to 15, and later steps read slots already replaced
     * (slot 7 reads the new slots 6 and 4), so reordering these lines changes the derived factors.
     */
    private static void setFirstKeyFactor() {
        System.arraycopy(sInitKeyMaterials, 0, sFirstKeyFactors, 0, KEY_MATERIAL_LEN);
        sFirstKeyFactors[0] = (char)(sFirstKeyFactors[13] - sFirstKeyFactors[10]);
        sFirstKeyFactors[1] = (char)(sFirstKeyFactors[8] + sFirstKeyFactors[7]);
        sFirstKeyFactors[2] = (char)(sFirstKeyFactors[14] + sFirstKeyFactors[5]);
        sFirstKeyFactors[3] = (char)(sFirstKeyFactors[10] & sFirstKeyFactors[7]);
        sFirstKeyFactors[4] = (char)(sFirstKeyFactors[15] & sFirstKeyFactors[10]);
        sFirstKeyFactors[5] = (char)(sFirstKeyFactors[15] << sFirstKeyFactors[2]);
        sFirstKeyFactors[6] = (char)(sFirstKeyFactors[4] - sFirstKeyFactors[14]);
        sFirstKeyFactors[7] = (char)(sFirstKeyFactors[6] | sFirstKeyFactors[4]);
        sFirstKeyFactors[8] = (char)(sFirstKeyFactors[7] | sFirstKeyFactors[15]);
        sFirstKeyFactors[9] = (char)(sFirstKeyFactors[3] - sFirstKeyFactors[14]);
        sFirstKeyFactors[10] = (char)(sFirstKeyFactors[11] | sFirstKeyFactors[8]);
        sFirstKeyFactors[11] = (char)(sFirstKeyFactors[11] | sFirstKeyFactors[5]);
        sFirstKeyFactors[12] = (char)(sFirstKeyFactors[5] & sFirstKeyFactors[12]);
        sFirstKeyFactors[13] = (char)(sFirstKeyFactors[12] << sFirstKeyFactors[7]);
        sFirstKeyFactors[14] = (char)(sFirstKeyFactors[12] ^ sFirstKeyFactors[0]);
        sFirstKeyFactors[15] = (char)(sFirstKeyFactors[8] | sFirstKeyFactors[8]);
    }

    // 初始化sAes根密钥素材
    private static void initKeyMaterial(Context context) {
        // With no context the materials are not read and setFirstKeyFactor is not called, so the
        // factors stay as they were.
        if (context == null) {
            return;
        }

        // Only the first line of each asset is read; the two lines are joined by a space and split
        // on spaces, so together they must hold exactly 16 integers, for example 8 in each.
        try (InputStream input1 = context.getAssets().open("key_material_part_1" + ".info");
             InputStream input2 = context.getAssets().open("key_material_part_2" + ".info");
             BufferedReader isr1 = new BufferedReader(new InputStreamReader(input1, StandardCharsets.UTF_8), MAX_STR_LEN);
             BufferedReader isr2 = new BufferedReader(new InputStreamReader(input2, StandardCharsets.UTF_8), MAX_STR_LEN);
        ) {
            // If secureReadLine returns null, string concatenation inserts the text "null", which
            // then fails the count check or the integer parse.
            String keyMaterialString = secureReadLine(isr1) + " " + secureReadLine(isr2);
            String[] keyMaterialStringArray = keyMaterialString.split(" ");
            if (keyMaterialStringArray.length == KEY_MATERIAL_LEN) {
                for (int i = 0; i < KEY_MATERIAL_LEN; i++) {
                    // The cast keeps only the low 16 bits of each parsed integer.
                    sInitKeyMaterials[i] = (char)Integer.parseInt(keyMaterialStringArray[i]);
                }
            } else {
                MvLog.error(TAG, "initKeyMaterial, keyMaterialStringArray length is not match");
            }
        } catch (IOException e) {
            MvLog.error(TAG, "initKeyMaterial, IOException");
        } catch (NumberFormatException e) {
            MvLog.error(TAG, "initKeyMaterial NumberFormatException");
        }

        // Runs even after a read or parse error, so the factors are derived from whatever the
        // materials hold at that point.
        setFirstKeyFactor();
    }

    // 初始化sAes env
    private static void initEnv(InputStream sAesInputStream) {
        // Reads up to three lines in field order; when a line is missing, that field keeps its
        // previous value.
        try (InputStreamReader inputStreamReader = new InputStreamReader(sAesInputStream, UTF8); BufferedReader bufferedReader = new BufferedReader(
                inputStreamReader, MAX_STR_LEN)) {
            LineIterator it = new LineIterator(bufferedReader);
            if (it.hasNext()) {
                ivKey = it.next();
                // The limit is measured in UTF-8 bytes. The field is assigned before the check,
                // and the throw skips reading any later lines.
                if (ivKey != null && ivKey.getBytes(UTF8).length >= MAX_STR_LEN) {
                    throw new IOException("input ivKey too long");
                }
            }
            if (it.hasNext()) {
                key2 = it.next();
                if (key2 != null && key2.getBytes(StandardCharsets.UTF_8).length >= MAX_STR_LEN) {
                    throw new IOException("input key2 too long");
                }
            }
            if (it.hasNext()) {
                encodePwd = it.next();
                if (encodePwd != null && encodePwd.getBytes(UTF8).length >= MAX_STR_LEN) {
                    throw new IOException("input encodePwd too long");
                }
            }
        } catch (FileNotFoundException e) {
            MvLog.error(TAG, "FileNotFoundException read file error");
        } catch (IOException e) {
            MvLog.error(TAG, "IOException read file error");
        } finally {
            MvLog.debug(TAG, "initEnv initEnv");
        }

        // Only logs; callers continue, and checkInit still returns true.
        if (isStrEmpty(key2) || isStrEmpty(ivKey) || isStrEmpty(encodePwd)) {
            MvLog.error(TAG, "lack of env param, can not encrypt/decrypt.");
        }
    }

    /**
     * AES 加密
     *
     * @param key 加密密钥
     * @param content 加密内容
     * @return 加密后的内容
     */
    private static String encrypt(String key, String content) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(content)) {
            try {
                // The 8 random bytes become 16 ASCII hex chars, whose UTF-8 bytes form the 16-byte
                // IV, so decrypt can rebuild the IV from the first 16 chars.
                String iv = getRandom(IV_LENGTH / 2);
                SecretKeySpec secretKey = getKey(key);
                Cipher cipher = Cipher.getInstance(ALGORITHM);
                IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes(Charset.forName(UTF8)));
                cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParameterSpec);
                byte[] tmpData = cipher.doFinal(content.getBytes(Charset.forName(UTF8)));
                // Example: the 2-byte content "hi" pads to one 16-byte block, which is 32 hex
                // chars, so the output is 16 + 32 = 48 chars.
                String ivAndEncryptStr = iv + parseByte2HexStr(tmpData);
                return ivAndEncryptStr;
            } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException e) {
                MvLog.error(TAG,
                        "Error occured NoSuchAlgorithmException NoSuchPaddingException BadPaddingException InvalidKeyException"
                                + " IllegalBlockSizeException InvalidAlgorithmParameterException...");
            }
        } else {
            MvLog.error(TAG, "illegal argument");
        }
        // Reached on empty input or any cipher error, so callers get null rather than an empty
        // string.
        return null;
    }

    /**
     * 第二个aes加密算法
     */
    public static byte[] encrypt(String key, byte[] data) {
        // An empty array is accepted and encrypts to a single 16-byte padding block.
        if (!TextUtils.isEmpty(key) && data != null) {
            byte[] tmpData = null;
            try {
                SecretKeySpec secretKey = getKey(key);
                Cipher cipher = Cipher.getInstance(ALGORITHM);
                // A zero-filled IV the length of the block; decrypt(String, byte[]) builds the
                // same one, so the two methods only round-trip with each other.
                IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[cipher.getBlockSize()]);
                cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParameterSpec);
                tmpData = cipher.doFinal(data);
            } catch (NoSuchAlgorithmException | BadPaddingException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException |
                     InvalidAlgorithmParameterException e) {
                MvLog.error(TAG,
                        "Error occured NoSuchAlgorithmException NoSuchPaddingException BadPaddingException"
                                + "InvalidKeyException IllegalBlockSizeException InvalidAlgorithmParameterException...");
            }
            return tmpData;
        }
        MvLog.error(TAG, "illegal argument");
        return null;
    }

    /**
     * 第二个aes解密算法
     */
    public static byte[] decrypt(String key, byte[] data) {
        byte[] tmpData = null;
        if (!TextUtils.isEmpty(key) && data != null) {
            try {
                SecretKeySpec secretKey = getKey(key);
                Cipher cipher = Cipher.getInstance(ALGORITHM);
                IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[cipher.getBlockSize()]);
                cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
                // Empty input skips doFinal and returns null.
                if (data.length > 0) {
                    tmpData = cipher.doFinal(data);
                }
            } catch (IllegalBlockSizeException | BadPaddingException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException |
                     InvalidAlgorithmParameterException e) {
                MvLog.error(TAG, "decrypt byte exception");
            }
            return tmpData;
        }
        MvLog.error(TAG, "illegal argument");
        return null;
    }

    /**
     * 使用预置密钥解密
     *
     * @param context context
     * @param content 加密内容
     * @return String
     */
    public static String decode(Context context, String content) {
        // Empty content returns "" before any asset is loaded.
        if (TextUtils.isEmpty(content)) {
            return "";
        }

        if (!checkInit(context)) {
            return "";
        }

        // The work key is recovered from ivKey with the PBKDF2 root key and then used to decrypt
        // the caller's content.
        String key = decodeKey(ivKey);
        // decrypt can return null, which is passed on to the caller unchanged.
        return isStrEmpty(key) ? "" : decrypt(key, content);
    }

    /**
     * AES 解密
     *
     * @param key 解密密钥
     * @param content 被解密的内容
     * @return 解密后的内容
     */
    public static String decrypt(String key, String content) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(content)) {
            try {
                // Content shorter than the 16-char IV returns "" instead of null.
                if (TextUtils.isEmpty(content) || content.length() < IV_LENGTH) {
                    return "";
                }

                String iv = content.substring(0, IV_LENGTH);
                String decryptStr = content.substring(IV_LENGTH);
                SecretKeySpec secretKey = getKey(key);
                Cipher cipher = Cipher.getInstance(ALGORITHM);
                IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes(Charset.forName(UTF8)));
                cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
                // An odd trailing hex char is dropped, because parseHexStr2Byte makes length / 2
                // bytes.
                byte[] tmpData = parseHexStr2Byte(decryptStr);
                // If the content is only the IV, nothing remains to decrypt and the method falls
                // through to return null.
                if (tmpData.length > 0) {
                    tmpData = cipher.doFinal(tmpData);
                    return new String(tmpData, Charset.forName(UTF8));
                }
            } catch (IllegalBlockSizeException | BadPaddingException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException |
                     InvalidAlgorithmParameterException e) {
                MvLog.error(TAG, "Error occured...");
            }
        } else {
            MvLog.error(TAG, "illegal argument");
        }
        return null;
    }

    /**
     * 使用预置密钥加密
     *
     * @param context context
     * @param decryptStr 被加密的内容
     * @return 加密后的内容
     */
    public static String encode(Context context, String decryptStr) {
        if (TextUtils.isEmpty(decryptStr)) {
            return "";
        }

        if (!checkInit(context)) {
            return "";
        }

        // Same key path as decode: root key, then work key, then encrypt with the work key.
        String key = decodeKey(ivKey);
        return isStrEmpty(key) ? "" : encrypt(key, decryptStr);
    }

    private static boolean checkInit(Context context) {
        if (context == null) {
            return false;
        }

        // Loads the assets only while a field is still null; once all three are set, neither the
        // env nor the key material is read again.
        if (ivKey == null || key2 == null || encodePwd == null) {
            // initKeyMaterial runs only if this asset opens. Only a failure to open or close it
            // returns false, so true is returned even when initEnv could not fill every field.
            try (InputStream input = context.getAssets().open("magicvoice" + ".info")) {
                initEnv(input);
                initKeyMaterial(context);
            } catch (IOException e) {
                MvLog.error(TAG, "checkInit, IOException");
                return false;
            } finally {
                MvLog.debug(TAG, "checkInit finally");
            }
        }

        return true;
    }

    /**
     * Copies at most 16 UTF-8 bytes of the key into a 16-byte AES key; shorter keys are
     * zero-padded. For example, only the first 16 chars of a 64-char hex root key are used.
     */
    private static SecretKeySpec getKey(String key) {
        byte[] rawKey = key.getBytes(Charset.forName(UTF8));
        byte[] skeySpec = new byte[KEY_LENGTH / 2 / Byte.SIZE];
        int copyX = 0;
        if (rawKey.length < IV_LENGTH) {
            copyX = rawKey.length;
        } else {
            copyX = IV_LENGTH;
        }

        System.arraycopy(rawKey, 0, skeySpec, 0, copyX);
        SecretKeySpec secretKeySpec = new SecretKeySpec(skeySpec, "AES");

        return secretKeySpec;
    }

    /**
     * Writes two uppercase hex chars per byte. The mask stops sign extension: byte -1 becomes
     * 0xff, giving "FF", and 0x0a gives "a", which is padded to "0A".
     */
    private static String parseByte2HexStr(byte[] buf) {
        final int byteMask = 0xff;

        StringBuffer sb = new StringBuffer(BUFFER_CAPACITY);
        for (int i = 0; i < buf.length; i++) {
            String hex = Integer.toHexString(buf[i] & byteMask);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex.toUpperCase(Locale.ENGLISH));
        }
        return sb.toString();
    }

    /**
     * Inverse of parseByte2HexStr; it accepts either letter case because parseInt does.
     */
    private static byte[] parseHexStr2Byte(String hexStr) {
        final int byte2StrRatio = 2;
        final int byteToHexRatio = 16;

        if (hexStr.length() < 1) {
            return new byte[0];
        }
        byte[] result = new byte[hexStr.length() / byte2StrRatio];
        for (int i = 0; i < hexStr.length() / byte2StrRatio; i++) {
            try {
                // Example: "3F" gives high 3 and low 15, so 3 * 16 + 15 = 63.
                int high = Integer.parseInt(hexStr.substring(i * byte2StrRatio, i * byte2StrRatio + 1), FLAG_RADIX_HEX);
                int low = Integer.parseInt(hexStr.substring(i * byte2StrRatio + 1, i * byte2StrRatio + byte2StrRatio), FLAG_RADIX_HEX);
                result[i] = (byte)(high * byteToHexRatio + low);
            } catch (NumberFormatException e) {
                MvLog.error(TAG, "NumberFormatException");
            }

        }
        return result;
    }

    private static String decodeKey(String key) {
        // Decrypts with the root key; a "" root key makes decrypt log an illegal argument and
        // return null.
        return decrypt(getRootKey(), key);
    }

    private static String getRootKey() {
        try {
            byte[] salt = key2.getBytes(Charset.forName(UTF8));
            // PBKDF2-HMAC-SHA256 with 10000 iterations and 256 bits of output gives 32 bytes,
            // which become 64 hex chars.
            PBEKeySpec spec = new PBEKeySpec(getFirstKeyFactor(), salt, ITERATION_COUNT, KEY_LENGTH);
            SecretKeyFactory skf = SecretKeyFactory.getInstance(PBKDF2_ALGORITHM);
            byte[] keyByte = skf.generateSecret(spec).getEncoded();
            return parseByte2HexStr(keyByte);
        } catch (NoSuchAlgorithmException e) {
            MvLog.error(TAG, "NoSuchAlgorithmException");
        } catch (InvalidKeySpecException e) {
            MvLog.error(TAG, "InvalidKeySpecException");
        }
        // "" on failure, which decodeKey turns into a null work key.
        return "";
    }

    /**
     * Returns 2 * length hex chars; if SHA1PRNG is unavailable, the bytes are not filled.
     */
    private static String getRandom(int length) {
        SecureRandom random = null;
        try {
            random = SecureRandom.getInstance("SHA1PRNG");
        } catch (NoSuchAlgorithmException e) {
            MvLog.error(TAG, "NoSuchAlgorithmException:SHA1PRNG ");
        }

        byte[] rb = new byte[length];
        if (random != null) {
            random.nextBytes(rb);
        }

        return parseByte2HexStr(rb);
    }

    private static boolean isStrEmpty(String str) {
        return str == null || "".equals(str);
    }

    private static String secureReadLine(BufferedReader bufferedReader) {
        StringBuffer resultString = new StringBuffer(BUFFER_CAPACITY);
        int lineCount = 0;
        try {
            while (true) {
                int tempInt = bufferedReader.read();
                // Stops at end of stream or at any char of the platform line separator, so with
                // "\r\n" either char ends the line.
                if (tempInt == STRING_END_FLAG || System.lineSeparator().contains(String.valueOf((char)tempInt))) {
                    break;
                }
                // More than 2048 chars returns null, which initKeyMaterial's concatenation turns
                // into the text "null".
                if (lineCount >= MAX_STR_LEN) {
                    MvLog.error(TAG, "secureReadLine initKeyMaterial, IOException");
                    return null;
                }
                resultString.append((char)tempInt);
                lineCount++;
            }
        } catch (IOException e) {
            MvLog.error(TAG, "initKeyMaterial, IOException");
        }
        return resultString.toString();
    }

    /**
     * 获取原始工作密钥明文
     */
    public static String getWorkKey(Context context) {
        MvLog.debug(TAG, "getWorkKey");
        if (!checkInit(context)) {
            return "";
        }
        // Returns the decrypted work key in plain text, or "" if init or decryption fails.
        String workKey = decodeKey(ivKey);
        MvLog.debug(TAG, "getWorkKey workKey empty : " + isStrEmpty(workKey));
        return isStrEmpty(workKey) ? "" : workKey;
    }
}

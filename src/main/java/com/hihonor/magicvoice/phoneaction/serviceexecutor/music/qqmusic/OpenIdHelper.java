/*
 * Runs the RSA exchange for QQ Music open-ID authorization and caches its result. getEncryptString
 * decrypts the app's stored private key through EfsContentChannel, signs a nonce with it, packs
 * nonce, signature and callback URL into JSON, encrypts that with the QQ Music public key and
 * Base64-encodes it. decryptQqMusicEncryptString reverses this for incoming data using the same
 * private key, and checkQqMusicSign verifies a nonce signature with the QQ Music public key. A
 * single volatile static result, set through setQqMusicAuthResult, feeds the openId, openToken and
 * expiry accessors, which return "" or false until it is set. Caught checked exceptions are logged
 * and turned into "" or false.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.music.qqmusic;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.android.efs.EfsContentChannel;
import com.hihonor.android.efs.EfsException;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.music.utils.RsaUtils;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * open id辅助类
 *
 */
public class OpenIdHelper {
    /**
     * openId appid
     */
    public static final String OPENID_APP_ID = "YOUR_OPENID_APP_ID";

    /**
     * 回调url
     */
    public static final String CALLBACK_URL = "qqmusicapihonor://";

    /**
     * 加密的应用私钥
     */
    private static final String OPENID_APP_PRIVATE_KEY_ENCRYPT = "YOUR_ENCRYPTED_APP_PRIVATE_KEY";

    /**
     * qq音乐公钥
     */
    private static final String QQ_MUSIC_PUBLIC_KEY =
        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCrp4sMcJjY9hb2J3sHWlwIEBrJlw2Cimv+rZAQmR8V3EI+0PUK14pL8"
            + "OcG7CY79li30IHwYGWwUapADKA01nKgNeq7+rSciMYZv6ByVq+ocxKY8az78HwIppwxKWpQ+ziqYavvfE5+iHIzAc8RvG"
            + "j9lL6xx1zhoPkdaA0agAyuMQIDAQAB" ;

    /**
     * AD 标签字段
     */
    public static final String AD_TAG = "hz_cs_ryyyzs";

    /**
     * 验证结果action
     */
    public static final String VERIFY_RESULT_ACTION = "callback_verify_notify";

    /**
     * 校验接口返回的ret字段
     */
    public static final String VERIFY_RESULT = "ret";

    /**
     * 认证返回成功
     */
    public static final String VERIFY_RESULT_OK = "0";

    /**
     * Block size in bytes passed to RsaUtils.encryptByPublicKey when the JSON payload is encrypted
     * in getEncryptString; it is 11 bytes smaller than MAX_DECRYPT_BLOCK.
     */
    private static final int MAX_ENCRYPT_BLOCK = 117;

    /**
     * Block size in bytes passed to RsaUtils.decryptByPrivateKey when ciphertext is decrypted in
     * decryptQqMusicEncryptString.
     */
    private static final int MAX_DECRYPT_BLOCK = 128;

    private static final String TAG = "OpenIdHelper";

    /**
     * 授权成功后的结果
     */
    private static volatile QqMusicAuthResult qqMusicAuthResult;

    /**
     * Private because every member is static; the helper holds its state in the static result
     * field.
     */
    private OpenIdHelper() {}

    /**
     * 获取密钥并进行加签拼接并加密返回给qq音乐云端
     *
     * @param nonce 随机字符串
     * @return 加密后的数据
     */
    public static String getEncryptString(String nonce) {
        // A null or empty nonce yields "" before any key is touched, so callers must treat "" as
        // failure rather than as a valid payload.
        if (nonce == null || nonce.isEmpty()) {
            MvLog.error(TAG, "getEncryptString nonce isEmpty");
            return "";
        }
        // EfsContentChannel needs an application context to decrypt the stored key; without one
        // the method returns "".
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (context == null) {
            MvLog.error(TAG, "getEncryptString context null");
            return "";
        }
        try {
            // The stored key is Base64-decoded, decrypted by EfsContentChannel and read as a UTF-8
            // string that RsaUtils takes as the private key; this is repeated on every call, and
            // nothing is cached.
            byte[] contentDecryptInfo =
                EfsContentChannel.contentDecrypt(context, Base64.decode(OPENID_APP_PRIVATE_KEY_ENCRYPT, Base64.DEFAULT));
            String sign = RsaUtils.sign(nonce.getBytes(StandardCharsets.UTF_8), new String(contentDecryptInfo, StandardCharsets.UTF_8));
            // The JSON carries three fields, nonce, sign and callbackUrl, and its UTF-8 bytes form
            // the plaintext that is encrypted next.
            JSONObject json = new JSONObject();
            json.put("nonce", nonce);
            json.put("sign", sign);
            json.put("callbackUrl", CALLBACK_URL);
            byte[] encryptData =
                RsaUtils.encryptByPublicKey(json.toString().getBytes(StandardCharsets.UTF_8), QQ_MUSIC_PUBLIC_KEY, MAX_ENCRYPT_BLOCK);
            // A null result from RsaUtils is reported as "", the same as every other failure here.
            if (encryptData == null) {
                MvLog.error(TAG, "getEncryptString encryptData null");
                return "";
            }
            // Base64.DEFAULT wraps output at 76 characters and ends with a newline, so the
            // receiver must accept line breaks in the string.
            return Base64.encodeToString(encryptData, Base64.DEFAULT);
        } catch (JSONException
                | NoSuchAlgorithmException
                | InvalidKeySpecException
                | InvalidKeyException
                | SignatureException
                | NoSuchPaddingException exception) {
            // Key, signature and JSON errors all fall through to the shared return of "" below.
            MvLog.error(TAG, "getEncryptString exception");
        } catch (EfsException exception) {
            MvLog.error(TAG, "getEncryptString EfsException");
        }
        return "";
    }

    /**
     * 使用本地的私钥进行解密
     *
     * @param encryptString 加密串
     * @return 解密后的串
     */
    public static String decryptQqMusicEncryptString(String encryptString) {
        // Empty or null input returns "" without decrypting the private key.
        if (TextUtils.isEmpty(encryptString)) {
            MvLog.error(TAG, "decryptQqMusicEncryptString context null");
            return "";
        }
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (context == null) {
            MvLog.error(TAG, "decryptQqMusicEncryptString context null");
            return "";
        }
        try {
            byte[] contentDecryptInfo =
                EfsContentChannel.contentDecrypt(context, Base64.decode(OPENID_APP_PRIVATE_KEY_ENCRYPT, Base64.DEFAULT));
            // The input is Base64-decoded and then decrypted with the app's own private key in
            // MAX_DECRYPT_BLOCK-sized blocks; a null result becomes "".
            byte[] encryptData =
                RsaUtils.decryptByPrivateKey(Base64.decode(encryptString, Base64.DEFAULT), new String(contentDecryptInfo, StandardCharsets.UTF_8), MAX_DECRYPT_BLOCK);
            if (encryptData != null) {
                return new String(encryptData, StandardCharsets.UTF_8);
            }
            return "";
        } catch (NoSuchAlgorithmException
                | InvalidKeySpecException
                | InvalidKeyException
                | NoSuchPaddingException exception) {
            MvLog.error(TAG, "decryptQqMusicEncryptString exception");
        } catch (EfsException exception) {
            MvLog.error(TAG, "decryptQqMusicEncryptString EfsException");
        }
        return "";
    }

    /**
     * 验签使用qq公钥验签，判断是否是qq音乐的签名
     *
     * @param sign  使用私钥进行签名的串
     * @param nonce 随机字符串
     * @return 是否签名成功
     */
    public static boolean checkQqMusicSign(String sign, String nonce) {
        MvLog.debug(TAG, "sign:" + sign + ", nonce:" + nonce);
        // Either argument being null returns false without calling RsaUtils.
        if (sign == null || nonce == null) {
            return false;
        }
        try {
            // True only when sign verifies over the UTF-8 bytes of nonce against the QQ Music
            // public key; verification errors fall through to false.
            boolean isQqMusic = RsaUtils.verify(nonce.getBytes(StandardCharsets.UTF_8), QQ_MUSIC_PUBLIC_KEY, sign);
            MvLog.debug(TAG, "isQqMusic:" + isQqMusic);
            return isQqMusic;
        } catch (NoSuchAlgorithmException
                | InvalidKeySpecException
                | InvalidKeyException
                | SignatureException exception) {
            MvLog.error(TAG, "checkQqMusicSign exception");
        }
        return false;
    }

    /**
     * 设置qq音乐返回的结果给openId获取使用
     *
     * @param qqMusicAuthResult qq音乐返回的结果
     */
    public static void setQqMusicAuthResult(QqMusicAuthResult qqMusicAuthResult) {
        // Replaces the cached result, and passing null resets the accessors to "" and false. The
        // volatile write publishes the reference to other threads, but setter calls made on the
        // object afterwards are not covered by it, so the object should be filled in before it is
        // passed.
        OpenIdHelper.qqMusicAuthResult = qqMusicAuthResult;
    }

    /**
     * 获取qq音乐返回的openId
     *
     * @return qq音乐返回的openId
     */
    public static String getQqMusicOpenId() {
        if (qqMusicAuthResult == null) {
            return "";
        }
        // Returns whatever the result holds, which is null if setOpenId was never called on it.
        return qqMusicAuthResult.getOpenId();
    }

    /**
     * 获取qq音乐返回的openToken
     *
     * @return qq音乐返回的openToken
     */
    public static String getQqMusicOpenToken() {
        if (qqMusicAuthResult == null) {
            return "";
        }
        return qqMusicAuthResult.getOpenToken();
    }

    /**
     * openId是否还在有效期内，仅在授权结果的过期时间之前返回true
     *
     * @return true 激活，false 未激活
     */
    public static boolean isQqMusicOpenIdActivated() {
        if (qqMusicAuthResult == null) {
            return false;
        }
        // Time is compared in whole seconds, so expireTime must also be in epoch seconds; a
        // default expireTime of 0 is never active.
        long currentTime = System.currentTimeMillis() / 1000L;
        long expireTime = qqMusicAuthResult.getExpireTime();
        MvLog.debug(TAG, "currentTime:" + currentTime + ", expireTime:" + expireTime);
        // Strictly less than: with expireTime 5000, a current time of 4999 gives true and 5000
        // gives false.
        return currentTime < expireTime;
    }
}

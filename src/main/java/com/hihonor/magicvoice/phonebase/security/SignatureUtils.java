/*
 * Checks that an app package is signed with an expected certificate by comparing lowercase hex
 * SHA-256 digests of the package's signing certificates against a target string.
 * isActivityInvokerChecked takes the referrer string held in the Activity's mReferrer field, read
 * by reflection, as the package name and hands it to isSignatureChecked. isSignatureChecked gets
 * the digest list from getSignature and returns true if any entry matches, ignoring case. Null
 * input, a missing package, or a reflection or digest error ends in false or an empty list rather
 * than an exception.
 */
package com.hihonor.magicvoice.phonebase.security;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.text.TextUtils;

import com.hihonor.magicvoice.common.log.MvLog;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * SignatureUtils
 *
 */
public class SignatureUtils {
    /**
     * QQ音乐签名
     */
    public static final String QQ_MUSIC_SIGNATURE
        = "BF3DB8C6CBBF11104EB62FC20E9DFB27B37445D84BDB529241ED498B0044FA1E";

    private static final String TAG = "SignatureUtils";

    /**
     * Mask that turns a signed byte into 0..255 before hex conversion; without it, byte -1 would
     * print as ffffffff instead of ff.
     */
    private static final int HEX = 0xFF;

    /**
     * Number of hex digits per byte; a one-digit result gets a leading zero so every byte yields
     * exactly two characters.
     */
    private static final int HEX_LENGTH = 2;

    private static final String EMPTY_STRING = "";

    private SignatureUtils() {
    }

    /**
     * bytesToHexString
     *
     * @param bytes bytes
     * @return hex string
     */
    public static String bytesToHexString(byte [] bytes) {
        // Null or empty input gives an empty string, never null.
        if (bytes == null || bytes.length == 0) {
            return EMPTY_STRING;
        }

        StringBuilder stringBuilder = new StringBuilder();
        String tmp;
        for (int i = 0; i < bytes.length; i++) {
            // 将每个字节与0xFF进行与运算，然后转化为10进制，然后借助于Integer
            // 再转化为16进制
            tmp = Integer.toHexString(HEX & bytes[i]);
            // Example: bytes {0x0A, (byte) 0xFF} give "a", padded to "0a", then "ff", so the
            // result is "0aff". Output is lowercase and twice the input length.
            if (tmp.length() < HEX_LENGTH) {
                /*
                 * 如果是1位的话，补0 因为一个字节表示两个十六进制 所以一个字节不够的话，
                 * 在前面补一个0 这里在前面补的是0便于查看
                 */
                stringBuilder.append(0);
            }
            stringBuilder.append(tmp);
        }
        return stringBuilder.toString();
    }

    /**
     * 初始化SDK调用真伪校验
     *
     * @param activity        activity
     * @param targetSignature targetSignature
     * @return true or false
     */
    public static boolean isActivityInvokerChecked(Activity activity, String targetSignature) {
        if (activity == null) {
            MvLog.error(TAG, "isActivityInvokerChecked false, activity is null");
            return false;
        }
        if (TextUtils.isEmpty(targetSignature)) {
            MvLog.error(TAG, "isActivityInvokerChecked false, targetSignature is null");
            return false;
        }
        // An empty referrer fails the check. That happens when the field is missing or
        // inaccessible, or when its value is not a String.
        String activityInvoker = reflectGetReferrer(activity);
        if (TextUtils.isEmpty(activityInvoker)) {
            MvLog.error(TAG, "isActivityInvokerChecked false, get referrer is null");
            return false;
        }
        // The activity itself serves as the Context for the package lookup.
        return isSignatureChecked(activity, activityInvoker, targetSignature);
    }

    /**
     * 某个包名的签名校验
     *
     * @param context         context
     * @param invokePkg       invokePkg
     * @param targetSignature targetSignature
     * @return true or false
     */
    public static boolean isSignatureChecked(Context context, String invokePkg,
        String targetSignature) {
        if (context == null) {
            MvLog.error(TAG, "isSignatureChecked false, context is null");
            return false;
        }
        if (TextUtils.isEmpty(invokePkg)) {
            MvLog.error(TAG, "isSignatureChecked false, packageName is null");
            return false;
        }
        if (TextUtils.isEmpty(targetSignature)) {
            MvLog.error(TAG, "isSignatureChecked false, targetSignature is null");
            return false;
        }
        // Stays false when getSignature returns no digests, for example when the package is not
        // installed.
        boolean result = false;
        List<String> signatures = getSignature(context, invokePkg);
        for (String sign : signatures) {
            // equalsIgnoreCase lets an upper-case target match the lower-case hex produced by
            // bytesToHexString.
            if (targetSignature.equalsIgnoreCase(sign)) {
                result = true;
                break;
            }
        }
        MvLog.info(TAG, invokePkg + " isSignatureChecked:" + result);
        return result;
    }

    /**
     * Returns the SHA-256 digest, as hex, of each certificate in the package's signing certificate
     * history. Returns an empty list, never null, when any step finds nothing or throws.
     */
    private static List<String> getSignature(Context context, String invokePkg) {
        List<String> signatureList = new ArrayList<>();
        if (context == null) {
            return signatureList;
        }
        if (TextUtils.isEmpty(invokePkg)) {
            return signatureList;
        }
        try {
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                return signatureList;
            }
            // GET_SIGNING_CERTIFICATES is the flag that fills info.signingInfo, which the steps
            // below read.
            PackageInfo info = context.getPackageManager().getPackageInfo(invokePkg,
                    PackageManager.GET_SIGNING_CERTIFICATES);
            if (info == null) {
                return signatureList;
            }
            SigningInfo signingInfo = info.signingInfo;
            if (signingInfo == null) {
                return signatureList;
            }
            Signature[] signature = signingInfo.getSigningCertificateHistory();
            if (signature == null || signature.length == 0) {
                return signatureList;
            }
            for (int i = 0; i < signature.length; i++) {
                // A fresh digest per certificate, and digest() finishing each hash, keep every
                // entry's hash independent of the others.
                MessageDigest md = MessageDigest.getInstance("SHA256");
                Signature sign = signature[i];
                // Null entries are skipped, so the list can be shorter than the history.
                if (sign == null) {
                    continue;
                }

                md.update(sign.toByteArray());
                signatureList.add(SignatureUtils.bytesToHexString(md.digest()));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException exception) {
            MvLog.info(TAG, "getSignature exception");
        }

        return signatureList;
    }

    /**
     * Reads the non-public mReferrer field declared in android.app.Activity. Returns an empty
     * string when the activity is null, the lookup throws, or the value is not a String.
     */
    private static String reflectGetReferrer(Activity activity) {
        String refer = EMPTY_STRING;
        if (activity == null) {
            return refer;
        }
        try {
            Class<?> activityclz = Class.forName("android.app.Activity");
            Field fieldReferrer = activityclz.getDeclaredField("mReferrer");
            // Needed because the field is not public; without it, get() throws
            // IllegalAccessException.
            fieldReferrer.setAccessible(true);

            Object referrer = fieldReferrer.get(activity);
            if (referrer instanceof String) {
                refer = (String) referrer;
            }
        } catch (ClassNotFoundException | IllegalAccessException | NoSuchFieldException re) {
            MvLog.error(TAG, "reflectGetReferrer Exception");
        }
        return refer;
    }
}

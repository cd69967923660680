/*
 * Builds an identity digest of the calling app: one SHA-256 hash over its package name and every
 * signing certificate it reports. Changing the order of the updates, or the signer order, changes
 * the result. An empty string means the algorithm lookup, the package lookup, or the signer list
 * failed.
 */
package com.hihonor.searchservice.tools;

import com.hihonor.searchservice.common.util.HashUtil;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 搜索通用鉴权工具类
 *
 */
public class SearchCommonAuthUtil {
    private static final String ALG_AUTH = "SHA256";

    /**
     * 计算当前包名与签名的摘要
     *
     * @param context 应用上下文
     * @return 摘要字符串，失败时为空字符串
     */
    public static String getCallingPkg(Context context) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(ALG_AUTH);
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
            Signature[] signatures = packageInfo.signingInfo.getApkContentsSigners();
            if (signatures != null && signatures.length != 0) {
                // The package name bytes go in first and each signer's bytes follow in array
                // order, all in one digest.
                messageDigest.update(packageName.getBytes(StandardCharsets.UTF_8));
                for (Signature signature : signatures) {
                    messageDigest.update(signature.toByteArray());
                }
                return HashUtil.bytesToString(messageDigest.digest());
            }
            // An app with a null or empty signer array gets "" here, the same value as a failed
            // lookup.
            return "";
        } catch (NoSuchAlgorithmException | PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}

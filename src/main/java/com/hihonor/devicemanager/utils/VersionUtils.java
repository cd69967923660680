/*
 * Checks that the PKGNAME package is installed and that the SHA-256 digest of its first signing
 * certificate matches the "honor_system_signal" entry of a bundled assets whitelist, and only then
 * reads its version name. Every version getter goes through that check first, so an unverified
 * package reads as absent. Failures come back as null, -1, false or "" instead of exceptions.
 */
package com.hihonor.devicemanager.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 判断系统iConnect版本的工具类
 */
public class VersionUtils {
    /**
     * Lowercase hex digits, indexed by a 4-bit value.
     */
    private static final char[] HEX_ARRAY = "0123456789abcdef".toCharArray();
    private static final String PKGNAME = "com.hihonor.iconnect";

    /**
     * 系统iConnect已安装，且其签名与assets白名单中"honor_system_signal"条目一致时返回true
     */
    public static boolean isSystemiConnectExists(Context context) {
        try (InputStream inputStream = context.getAssets().open("com_hihonor_cloudlink_whitelist.json")) {
            // Throws NameNotFoundException when the package is absent, so the catch returns false
            // before any JSON is parsed.
            context.getPackageManager().getPackageInfo(PKGNAME, 0);

            // The buffer is sized from available(), and a read of zero bytes or end of stream
            // counts as no whitelist.
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            int length = inputStream.read(buffer);
            if (length <= 0) {
                return false;
            }
            String json = new String(buffer, 0, size, StandardCharsets.UTF_8);
            JSONObject obj = new JSONObject(json);

            // getJSONArray throws JSONException when the key is missing, so a malformed whitelist
            // yields false.
            JSONArray jsonArray = obj.getJSONArray("whitelist");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject ntfObj = (JSONObject) jsonArray.get(i);
                if (ntfObj != null) {
                    String name = ntfObj.optString("packageName", "");
                    String signStr = ntfObj.optString("signature", "");
                    // Only marker entries are compared, and the first one whose signature matches
                    // returns true, so several marker entries act as alternatives.
                    if (name.equals("honor_system_signal")) {
                        String pkgName = PKGNAME;
                        String sig256 = getPackageSignature(context, pkgName);
                        // Case is ignored, so uppercase hex in the whitelist still matches the
                        // lowercase digest.
                        if (signStr.equalsIgnoreCase(sig256)) {
                            return true;
                        }
                    }
                }
            }
        } catch (IOException | JSONException | PackageManager.NameNotFoundException e) {
            return false;
        }
        return false;
    }

    /**
     * Returns null when verification fails, or when the package is gone by the second lookup.
     */
    public static String getSystemiConnectVersionName(Context context) {
        if (!isSystemiConnectExists(context)) {
            return null;
        }
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(PKGNAME, 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }


    /**
     * 取"a.b.c.d"格式版本号中的第part段（0~3），格式不符时返回-1
     */
    public static int getVersionPart(String versionName, int part) {
        // Example: "12.0.100.1002" with part 2 splits into four segments and returns 100, while
        // "1.2.3" returns -1.
        if (part < 0 || part > 3) {
            return -1;
        }

        String[] parts = versionName.split("\\.");
        if (parts.length != 4) {
            return -1;
        }
        try {
            // A non-numeric segment such as "1a" makes parseInt throw, which becomes -1.
            return Integer.parseInt(parts[part]);
        } catch (Exception e) {
            return -1;
        }
    }

    public static int getSystemiConnectMajor(Context context) {
        String versionName = getSystemiConnectVersionName(context);
        if (versionName == null) {
            return -1;
        }
        return getSystemiConnectMajor(versionName);
    }

    /**
     * Major is the third segment, index 2.
     */
    public static int getSystemiConnectMajor(String versionName) {
        return getVersionPart(versionName, 2);
    }

    public static int getSystemiConnectMinor(Context context) {
        String versionName = getSystemiConnectVersionName(context);
        if (versionName == null) {
            return -1;
        }
        return getSystemiConnectMinor(versionName);
    }

    /**
     * Minor is the fourth segment, index 3.
     */
    public static int getSystemiConnectMinor(String versionName) {
        return getVersionPart(versionName, 3);
    }

    public static boolean isSystemiConnectAvailable(Context context) {

        String versionName = getSystemiConnectVersionName(context);
        if (versionName == null) {
            return false;
        }

        int major = getSystemiConnectMajor(versionName);
        int minor = getSystemiConnectMinor(versionName);

        // Example: "12.0.100.1000" gives true, "12.0.101.2000" gives false because major must
        // equal 100 exactly, and -1 from a bad format fails both tests.
        return major == 100 && minor >= 1000;
    }

    /**
     * Returns the lowercase SHA-256 hex of the first certificate, "" for a missing context, name,
     * package or signature, and null if SHA-256 is unavailable.
     */
    public static String getPackageSignature(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return "";
        }

        Signature[] signs = null;
        PackageManager pm = context.getPackageManager();
        try {
            // Below API 28, signs stays null and the method returns "".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo packageInfo = pm.getPackageInfo(packageName,
                        PackageManager.GET_SIGNATURES);
                if (packageInfo == null) {
                    return "";
                }
                signs = packageInfo.signatures;
            }
            if (signs == null) {
                return "";
            }
            if (signs.length == 0) {
                return "";
            }
            byte[] signature = signs[0].toByteArray();
            return byteArrayToHexString(getSignature(signature, "SHA-256"));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * An unknown algorithm yields an empty array, which byteArrayToHexString turns into null.
     */
    public static byte[] getSignature(byte[] messageBytes, String digestType) {
        try {
            MessageDigest md = MessageDigest.getInstance(digestType);
            md.update(messageBytes, 0, messageBytes.length);
            return md.digest();
        } catch (NoSuchAlgorithmException e) {
            return new byte[0];
        }
    }

    /**
     * Each byte becomes two characters, high nibble first: 0x3F gives "3f".
     */
    public static String byteArrayToHexString(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        char[] hexChars = new char[data.length * 2];

        for (int j = 0; j < data.length; j++) {
            // The mask drops sign extension, so (byte) 0xA0 becomes 160 and maps to "a0".
            int v = data[j] & 0xFF;
            hexChars[j * 2] = HEX_ARRAY[v >>> 4];
            hexChars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
        }
        return new String(hexChars);
    }
}

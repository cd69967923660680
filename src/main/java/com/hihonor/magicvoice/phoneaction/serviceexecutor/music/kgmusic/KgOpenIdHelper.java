/*
 * Builds the signed Bundle for music platform requests. getEncryptString reads the host app's
 * version code through the assistant's application context and takes the current time in whole
 * seconds. It puts the app id, version, client name and timestamp into the Bundle, then adds an
 * MD5 sign over the id, key, version and timestamp.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.music.kgmusic;

import android.content.Context;
import android.os.Bundle;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.phonebase.util.Md5Util;
import com.hihonor.magicvoice.phonebase.util.PackageUtil;

/**
 * kg music
 */
public class KgOpenIdHelper {
    // kg music platform id
    private static final String APP_ID_ENCRYPT = "dj2cFXtI3gRCz8Eh2xigKw==HijDU_ijrygtSjt7MaKQ4w==";

    private static final String APP_ID = "YOUR_APP_ID";

    // kg music platform key
    private static final String APP_KEY_ENCRYPT =
            "RU2O_kWzusZcaeypZ9n8ow==Q0rNMoTA_XeuJRZGcIfUU4wNnXWG0ZoXlVM03L852uEwJI-rDbLWwyQEFpIIwsh1";

    private static final String APP_KEY = "YOUR_APP_KEY";

    /**
     * app name
     */
    public static final String APP_NAME = "YOUR_CLIENT_NAME";

    /**
     * Time delay
     */
    private static final long TIME_DELAY = 1000;

    private static final String TAG = KgOpenIdHelper.class.getSimpleName();

    private KgOpenIdHelper() {

    }

    /**
     * Get encrypted string about kg music
     * @param isNumTimeStamp : boolean  Format of transmitted time.
     * @return : Bundle
     */
    public static Bundle getEncryptString(boolean isNumTimeStamp) {
        Bundle params = new Bundle();
        params.putString("appid", APP_ID);
        Context mContext = IAssistantConfig.getInstance().getAppContext();
        long appVersion = PackageUtil.getAppLongVersionCode(mContext, mContext.getPackageName());
        // Integer division drops the milliseconds, so 12345678 ms becomes 12345. The same value
        // goes into both the Bundle and the sign, which keeps them consistent.
        long timeStamp = System.currentTimeMillis() / TIME_DELAY;
        params.putString("ver", String.valueOf(appVersion));
        params.putString("client", APP_NAME);
        // The flag only changes the timestamp's Bundle type, long versus String; the signed text
        // uses the same decimal digits either way.
        if (isNumTimeStamp) {
            params.putLong("timestamp", timeStamp);
        } else {
            params.putString("timestamp", String.valueOf(timeStamp));
        }
        StringBuilder stringBuilder = new StringBuilder();
        // APP_KEY appears only inside the hashed text, never in the Bundle itself.
        stringBuilder.append(APP_ID).append(APP_KEY).append(appVersion).append(timeStamp);
        String sign = Md5Util.getMd5OfStr(stringBuilder.toString());
        params.putString("sign", sign);
        return params;
    }
}

/*
 * Starts activities in another app by URI and reports the outcome. startCloudMusicProcess builds a
 * small JSON start command, URL-encodes it into the query of a cmapi URI and sends a VIEW intent
 * to the given package, returning a status code. startCloudMusicRecognize hands a fixed identify
 * deeplink to CommonUtils.processStartActivity. The class holds no state and cannot be
 * instantiated.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.music.netease;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.utils.CommonUtils;
import com.dorbebex.hiassistant.platform.commonaction.payload.command.Deeplink;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class NeteaseCommonCmd {
    private static final String TAG = "NeteaseCommonCmd";

    private static final String UTF_8 = "utf-8";
    private static final String CM_API_URL = "cmapi://music.163.com/aidl?p=%s";
    private static final String CM_IDENTIFY_DEEPLINK_URL = "orpheus://identify?jumprefer"
            + "=%7B%22spm%22%3A%22yoyo%22%7D&dls=bf2a";

    private NeteaseCommonCmd() {
    }

    /**
     * Returns -1 when the context or its package name is missing, or when building, encoding or
     * launching throws; returns 2 when no activity handles the intent; returns 1 once
     * startActivity returns normally.
     */
    public static int startCloudMusicProcess(Context context, String aPackage) {
        String url;
        if (context == null || TextUtils.isEmpty(context.getPackageName())) {
            return -1;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(NeteaseConstants.KEY_CMD, "start");
            jsonObject.put(NeteaseConstants.KEY_ACTION, 0);
            jsonObject.put(NeteaseConstants.KEY_PACKAGE_NAME, context.getPackageName());
            // Encoding keeps the JSON braces, quotes and colons from breaking the URI query, e.g.
            // a brace becomes %7B and a quote %22 before the result replaces %s.
            String encodeParams = URLEncoder.encode(jsonObject.toString(), UTF_8);
            url = String.format(Locale.ENGLISH, CM_API_URL, encodeParams);
            Intent intent = new Intent();
            // Android requires NEW_TASK when starting an activity from a context that may not be
            // an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // 设置目标App包名
            intent.setPackage(aPackage);
            context.startActivity(intent);
        } catch (JSONException | UnsupportedEncodingException
                | SecurityException | ActivityNotFoundException e) {
            MvLog.error(TAG, "[startCloudMusicProcess] exception");
            // The missing-activity case gets its own code so callers can tell an absent target
            // from other failures.
            if (e instanceof ActivityNotFoundException) {
                return 2;
            }
            return -1;
        }

        return 1;
    }

    /**
     * Returns nothing, so any launch failure is left to CommonUtils; packageName is passed through
     * unchecked.
     */
    public static void startCloudMusicRecognize(String packageName) {
        Deeplink deeplink = new Deeplink();
        deeplink.setUrl(CM_IDENTIFY_DEEPLINK_URL);
        deeplink.setPackageName(packageName);
        CommonUtils.processStartActivity(deeplink);
    }
}

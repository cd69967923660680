// Stand-in for the QQ Music third-party SDK's com.tencent.qqmusic.third.api.contract.CommonCmd,
// which no registry serves. It starts the QQ Music app the way the SDK does, through intents.
package com.tencent.qqmusic.third.api.contract;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Commands that hand over to the QQ Music app.
 */
public final class CommonCmd {
    private static final String TAG = "CommonCmd";

    private static final String QQ_MUSIC_PACKAGE = "com.tencent.qqmusic";

    private CommonCmd() {
    }

    /**
     * Asks the QQ Music app to check this caller; the app answers by opening callbackUrl with "ret".
     *
     * @param context any context
     * @param appId the app id issued by QQ Music
     * @param packageName this app's package
     * @param encryptString the signed nonce
     * @param callbackUrl where the app answers
     */
    public static void verifyCallerIdentity(Context context, String appId, String packageName, String encryptString,
            String callbackUrl) {
        Uri uri = Uri.parse("qqmusic://qq.com/other/openid").buildUpon()
                .appendQueryParameter("appId", appId)
                .appendQueryParameter("packageName", packageName)
                .appendQueryParameter("encryptString", encryptString)
                .appendQueryParameter("callbackUrl", callbackUrl)
                .build();
        start(context, new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Starts the QQ Music app's process in the background.
     *
     * @param context any context
     * @param packageName the caller's package
     * @param adTag the caller's tag
     */
    public static void startQQMusicProcess(Context context, String packageName, String adTag) {
        Uri uri = Uri.parse("qqmusic://qq.com/other/start").buildUpon()
                .appendQueryParameter("p", packageName)
                .appendQueryParameter("adTag", adTag)
                .build();
        start(context, new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Opens the QQ Music app's sign-in page; the app answers by opening callbackUrl.
     *
     * @param context any context
     * @param packageName the caller's package
     * @param callbackUrl where the app answers
     */
    public static void loginQQMusic(Context context, String packageName, String callbackUrl) {
        Uri uri = Uri.parse("qqmusic://qq.com/other/login").buildUpon()
                .appendQueryParameter("packageName", packageName)
                .appendQueryParameter("callbackUrl", callbackUrl)
                .build();
        start(context, new Intent(Intent.ACTION_VIEW, uri));
    }

    private static void start(Context context, Intent intent) {
        intent.setPackage(QQ_MUSIC_PACKAGE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "QQ Music not installed");
        }
    }
}

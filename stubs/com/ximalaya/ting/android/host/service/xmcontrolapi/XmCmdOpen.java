// Stand-in for the Ximalaya app SDK's com.ximalaya.ting.android.host.service.xmcontrolapi.XmCmdOpen,
// which no registry serves.
package com.ximalaya.ting.android.host.service.xmcontrolapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Opens the Ximalaya app on a link.
 */
public final class XmCmdOpen {
    private static final String TAG = "XmCmdOpen";

    private XmCmdOpen() {
    }

    /**
     * Starts the Ximalaya app on the given link.
     *
     * @param context any context
     * @param url the app link
     */
    public static void startXm(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage("com.ximalaya.ting.android");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "Ximalaya not installed");
        }
    }
}

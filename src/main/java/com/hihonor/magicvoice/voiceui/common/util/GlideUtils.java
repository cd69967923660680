package com.hihonor.magicvoice.voiceui.common.util;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;

/**
 * utils for glide
 */
public class GlideUtils {
    private static final String TAG = "GlideUtils";

    private GlideUtils() {
    }

    /**
     * display image to imageView.
     *
     * @param context   context.
     * @param uri       uri.
     * @param replaceId default icon id.
     * @param target    imageView.
     */
    public static void displayImage(Context context, Uri uri, int replaceId, ImageView target) {
        // If any argument is null, nothing is loaded. replaceId serves as both the placeholder and
        // the error image.
        if (context == null || uri == null || target == null) {
            return;
        }
        Glide.with(context).load(uri).placeholder(replaceId).error(replaceId).into(target);
    }

    /**
     * clear glide caches.
     *
     * @param context context.
     */
    public static void clearGlideCaches(Context context) {
        MvLog.debug(TAG, "clearGlideCaches.");
        if (context == null) {
            return;
        }
        // {@link Glide#clearDiskCache()}： 这个方法需要在后台线程中调用，因此最好在线程池里面调用。
        Glide.get(context).clearMemory();
        PlatformAppMgr.Tools.THREAD_POOL.execute(
            () -> Glide.get(context).clearDiskCache(),
            "clearGlideCaches");
    }
}

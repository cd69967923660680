/*
 * Keeps one MediaProjection in a static field so other code in the process can set it and fetch it
 * later; it is null until set.
 */
package com.hihonor.magicvoice.caption.utils;

import android.media.projection.MediaProjection;

/**
 * 屏幕录制工具类
 *
 */
public class MediaProjectionUtil {
    private static MediaProjection sMediaProjection;

    public static MediaProjection getMediaProjection() {
        return sMediaProjection;
    }

    public static void setMediaProjection(MediaProjection mediaProjection) {
        sMediaProjection = mediaProjection;
    }
}

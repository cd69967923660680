package com.hihonor.intelligent.util;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.IOException;

/**
 * Audio file facts the offline recognition needs.
 */
public final class AudioUtil {
    private static final String TAG = "AudioUtil";

    private AudioUtil() {
    }

    /**
     * Length of an audio file in milliseconds; 0 when it can't be read.
     *
     * @param path file path
     * @return duration in ms
     */
    public static int getDuration(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return TextUtils.isEmpty(duration) ? 0 : Integer.parseInt(duration);
        } catch (IllegalArgumentException | SecurityException e) {
            LogUtil.error(TAG, "getDuration fail: " + e.getClass().getSimpleName());
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                LogUtil.error(TAG, "release fail");
            }
        }
    }
}

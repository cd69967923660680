package com.hihonor.magicvoice.voiceui.common.util;

import android.content.Context;

public class TextTipsUtils {
    private static final String TAG = "TextTipsUtils";

    private TextTipsUtils() {
    }

    /*
     * getAsrNoResultArray
     *
     * @param context context
     * @param resId string array resource id
     * @return String[]
     */
    public static String[] getAsrNoResultArray(Context context, int resId) {
        // A null context yields an empty array, not null. An unknown resId throws
        // Resources.NotFoundException.
        if (context == null) {
            return new String[0];
        }
        return context.getResources().getStringArray(resId);
    }
}

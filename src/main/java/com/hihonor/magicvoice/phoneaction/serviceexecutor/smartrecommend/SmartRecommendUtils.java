/*
 * Sets the value column of one seeded smartrecommend row to 1 through the content resolver,
 * choosing the "phone" or "clock" row from an integer type code. The update never inserts, so it
 * has an effect only after the database helper has seeded those rows.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.smartrecommend;

import android.content.ContentValues;
import android.content.Context;

import com.hihonor.magicvoice.common.log.MvLog;

/**
 * SmartRecommendUtils
 */
public class SmartRecommendUtils {
    /**
     * SMART_RECOMMEND_TYPE_PHONE
     */
    public static final int SMART_RECOMMEND_TYPE_PHONE = 1;
    /**
     * TAG
     */
    public static final String TAG = "SmartRecommendUtils";
    /**
     * Private, while the phone code is public, so outside code can name only the phone case by
     * constant.
     */
    private static final int SMART_RECOMMEND_TYPE_CLOCK = 2;

    private SmartRecommendUtils() {

    }

    /**
     * updateSmartRecommendValue
     *
     * @param context context
     * @param type    type
     */
    public static void updateSmartRecommendValue(Context context, int type) {
        if (context == null) {
            MvLog.debug(TAG, "content is null");
            return;
        }
        ContentValues values = new ContentValues();
        // One ContentValues object serves both branches; this method writes no value other than 1.
        values.put(SmartRecommendProvider.SmartRecommend.SMART_RECOMMEND_VALUE, 1);
        int code = 0;
        try {
            // Example: type 1 updates the row whose type is "phone", type 2 updates the "clock"
            // row, and any other code only logs, leaving code at 0.
            if (type == SMART_RECOMMEND_TYPE_PHONE) {
                code = context.getContentResolver().update(SmartRecommendProvider.SmartRecommend.SMART_RECOMMEND_URI,
                    values, SmartRecommendProvider.SmartRecommend.SMART_RECOMMEND_TYPE + " = ?",
                    new String[]{ "phone" });
            } else if (type == SMART_RECOMMEND_TYPE_CLOCK) {
                code = context.getContentResolver().update(SmartRecommendProvider.SmartRecommend.SMART_RECOMMEND_URI,
                    values, SmartRecommendProvider.SmartRecommend.SMART_RECOMMEND_TYPE + " = ?",
                    new String[]{ "clock" });
            } else {
                MvLog.debug(TAG, "type =" + type);
            }
        } catch (SecurityException e) {
            // The exception is logged and swallowed, leaving code at 0, so the log cannot tell a
            // failure apart from an update that matched no row.
            MvLog.error(TAG, "security exception");
        }
        MvLog.debug(TAG, "code =" + code);
    }
}

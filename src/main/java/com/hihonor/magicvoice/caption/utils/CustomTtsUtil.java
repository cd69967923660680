/*
 * Queries a content provider for custom TTS voice feature IDs and keeps static state around them:
 * a cached tone list and a start index. queryCustomTts reads the FEATURE_ID column of every row
 * into a new list. It returns an empty list when the context, the cursor or the column is missing.
 * Callers can store the result with cacheToneList and read it back with getCachedToneList. The
 * start index is plain get/set state that starts at 2.
 */
package com.hihonor.magicvoice.caption.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.hihonor.magicvoice.common.log.MvLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * TTS工具类
 *
 */

public class CustomTtsUtil {
    /**
     * TTS路径
     */
    public static final String CUSTOM_TTS_ACTION =
            "com.hihonor.aipluginengine.personaltts.TARGET_APP_ACTION";

    /**
     * TTS分离包名
     */
    public static final String CUSTOM_TTS_PACKAGE =
            "com.hihonor.aipluginengine";

    /**
     * TTS接口
     */
    public static final String TTS_AUTHORITY =
            "content://com.hihonor.aipluginengine.personaltts.provider/feature";

    /**
     * Upper bound in ms for the latch wait in queryCustomTts.
     */
    private static final long TIME_OUT = 10000L;

    private static final String TAG = CustomTtsUtil.class.getSimpleName();

    private static int startIndex = 2;

    /**
     * Holds the very list passed to cacheToneList, not a copy, so later changes to that list show
     * through getCachedToneList.
     */
    private static List<String> mToneList = new ArrayList<>();

    private CustomTtsUtil() {
    }

    /**
     * toneList 缓存
     *
     * @param toneList 音色列表
     */
    public static void cacheToneList(List<String> toneList) {
        mToneList = toneList;
    }

    /**
     * 获取缓存中 toneList
     *
     * @return 音色列表
     */
    public static List<String> getCachedToneList() {
        return mToneList;
    }

    /**
     * this is jumping index
     *
     * @return int
     */
    public static int getCustomTtsStartIndex() {
        return startIndex;
    }

    /**
     * reset index
     *
     * @param index start index
     */
    public static void setCustomTtsStartIndex(int index) {
        startIndex = index;
    }

    /**
     * 获取有哪些音色
     *
     * @param context 上下文
     * @param uri     路径
     * @return 字符串
     */
    public static List<String> queryCustomTts(Context context, String uri) {
        if (context == null) {
            MvLog.error(TAG, "context is null");
            return new ArrayList<>(0);
        }

        CountDownLatch countDownLatch = new CountDownLatch(1);
        List<String> toneList = new ArrayList<>();
        Cursor cursor = null;
        try {
            MvLog.info(TAG, "queryCustomTts start");
            // The URI string is used as given, with no projection, selection or sort order, so
            // every column and row comes back.
            cursor = context.getContentResolver().query(Uri.parse(uri), null, null, null);
            if (cursor == null) {
                MvLog.warn(TAG, "queryCustomTts: cursor is null");
                return new ArrayList<>(0);
            }
            int featureIndex = cursor.getColumnIndex("FEATURE_ID");
            if (featureIndex < 0) {
                MvLog.warn(TAG, "queryCustomTts: index is invalid");
                return new ArrayList<>(0);
            }
            // Appends each row's FEATURE_ID in cursor order; null values and duplicates are kept
            // as they are.
            while (cursor.moveToNext()) {
                toneList.add(cursor.getString(featureIndex));
            }
            MvLog.info(TAG, "queryCustomTts end, toneList size is " + toneList.size());
        } catch (SecurityException | IllegalArgumentException e) {
            MvLog.error(TAG, "queryCustomTts fail: an exception occur");
        } finally {
            // Runs on every exit, including the early empty returns, so a non-null cursor is
            // always closed.
            countDownLatch.countDown();
            if (cursor != null) {
                cursor.close();
            }
        }
        try {
            countDownLatch.await(TIME_OUT, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            MvLog.error(TAG, "queryCustomTts fail: an exception occur");
        }
        return toneList;
    }
}

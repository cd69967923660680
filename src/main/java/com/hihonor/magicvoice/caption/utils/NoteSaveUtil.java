/*
 * Saves selected caption text as a new note by inserting one row into a notes content provider. It
 * reports the action, fills a fixed set of note columns, and logs insert failures instead of
 * passing them on.
 */
package com.hihonor.magicvoice.caption.utils;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.caption.report.CaptionReportUtil;
import com.hihonor.magicvoice.common.log.MvLog;

import java.util.UUID;

/**
 * 字幕保存笔记工具类
 *
 */
public class NoteSaveUtil {
    private static final String TAG = "NoteSaveUtil";

    /**
     * Read once, when the class is first loaded; later changes to the configured app context are
     * not picked up.
     */
    private static Context mContext = IAssistantConfig.getInstance().getAppContext();

    /**
     * 将所选字幕保存进笔记
     *
     * @param title       笔记标题
     * @param textContent 字幕内容
     */
    public static void captionSaveToNote(String title, String textContent) {
        CaptionReportUtil.reportCopyOrSave(0);
        ContentValues values = new ContentValues();
        // A fresh random UUID per call means every save creates a separate note, even for
        // identical title and text.
        values.put("uuid", UUID.randomUUID().toString());
        values.put("title", title);
        values.put("type", "2");
        values.put("favorite", 0);
        values.put("has_attachment", 0);
        values.put("dirty", 0);
        values.put("delete_flag", 0);
        // Creation and modification times are read by two separate calls, so they can differ by a
        // millisecond.
        values.put("create_time", System.currentTimeMillis());
        values.put("modify_time", System.currentTimeMillis());
        values.put("delete_time", 0);
        values.put("lock_status", 0);
        values.put("is_top", 0);
        values.put("has_todo", 0);
        values.put("has_record", 0);
        values.put("background", 1);
        values.put("handwrite_background", 0);
        values.put("readonly", 0);
        values.put("max_version", 0);
        values.put("lock_version", 0);
        values.put("coordinate_y", 0);
        // The same raw caption text fills both the content and the search columns.
        values.put("html_content", textContent);
        values.put("search_content", textContent);
        // IllegalArgumentException and SecurityException from the insert are logged and swallowed;
        // the caller gets no success signal.
        try {
            mContext.getContentResolver()
                    .insert(Uri.parse("content://com.hihonor.provider.NotePad.backup/super_notes"), values);
        } catch (IllegalArgumentException e) {
            MvLog.error(TAG, "save2Memo exception");
        } catch (SecurityException e) {
            MvLog.error(TAG, "save2Memo security exception");
        }
    }
}

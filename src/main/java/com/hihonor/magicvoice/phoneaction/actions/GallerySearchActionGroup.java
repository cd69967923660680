/*
 * Handles the Gallery/Search voice action by forwarding the user's original utterance to a gallery
 * search screen through an implicit intent. The float view is removed first. A missing original
 * text, or no activity to receive the action, reports dialog result "2" and returns 4, while a
 * successful start reports "1" and returns 1. The intent carries the text along with fixed flags,
 * a media path and a source marker, under the keys declared below.
 */
package com.hihonor.magicvoice.phoneaction.actions;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.actions.common.PhoneBaseActionGroup;
import com.hihonor.magicvoice.phoneaction.payload.common.GallerySearch;
import com.hihonor.magicvoice.phonebase.action.Action;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;

/**
 * 搜索图片意图
 *
 */
public class GallerySearchActionGroup extends PhoneBaseActionGroup {
    private static final String TAG = "GallerySearchActionGroup";

    /**
     * 跳转图片语音搜索传递参数：要搜索的文本
     */
    private static final String PHOTO_SEARCH_TEXT_KEY = "real_time_search_text";

    private static final String PHOTO_MEDIA_PATH = "media-path";

    private static final String PHOTO_MEDIA_PATH_VALUE = "/distributesearch/album/";

    // 图库搜索业务字段 查询条件是全部使用文本类型
    private static final String PHOTO_USING_SEARCH_DATA = "real_time_search_using_search_data";

    // 是否在本机搜索
    private static final String PHOTO_LOCAL_DEVICE = "is_local_device";

    /**
     * 跳转图片语音搜索传递参数：布尔量
     */
    private static final String PHOTO_GET_CONTENT = "get-content";

    /**
     * Implicit action resolved by the system at launch time; only ActivityNotFoundException is
     * caught around the launch.
     */
    private static final String ACTION_VIEW_JUMP_PHOTO = "com.hihonor.search.action.VIEW_FROM_YOYO_SEARCH";

    // 搜索来源 语音
    private static final String PHOTO_VOICE_SEARCH = "key_from_voice_search";

    // 跳转业务来源标识
    private static final String PHOTO_FROM_PLATFORM = "key_from_platform";

    // 跳转业务来源标识的value
    private static final String PHOTO_GLOBAL_SEARCH = "global_search";

    /**
     * 搜索图片
     *
     * @param gallerySearch 图库搜索
     * @return 处理结果
     */
    @Action(name = "Search", nameSpace = "Gallery")
    public int processGallerySearch(GallerySearch gallerySearch) {
        // Runs before the null check, so the float view goes away even when the search is
        // rejected.
        removeFloatView();
        MvLog.info(TAG, "gallery search begin:");
        // Only null is rejected here; an empty string is still passed to the search screen.
        if (gallerySearch.getOriginalText() == null) {
            MvLog.error(TAG, "dm send result is null");
            CommonOperationReport.setDialogResult("2");
            return 4;
        }
        String originalText = gallerySearch.getOriginalText();
        Intent intent = new Intent();
        intent.setAction(ACTION_VIEW_JUMP_PHOTO);
        intent.putExtra(PHOTO_SEARCH_TEXT_KEY, originalText);
        intent.putExtra(PHOTO_GET_CONTENT, false);
        intent.putExtra(PHOTO_VOICE_SEARCH, true);
        intent.putExtra(PHOTO_LOCAL_DEVICE, false);
        intent.putExtra(PHOTO_USING_SEARCH_DATA, false);
        intent.putExtra(PHOTO_MEDIA_PATH, PHOTO_MEDIA_PATH_VALUE);
        intent.putExtra(PHOTO_FROM_PLATFORM, PHOTO_GLOBAL_SEARCH);
        // SINGLE_TOP with CLEAR_TOP reuses a running search screen by clearing the activities
        // above it; NEW_TASK is needed because the application context starts the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            IAssistantConfig.getInstance().getAppContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MvLog.error(TAG, "gallery search activity not found");
            CommonOperationReport.setDialogResult("2");
            return 4;
        }
        CommonOperationReport.setDialogResult("1");
        return 1;
    }
}

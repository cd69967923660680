/*
 * Maps video requests onto redirect deeplinks for an external app, told apart by the redirectType
 * query value, and hands each URL plus the target package to startDeeplink. Play and search fill
 * the searchKey placeholder with the raw payload keyword via String.format, while collection and
 * history requests use fixed URLs. Initialisation defers its result to checkAppVersion against a
 * minimum version. An empty keyword on play opens the app and reports success with a
 * tts_background flag.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.video;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.payload.video.VideoPayload;
import com.hihonor.magicvoice.phonebase.util.OpenAppUtil;

import java.util.Locale;
import java.util.Optional;

/**
 * 调用腾讯视频
 *
 */
public class TencentImpl extends VideoServiceManager {

    private static final String TAG = "TencentImpl";

    // ////////////////deeplink string begin/////////////////
    private static final String HOST = "txvideo://v.qq.com/OutLaunchRedirectActivity?";


    /**
     * The single %s in this and COMMAND_SEARCH is the search key; keyword abc yields
     * redirectType=1&searchKey=abc&isAutoPlay=1&isFullScreen=0&from=rongyaoyoyo after the host.
     */
    private static final String COMMAND_PLAY = HOST + "redirectType=1&searchKey=%s&isAutoPlay=1&isFullScreen=0&from=rongyaoyoyo";
    private static final String COMMAND_SEARCH = HOST + "redirectType=2&searchKey=%s&autoSearch=1&from=rongyaoyoyo";


    //播放收藏
    private static final String COMMAND_PLAY_COLLECTION = HOST + "redirectType=3&from=rongyaoyoyo";

    //收藏
    private static final String COMMAND_SEARCH_COLLECTION = HOST + "redirectType=4&from=rongyaoyoyo";

    //播放历史
    private static final String COMMAND_PLAY_HISTORY = HOST + "redirectType=5&from=rongyaoyoyo";

    //历史
    private static final String COMMAND_SEARCH_HISTORY = HOST + "redirectType=6&from=rongyaoyoyo";

    // 最低支持版本号
    private static final long APP_SUPPORT_VERSION = 27793;

    private Context context;

    TencentImpl(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * TencentImpl init
     *
     * @param callback callback
     */
    @Override
    public void init(Callback callback) {
        super.init(callback);
        MvLog.info(TAG, "TencentImpl init");
        // Without a callback the version check is skipped and no init result is reported.
        if (callback == null) {
            return;
        }
        checkAppVersion("com.tencent.qqlive",
                APP_SUPPORT_VERSION);
    }

    /**
     * playVideo
     */
    @Override
    public void playVideo() {
        String name = getKeywordParam();
        MvLog.debug(TAG, "playVideo param:" + name);
        if (TextUtils.isEmpty(name)) {
            OpenAppUtil.startAppByPackageName(IAssistantConfig
                    .getInstance().getAppContext(), "com.tencent.qqlive");
            Bundle bundle = new Bundle();
            // This flag is set only on the open-app path, matching the HonorVideoImpl play
            // fallback.
            bundle.putBoolean("tts_background", true);
            execCallback(callback, VideoResultCode.RESULT_CODE_SUCCESS, bundle);
        } else {
            // Locale.ROOT keeps the formatting independent of the device locale; the keyword is
            // inserted into the URL exactly as given.
            String commondUrl = String.format(Locale.ROOT, COMMAND_PLAY, name);
            startDeeplink(commondUrl, "com.tencent.qqlive");
        }

    }

    /**
     * TencentImpl searchHistory
     */
    @Override
    public void searchHistory() {
        startDeeplink(COMMAND_SEARCH_HISTORY, "com.tencent.qqlive");
    }

    /**
     * TencentImpl searchCollectionVideo
     */
    @Override
    public void searchCollectionVideo() {
        startDeeplink(COMMAND_SEARCH_COLLECTION, "com.tencent.qqlive");
    }

    /**
     * TencentImpl playHistory
     */
    @Override
    public void playHistory() {
        startDeeplink(COMMAND_PLAY_HISTORY, "com.tencent.qqlive");
    }

    /**
     * TencentImpl playCollectionVideo
     */
    @Override
    public void playCollectionVideo() {
        startDeeplink(COMMAND_PLAY_COLLECTION, "com.tencent.qqlive");
    }

    /**
     * TencentImpl searchVideo
     */
    @Override
    public void searchVideo() {
        String name = getKeywordParam();
        MvLog.debug(TAG, "searchVideo param:" + name);
        // An empty keyword is not rejected, so the search URL is formed with an empty searchKey.
        String commondUrl = String.format(Locale.ROOT, COMMAND_SEARCH, name);
        startDeeplink(commondUrl, "com.tencent.qqlive");
    }

    /**
     * Returns the bare keyword, ignoring any episode, or an empty string when the call param is
     * missing; the call param is only checked, never read. Optional.of requires videoPayload to be
     * non-null.
     */
    private String getKeywordParam() {
        VideoPayload.CallParam callParam = Optional.of(videoPayload).map(VideoPayload::getCallParams).orElse(null);
        if (callParam == null) {
            MvLog.error(TAG, "getKeywordParam callParam is null");
            return "";
        }

        return Optional.of(videoPayload).map(VideoPayload::getVideoKeyword)
                .orElse("");
    }

}

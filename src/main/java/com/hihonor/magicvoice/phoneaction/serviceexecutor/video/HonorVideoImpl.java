/*
 * Drives an external video app by appending commands to one deeplink host and passing each URL
 * with the target package to startDeeplink. Play and search carry a JSON param built by
 * getKeywordParam from the payload keyword and optional episode, while history and collection
 * commands are fixed strings. When play has nothing to show, the app is opened directly and
 * success is reported with a tts_background flag.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.video;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.payload.video.VideoPayload;
import com.hihonor.magicvoice.phonebase.util.OpenAppUtil;

import java.util.Optional;

/**
 * 调用荣耀视频服务
 *
 */
public class HonorVideoImpl extends  VideoServiceManager {
    // ////////////////deeplink string begin///////////////
    private static final String TAG = "HonorVideoImpl";
    /**
     * All commands extend this prefix; COMMAND_PLAY and COMMAND_SEARCH end in param= so the JSON
     * from getKeywordParam can be appended as is.
     */
    private static final String HOST = "youku://honorosvoice?command=";
    // 观看历史
    private static final String COMMAND_SEARCH_HISTORY = HOST + "record";
    // 收藏
    private static final String COMMAND_SEARCH_COLLECTION = HOST + "favor";
    // 指定播放
    private static final String COMMAND_PLAY = HOST + "play_from_keyword&param=";
    // 播放观看历史
    private static final String COMMAND_PLAY_HISTORY = HOST + "play_record";
    // 播放收藏
    private static final String COMMAND_PLAY_COLLECTION = HOST + "play_favor";
    // 搜索
    private static final String COMMAND_SEARCH = HOST + "search&param=";
    // 最低支持版本号
    private static final long APP_SUPPORT_VERSION = 345231215;

    
    private Context context;
 
        
    HonorVideoImpl(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void init(Callback callback) {
        super.init(callback);
        MvLog.info(TAG, "HonorVideo init");
        if (callback == null) {
            return;
        }
        // Unlike CommonVideoImpl and IqiyiImpl, init sends no INIT_SUCCESS itself and leaves the
        // result to checkAppVersion; with a null callback this check is skipped entirely.
        checkAppVersion("com.hihonor.youku.video", APP_SUPPORT_VERSION);
    }

    /**
     * playVideo
     */
    @Override
    public void playVideo() {
        String name = getKeywordParam();
        MvLog.debug(TAG, "playVideo param:" + name);
        // Empty covers a missing call param as well as a missing keyword; both start the app by
        // package name and report success instead of sending a deeplink.
        if (TextUtils.isEmpty(name)) {
            //如果没有要播的内容，就打开APP，
            OpenAppUtil.startAppByPackageName(IAssistantConfig
                    .getInstance().getAppContext(), "com.hihonor.youku.video");
            Bundle bundle = new Bundle();
            bundle.putBoolean("tts_background", true);
            execCallback(callback, VideoResultCode.RESULT_CODE_SUCCESS, bundle);
        } else {
            // Example: keyword A with episode 3 gives
            // play_from_keyword&param={"name":"A","episode":3}.
            startDeeplink(COMMAND_PLAY + name, "com.hihonor.youku.video");
        }
    }

    /**
     * searchHistory
     */
    @Override
    public void searchHistory() {
        startDeeplink(COMMAND_SEARCH_HISTORY, "com.hihonor.youku.video");
    }

    /**
     * searchCollectionVideo
     */
    @Override
    public void searchCollectionVideo() {
        startDeeplink(COMMAND_SEARCH_COLLECTION, "com.hihonor.youku.video");
    }

    /**
     * playHistory
     */
    @Override
    public void playHistory() {
        startDeeplink(COMMAND_PLAY_HISTORY, "com.hihonor.youku.video");
    }

    /**
     * playCollectionVideo
     */
    @Override
    public void playCollectionVideo() {
        startDeeplink(COMMAND_PLAY_COLLECTION, "com.hihonor.youku.video");
    }

    /**
     * searchVideo
     */
    @Override
    public void searchVideo() {
        String name = getKeywordParam();
        MvLog.debug(TAG, "searchVideo param:" + name);
        // There is no empty check here, so a missing keyword yields a search URL that ends at
        // param= with nothing after it.
        startDeeplink(COMMAND_SEARCH + name, "com.hihonor.youku.video");
    }

    /**
     * Optional.of needs videoPayload to be non-null or it throws NullPointerException. An episode
     * without a keyword is dropped, since an empty keyword returns before the episode is read.
     */
    private String getKeywordParam() {
        VideoPayload.CallParam callParam = Optional.of(videoPayload).map(VideoPayload::getCallParams).orElse(null);
        if (callParam == null) {
            MvLog.error(TAG, "getKeywordParam callParam is null");
            return "";
        }

        JsonObject jsonObject = new JsonObject();
        String temp = Optional.of(videoPayload).map(VideoPayload::getVideoKeyword)
                .orElse("");
        if (TextUtils.isEmpty(temp)) {
            return "";
        }

        jsonObject.addProperty("name", temp);
        if (!TextUtils.isEmpty(callParam.getEpisode())) {
            // A non-numeric episode makes parseInt throw NumberFormatException; a numeric one is
            // stored as a JSON number rather than a string.
            jsonObject.addProperty("episode", Integer.parseInt(callParam.getEpisode()));
        }
        return jsonObject.toString();
    }
}

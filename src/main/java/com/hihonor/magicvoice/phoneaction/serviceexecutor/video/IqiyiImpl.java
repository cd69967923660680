/*
 * Forwards video requests to an external app as deeplinks on fixed homepage commands, passing each
 * URL with the target package to startDeeplink. Play and search append a plain-text keyword from
 * getKeywordParam, which may carry an episode suffix taken from a string resource; history and
 * collection requests use fixed URLs. Initialisation reports INIT_SUCCESS straight away without
 * any version check. An empty keyword on play opens the app by package name and reports success
 * with an empty Bundle.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.video;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.R;
import com.hihonor.magicvoice.phoneaction.payload.video.VideoPayload;
import com.hihonor.magicvoice.phonebase.util.OpenAppUtil;

import java.util.Locale;
import java.util.Optional;

/**
 * 调用爱奇艺视频
 *
 */
public class IqiyiImpl extends VideoServiceManager {

    private static final String TAG = "IqiyiImpl";

    // ////////////////deeplink string begin/////////////////
    // 观看历史
    private static final String COMMAND_SEARCH_HISTORY = "iqiyi://com.qiyi.video/homepage?command=record";

    // 收藏
    private static final String COMMAND_SEARCH_COLLECTION = "iqiyi://com.qiyi.video/homepage?command=favor";

    // 指定播放
    private static final String COMMAND_PLAY = "iqiyi://com.qiyi.video/homepage?command=play_from_keyword&param=";

    // 搜索
    private static final String COMMAND_SEARCH = "iqiyi://com.qiyi.video/homepage?command=search&param=";

    /**
     * Needed by getKeywordParam, which reads the episode format string resource through it.
     */
    private Context context;

    IqiyiImpl(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * iqiyi init
     *
     * @param callback callback
     */
    @Override
    public void init(Callback callback) {
        super.init(callback);
        MvLog.info(TAG, "iqiyi init");
        if (callback == null) {
            return;
        }
        execCallback(callback, VideoResultCode.RESULT_CODE_INIT_SUCCESS, new Bundle());
    }

    /**
     * iqiyi destroy
     */
    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * iqiyi playVideo
     */
    @Override
    public void playVideo() {
        String keyword = getKeywordParam();
        MvLog.debug(TAG, "playVideo keyword:" + keyword);
        // Empty covers both a missing call param and a missing keyword; either one opens the app
        // instead of sending a keyword deeplink.
        if (TextUtils.isEmpty(keyword)) {
            OpenAppUtil.startAppByPackageName(IAssistantConfig.getInstance().getAppContext(),
                    "com.qiyi.video");
            execCallback(callback, VideoResultCode.RESULT_CODE_SUCCESS, new Bundle());
        } else {
            startDeeplink(COMMAND_PLAY + keyword, "com.qiyi.video");
        }
    }

    /**
     * iqiyi searchHistory
     */
    @Override
    public void searchHistory() {
        startDeeplink(COMMAND_SEARCH_HISTORY, "com.qiyi.video");
    }

    /**
     * iqiyi searchCollectionVideo
     */
    @Override
    public void searchCollectionVideo() {
        startDeeplink(COMMAND_SEARCH_COLLECTION, "com.qiyi.video");
    }

    @Override
    public void playHistory() {
        // Sends the same record command as searchHistory, as no separate play-history command is
        // defined here; playCollectionVideo likewise reuses the favor command.
        startDeeplink(COMMAND_SEARCH_HISTORY, "com.qiyi.video");
    }

    @Override
    public void playCollectionVideo() {
        startDeeplink(COMMAND_SEARCH_COLLECTION, "com.qiyi.video");
    }

    @Override
    public void searchVideo() {
        String name = getKeywordParam();
        MvLog.debug(TAG, "searchVideo param:" + name);
        // An empty keyword still launches the search deeplink, with nothing after param=.
        startDeeplink(COMMAND_SEARCH + name, "com.qiyi.video");
    }

    /**
     * Returns the keyword plus an optional episode suffix: keyword A with episode 3 gives A
     * followed by video_episode_num formatted with 3. Optional.of requires videoPayload to be
     * non-null. The episode is formatted before the keyword check, so it is discarded when the
     * keyword is empty.
     */
    private String getKeywordParam() {
        VideoPayload.CallParam callParam = Optional.of(videoPayload).map(VideoPayload::getCallParams).orElse(null);
        if (callParam == null) {
            MvLog.error(TAG, "getKeywordParam callParam is null");
            return "";
        }

        String episode = "";
        if (!TextUtils.isEmpty(callParam.getEpisode())) {
            episode += String.format(Locale.ROOT, context.getString(R.string.video_episode_num),
                    callParam.getEpisode());
        }
        String temp = Optional.of(videoPayload).map(VideoPayload::getVideoKeyword).orElse("");
        if (!TextUtils.isEmpty(temp)) {
            return temp + episode;
        }
        return "";
    }
}

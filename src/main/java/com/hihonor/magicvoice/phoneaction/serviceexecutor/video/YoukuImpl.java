/*
 * Controls YoukuImpl's target app by launching deeplinks built from HOST plus a command, all
 * through startDeeplink with the same package name. init checks the installed version against
 * APP_SUPPORT_VERSION before reporting readiness. The play and search commands append a JSON
 * parameter built by getKeywordParam from the payload. The history and favourites commands are
 * fixed strings.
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
 * 优酷实现
 *
 */
public class YoukuImpl extends VideoServiceManager {
    /**
     * Minimum version code; below it, checkAppVersion opens the app and reports FAIL with an
     * update prompt.
     */
    private static final long APP_SUPPORT_VERSION = 611;

    private static final String HOST = "youku://osvoice?command=";

    /**
     * The command ends with "&param=", and getKeywordParam's JSON is appended directly after it.
     */
    private static final String COMMAND_PLAY = HOST + "play_from_keyword&param=";

    private static final String COMMAND_SEARCH = HOST + "search&param=";

    private static final String COMMAND_PLAY_HISTORY = HOST + "play_record";

    private static final String COMMAND_PLAY_COLLECTION = HOST + "play_favor";

    private static final String COMMAND_SEARCH_HISTORY = HOST + "record";

    private static final String COMMAND_SEARCH_COLLECTION = HOST + "favor";

    private static final String TAG = "YoukuImpl";

    private Context context;


    YoukuImpl(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void init(Callback callback) {
        super.init(callback);
        MvLog.info(TAG, "youku init");
        // super.init has already stored the callback. With a null callback the version check is
        // skipped, since its result could not be delivered.
        if (callback == null) {
            return;
        }
        checkAppVersion("com.youku.phone", APP_SUPPORT_VERSION);
    }

    @Override
    public void playVideo() {
        String param =  getKeywordParam();
        MvLog.debug(TAG, "playVideo param:" + param);
        // An empty parameter (no call params or no keyword) just opens the app and reports SUCCESS
        // with TTS_BACKGROUND, rather than sending a deeplink.
        if  (TextUtils.isEmpty(param)) {
            OpenAppUtil.startAppByPackageName(IAssistantConfig.getInstance().getAppContext(),
                    "com.youku.phone");
            Bundle bundle = new Bundle();
            bundle.putBoolean(TTS_BACKGROUND, true);
            execCallback(callback, VideoResultCode.RESULT_CODE_SUCCESS, bundle);
        } else {
            startDeeplink(COMMAND_PLAY + param, "com.youku.phone");
        }
    }

    @Override
    public void searchHistory() {
        startDeeplink(COMMAND_SEARCH_HISTORY, "com.youku.phone");
    }

    @Override
    public void searchCollectionVideo() {
        startDeeplink(COMMAND_SEARCH_COLLECTION, "com.youku.phone");
    }

    @Override
    public void playHistory() {
        startDeeplink(COMMAND_PLAY_HISTORY, "com.youku.phone");
    }

    @Override
    public void playCollectionVideo() {
        startDeeplink(COMMAND_PLAY_COLLECTION, "com.youku.phone");
    }

    @Override
    public void searchVideo() {
        String param =  getKeywordParam();
        MvLog.debug(TAG, "searchVideo param:" + param);
        // There is no empty-parameter fallback here; with no keyword, the link simply ends in
        // "param=".
        startDeeplink(COMMAND_SEARCH + param, "com.youku.phone");
    }

    /**
     * Returns "" when the call params are null or the keyword is empty. Otherwise it returns a
     * JSON object with "name", plus "episode" as a number when one is given. The episode must be a
     * decimal integer string, because Integer.parseInt converts it.
     */
    private String getKeywordParam() {
        VideoPayload.CallParam callParam = Optional.of(videoPayload)
                .map(VideoPayload::getCallParams)
                .orElse(null);
        if (callParam == null) {
            MvLog.error(TAG, "getKeywordParam callParam is null");
            return "";
        }
        JsonObject json = new JsonObject();
        String keyword = Optional.of(videoPayload)
                .map(VideoPayload::getVideoKeyword).orElse("");
        if (TextUtils.isEmpty(keyword)) {
            return "";
        }
        json.addProperty("name",  keyword);
        if (!TextUtils.isEmpty(callParam.getEpisode())) {
            json.addProperty("episode", Integer.parseInt(callParam.getEpisode()));
        }
        return json.toString();
    }
}

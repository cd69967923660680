/*
 * Turns music, audio-content and news voice intents into operations on a music app, one request at
 * a time. Each action fills musicCardData from its payload and calls doServiceManager. That method
 * builds a MusicServiceManager for the target package, arms a 5 s timeout and starts the service's
 * initialisation. Every service callback is re-posted to MusicHandler, so results are handled on
 * the constructing thread's looper. The first OK runs the stored command through the SwitchCommand
 * table, the second OK reports, displays and speaks the result, and a failure or timeout reports
 * an error, speaks it and may open the app. mCurrentStatus, isSessionComplete and isCommandFailed
 * choose the path a callback takes.
 */
package com.hihonor.magicvoice.phoneaction.actions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.UiMessageType;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.aipluginengine.voiceservice.common.utils.NetworkUtil;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.R;
import com.hihonor.magicvoice.phoneaction.actions.common.PhoneBaseActionGroup;
import com.hihonor.magicvoice.phoneaction.payload.music.MusicPayload;
import com.hihonor.magicvoice.phoneaction.payload.music.MusicSearchPayload;
import com.hihonor.magicvoice.phoneaction.payload.music.VoicePayload;
import com.hihonor.magicvoice.phoneaction.payload.video.AppCheckInfoPayload;
import com.hihonor.magicvoice.phoneaction.payload.video.AppSelectListPayload;
import com.hihonor.magicvoice.phoneaction.payload.video.AppSelectPayload;
import com.hihonor.magicvoice.phoneaction.payload.video.AppSelectResult;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.music.MusicCard;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.music.MusicIntentionReportUtils;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.music.MusicResultCode;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.music.MusicServiceManager;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.music.bean.MusicCardData;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.music.kgmusic.KgCommonCmd;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.music.netease.NeteaseCommonCmd;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.music.utils.MusicUtil;
import com.hihonor.magicvoice.phoneaction.utils.AppSelectUtils;
import com.hihonor.magicvoice.phonebase.action.Action;
import com.hihonor.magicvoice.phonebase.bean.DisplayCardPayload;
import com.hihonor.magicvoice.phonebase.messagebus.tools.SwitchCommand;
import com.hihonor.magicvoice.phonebase.report.faultevent.FaultEventReportAbility;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.DmVaUtils;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.phonebase.util.OpenAppUtil;
import com.hihonor.magicvoice.phonebase.util.ToastUtil;
import com.hihonor.magicvoice.phonebase.util.VoiceMediaSessionManager;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowManager;
import com.tencent.qqmusic.third.api.contract.CommonCmd;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * 通用音乐播放功能主action group实现
 */
public class MusicActionGroup extends PhoneBaseActionGroup {
    private static final String TAG = "MusicActionGroup";
    //回调超时时间
    private static final int CALLBACK_TIME_OUT = 5000;
    //控制类指令超时时间
    private static final int PLAY_CONTROL_TIME_OUT = 5000;
    // 等待TTS安抚间隔4s
    private static final int USER_WAIT_TTS_TIME_OUT = 4000;
    /**
     * Message codes for MusicHandler. TIMEOUT fails the request with RESULT_CODE_TIME_OUT.
     * CALLBACK carries a MusicResultCode in obj and the result Bundle in its data. USER_WAIT_TTS
     * plays the next waiting phrase. currentSessionClose removes TIMEOUT, CALLBACK and
     * USER_WAIT_TTS, but not STATE_CHANGE.
     */
    private static final int MSG_HANDLE_EVENT_TIMEOUT = 1;
    private static final int MSG_HANDLE_EVENT_CALLBACK = 2;
    private static final int MSG_HANDLE_EVENT_STATE_CHANGE = 3;
    private static final int MSG_HANDLE_EVENT_USER_WAIT_TTS = 4;

    //默认音乐状态
    private static final int STATE_INITIAL = 0;
    //前置指令完成，等待业务回调
    private static final int STATE_WAIT_CALLBACK = 1;
    //结束状态
    private static final int STATE_COMPLETE = 2;

    /**
     * Id given to AppSelectUtils.buildAppSelectCard; the UiOperator action name
     * AppSelectListCard_musicAppSelect below ends with the same id.
     */
    private static final String MUSIC_APP_SELECT_ID = "musicAppSelect";

    /**
     * Command keys passed to setMusicCardDataFromPayload. The constructor maps each key to a
     * processCommand method, and isPlayControlCommand, NEED_LOAD_COMMAND_LIST and
     * DEEPLINK_COMMAND_LIST group them. A key added here needs a registration there, or
     * commands.process has nothing to run for it.
     */
    private static final String API_COMMAND_PAUSE = "pause";
    private static final String API_COMMAND_CLOSE = "close";
    private static final String API_COMMAND_RESUME = "resume";
    private static final String API_COMMAND_REPLAY = "replay";
    private static final String API_COMMAND_PREV = "previous";
    private static final String API_COMMAND_NEXT = "next";
    private static final String API_COMMAND_COLLECT = "collect";
    private static final String API_COMMAND_DISCOLLECT = "discollect";
    private static final String API_COMMAND_MUSIC_SINGLE_LOOP = "music.singleLoop";
    private static final String API_COMMAND_MUSIC_LIST_LOOP = "music.listLoop";
    private static final String API_COMMAND_MUSIC_SHUFFLE = "music.shuffle";
    private static final String API_COMMAND_MUSIC_NORMAL = "music.normal";
    private static final String API_COMMAND_MUSIC_SEARCH = "music.search";
    private static final String API_COMMAND_MUSIC_SEARCH_COLLECTION = "music.searchCollection";
    private static final String API_COMMAND_MUSIC_SEARCH_DOWNLOAD = "music.searchDownload";
    private static final String API_COMMAND_MUSIC_SEARCH_LOCAL = "music.searchLocal";
    private static final String API_COMMAND_MUSIC_SEARCH_RECENT = "music.searchRecent";
    private static final String API_COMMAND_MUSIC_PLAY_PERSONAL_RADIO = "music.playPersonalRadio";
    private static final String API_COMMAND_MUSIC_PLAY_RECOMMEND = "music.playRecommend";
    private static final String API_COMMAND_NEWS_PLAY_SEARCH = "news.play.search";
    private static final String API_COMMAND_VOICE_PLAY_SEARCH = "voice.play.search";
    private static final String API_COMMAND_VOICE_SEARCH = "voice.search";
    private static final String API_COMMAND_VOICE_HISTORY_SEARCH = "voice.history.search";

    /**
     * Used by QueryMedia and QueryMediaInfo. For this command a
     * RESULT_CODE_NO_ACTIVE_MEDIA_SESSION result is treated as OK, and success is answered from
     * the recognised song data instead of the card's display and TTS text.
     */
    private static final String API_COMMAND_MUSIC_RECOGNIZE = "musicRecognize";
    //执行成功后需要取消连续对话的指令
    private static final List<String> NEED_LOAD_COMMAND_LIST = Arrays.asList(
            API_COMMAND_MUSIC_SEARCH,
            API_COMMAND_MUSIC_SEARCH_COLLECTION,
            API_COMMAND_MUSIC_SEARCH_DOWNLOAD,
            API_COMMAND_MUSIC_SEARCH_LOCAL,
            API_COMMAND_MUSIC_SEARCH_RECENT,
            API_COMMAND_MUSIC_PLAY_PERSONAL_RADIO,
            API_COMMAND_MUSIC_PLAY_RECOMMEND,
            API_COMMAND_VOICE_HISTORY_SEARCH,
            API_COMMAND_NEXT,
            API_COMMAND_PREV,
            API_COMMAND_RESUME,
            API_COMMAND_REPLAY,
            API_COMMAND_MUSIC_RECOGNIZE);

    /**
     * Commands for which the manager is switched to deeplink mode through setDeeplink before init.
     * voice.history.search is also in NEED_LOAD_COMMAND_LIST, so its success also cancels the
     * continuous dialog.
     */
    private static final List<String> DEEPLINK_COMMAND_LIST = Arrays.asList(
            API_COMMAND_NEWS_PLAY_SEARCH,
            API_COMMAND_VOICE_SEARCH,
            API_COMMAND_VOICE_PLAY_SEARCH,
            API_COMMAND_VOICE_HISTORY_SEARCH);

    /**
     * Intent names read by isVoiceIntent; LISTEN_VOICE is the only one this class assigns itself,
     * in searchAndPlayNewsContent.
     */
    private static final String INTENT_NAME_LISTEN_VOICE = "LISTEN_VOICE";
    private static final String INTENT_NAME_SEARCH_VOICE = "SEARCH_VOICE";
    private static final String INTENT_NAME_UPDATE_VOICE = "UPDATE_VOICE_PARAM";
    private static final String INTENT_NAME_HISTORY_VOICE = "LISTEN_HISTORY_VOICE";

    /**
     * Phase of the current request. STATE_INITIAL means the next OK callback is the service's init
     * result. STATE_WAIT_CALLBACK means the next OK callback is the command result. STATE_COMPLETE
     * is set only by handleCallbackFailed and blocks any further failure handling.
     * doServiceManager resets the value to STATE_INITIAL.
     */
    private volatile int mCurrentStatus = STATE_INITIAL;

    /**
     * Replaced on every request. releaseMusicService destroys the previous manager and nulls this
     * field, and doServiceManager relies on that null to detect a failed creation.
     */
    private MusicServiceManager musicServeManager;

    /**
     * Reassigned by each action from its payload. The command, package, intent name and result
     * texts used for the rest of the request are all read from this object.
     */
    private MusicCardData musicCardData = new MusicCardData();

    private MusicCard musicCard = new MusicCard();

    /**
     * Start of the current phase. doServiceManager sets it, and it is set again when the command
     * is sent. The duration in processResult and the phrase index in handleMusicUserWaitTts
     * therefore usually count from the command, not from init.
     */
    private long startTime;

    /**
     * Built on Looper.myLooper() in the constructor, so the group has to be created on a thread
     * with a Looper. Every service result is handled on that thread.
     */
    private Handler handler;

    /**
     * Table from command key to processCommand method, filled once in the constructor and read by
     * executeInteractionApiWithMusicService.
     */
    private SwitchCommand commands = new SwitchCommand();

    // 是否是第一次发卡片
    private boolean isFirstDisplayCard = true;

    /**
     * isSessionComplete is set once a result has been delivered or the session closed, and after
     * that OK callbacks only reach handleSongStateChange. isCommandFailed marks an end that came
     * from handleCallbackFailed, so later failures are dropped instead of shown as a toast.
     * doServiceManager resets both flags.
     */
    private boolean isSessionComplete = false;
    private boolean isCommandFailed = false;

    /**
     * Shared by init and every command call. It cancels the pending timeout, the wait-phrase
     * message and any earlier undelivered callback before posting this result. Only the latest
     * callback is handled, and it runs on the handler thread whatever thread the service calls
     * back on.
     */
    private MusicServiceManager.Callback callback = new MusicServiceManager.Callback() {
        @Override
        public void callback(MusicResultCode resultCode, Bundle bundle) {
            handler.removeMessages(MSG_HANDLE_EVENT_TIMEOUT);
            handler.removeMessages(MSG_HANDLE_EVENT_USER_WAIT_TTS);
            handler.removeMessages(MSG_HANDLE_EVENT_CALLBACK);
            Message msg = handler.obtainMessage(MSG_HANDLE_EVENT_CALLBACK, resultCode);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    };

    public MusicActionGroup() {
        MvLog.info(TAG, "init");
        // The handler has to exist before any action runs, since doServiceManager arms its timeout
        // on it.
        handler = new MusicHandler(this, Looper.myLooper());
        commands.addCommand(API_COMMAND_PREV, this::processCommandPlayPrevious);
        commands.addCommand(API_COMMAND_NEXT, this::processCommandPlayNext);
        commands.addCommand(API_COMMAND_PAUSE, this::processCommandPause);
        commands.addCommand(API_COMMAND_CLOSE, this::processCommandClose);
        commands.addCommand(API_COMMAND_RESUME, this::processCommandResume);
        commands.addCommand(API_COMMAND_REPLAY, this::processCommandReplay);
        commands.addCommand(API_COMMAND_COLLECT, this::processCommandCollect);
        commands.addCommand(API_COMMAND_DISCOLLECT, this::processCommandDisCollect);
        commands.addCommand(API_COMMAND_MUSIC_SEARCH, this::processCommandMusicSearch);
        // 个人音乐
        commands.addCommand(API_COMMAND_MUSIC_SINGLE_LOOP, this::processCommandPlayModeSingleLoop);
        commands.addCommand(API_COMMAND_MUSIC_LIST_LOOP, this::processCommandPlayModeListLoop);
        commands.addCommand(API_COMMAND_MUSIC_SHUFFLE, this::processCommandPlayModeShuffle);
        commands.addCommand(API_COMMAND_MUSIC_NORMAL, this::processCommandPlayModeNormal);
        commands.addCommand(API_COMMAND_MUSIC_SEARCH_COLLECTION, this::processCommandSearchCollection);
        commands.addCommand(API_COMMAND_MUSIC_SEARCH_DOWNLOAD, this::processCommandSearchDownload);
        commands.addCommand(API_COMMAND_MUSIC_SEARCH_LOCAL, this::processCommandSearchLocal);
        commands.addCommand(API_COMMAND_MUSIC_SEARCH_RECENT, this::processCommandSearchRecent);
        commands.addCommand(API_COMMAND_MUSIC_PLAY_PERSONAL_RADIO, this::processCommandPlayPersonalRadio);
        commands.addCommand(API_COMMAND_MUSIC_PLAY_RECOMMEND, this::processCommandPlayRecommend);

        // 新闻
        commands.addCommand(API_COMMAND_NEWS_PLAY_SEARCH, this::processCommandNewsPlaySearch);
        // 有声播放
        commands.addCommand(API_COMMAND_VOICE_PLAY_SEARCH, this::processCommandVoicePlaySearch);
        // 搜索
        commands.addCommand(API_COMMAND_VOICE_SEARCH, this::processCommandVoiceSearch);
        // 播放历史记录
        commands.addCommand(API_COMMAND_VOICE_HISTORY_SEARCH, this::processCommandVoiceSearchHistory);
        // 歌曲识别
        commands.addCommand(API_COMMAND_MUSIC_RECOGNIZE, this::processCommandMusicRecognize);
    }

    /**
     * The session is closed first, which removes the pending timeout so it cannot fail a torn-down
     * request later. The service is then destroyed.
     */
    @Override
    public void stop() {
        super.stop();
        currentSessionClose();
        releaseMusicService();
    }

    /**
     * Same teardown as stop, in the other order. Both steps tolerate repeated calls and a null
     * service.
     */
    @Override
    public void clear() {
        super.clear();
        releaseMusicService();
        currentSessionClose();
        MvLog.info(TAG, "clear");
    }

    /**
     * Only asks AppSelectUtils to check the installed apps for the payload's media type. It
     * returns 0 and starts no music service.
     */
    @Action(name = "MusicAppCheckInfo", nameSpace = "Media.Music")
    public int checkMusicPlayerInfo(AppCheckInfoPayload payload) {
        AppSelectUtils.checkInstalledApp(payload.getMediaType());
        return 0;
    }

    /**
     * Returns 4 when the payload's app list is null or empty. Otherwise it shows the selection
     * card built under MUSIC_APP_SELECT_ID and returns 0.
     */
    @Action(name = "MusicAppSelectCard", nameSpace = "Media.Music")
    public int displayAppSelectCard(AppSelectPayload payload) {
        if (payload.getAppInfos() == null || payload.getAppInfos().isEmpty()) {
            MvLog.warn(TAG, "displayAppSelectCard payload is null");
            return 4;
        }
        DisplayCardPayload displayCardPayload = AppSelectUtils.buildAppSelectCard(payload, MUSIC_APP_SELECT_ID);
        sendCardMsgToUi(UiMessageType.CARD_DISPLAY, displayCardPayload);
        return 0;
    }

    /**
     * Takes the user's pick from the selection card as text and sends it to recognition as if it
     * were spoken. An empty selection returns 4.
     */
    @Action(name = "AppSelectListCard_musicAppSelect", nameSpace = "UiOperator")
    public int processAppSelect(AppSelectListPayload payload) {
        MvLog.info(TAG, "processAppSelect");
        String selectContent = AppSelectUtils.getSelectIndex(payload);
        if (TextUtils.isEmpty(selectContent)) {
            return 4;
        }
        sendTextToRecognize(selectContent);
        return 0;
    }

    /**
     * Stores the chosen app under the "Music" key, then closes the floating selection window.
     */
    @Action(name = "MusicAppSelectResult", nameSpace = "Media.Music")
    public int appSelectResult(AppSelectResult appSelectResult) {
        AppSelectUtils.saveAppSelectResult("Music", appSelectResult);
        // 关闭应用选择浮窗
        FloatWindowManager.getInstance().removeFloatContentView();
        return 0;
    }

    /**
     * Pause and the Media.Music playback actions after it follow one pattern. Each fills
     * musicCardData for a command key and falls back to the "common" package when needed. It then
     * returns whatever doServiceManager returns: 1 once the asynchronous flow has started, 3 when
     * it cannot start.
     */
    @Action(name = "Pause", nameSpace = "Media.Music")
    public int musicPause(MusicPayload model) {
        musicCardData = musicCard.setMusicCardDataFromPayload(API_COMMAND_PAUSE, model);
        changeToCommonMusicIfNeed();
        return doServiceManager();
    }

    @Action(name = "Resume", nameSpace = "Media.Music")
    public int musicResume(MusicPayload model) {
        musicCardData = musicCard.setMusicCardDataFromPayload(API_COMMAND_RESUME, model);
        changeToCommonMusicIfNeed();
        return doServiceManager();
    }

    /**
     * Replay forces the common package every time, without the conditional check in
     * changeToCommonMusicIfNeed.
     */
    @Action(name = "Replay", nameSpace = "Media.Music")
    public int musicReplay(MusicPayload model) {
        musicCardData = musicCard.setMusicCardDataFromPayload(API_COMMAND_REPLAY, model);
        musicCardData.setPackageName("common");
        return doServiceManager();
    }

    /**
     * Stop is carried out as the pause command.
     */
    @Action(name = "Stop", nameSpace = "Media.Music")
    public int musicStop(MusicPayload model) {
        musicCardData = musicCard.setMusicCardDataFromPayload(API_COMMAND_PAUSE, model);
        changeToCommonMusicIfNeed();
        return doServiceManager();
    }

    @Action(name = "Previous", nameSpace = "Media.Music")
    public int musicPrevious(MusicPayload model) {
        musicCardData = musicCard.setMusicCardDataFromPayload(API_COMMAND_PREV, model);
        changeToCommonMusicIfNeed();
        return doServiceManager();
    }

    @Action(name = "Next", nameSpace = "Media.Music")
    public int musicNext(MusicPayload model) {
        musicCardData = musicCard.setMusicCardDataFromPayload(API_COMMAND_NEXT, model);
        changeToCommonMusicIfNeed();
        return doServiceManager();
    }

    /**
     * Switch is carried out as the next command.
     */
    @Action(name = "Switch", nameSpace = "Media.Music")
    public int musicSwitch(MusicPayload model) {
        musicCardData = musicCard.setMusicCardDataFromPayload(API_COMMAND_NEXT, model);
        changeToCommonMusicIfNeed();
        return doServiceManager();
    }

    /**
     * Collect, and the play-mode and quick-play actions that follow, keep the payload's package as
     * given, without changeToCommonMusicIfNeed.
     */
    @Action(name = "Collect", nameSpace = "Media.Music")
    public int musicCollect(MusicPayload model) {
        musicCardData = musicCard.setMusicCardDataFromPayload(API_COMMAND_COLLECT, model);
        return doServiceManager();
    }

    @Action(name = "Discollect", nameSpace = "Media.Music")
    public int musicDisCollect(MusicPayload model) {
        musicCardData = musicCard.setMusicCardDataFromPayload(API_COMMAND_DISCOLLECT, model);
        return doServiceManager();
    }

    @Action(name = "SingleLoop", nameSpace = "Media.Music")
    public int singleLoop(MusicPayload model) {
        musicCardData = musicCard.setMusicCardDataFromPayload(API_COMMAND_MUSIC_SINGLE_LOOP, model);
        return doServiceManager();
    }

    @Action(name = "ListLoop", nameSpace = "Media.Music")
    public int listLoop(MusicPayload model) {
        musicCardData = musicCard.setMusicCardDataFromPayload(API_COMMAND_MUSIC_LIST_LOOP, model);
        return doServiceManager();
    }

    @Action(name = "Normal", nameSpace = "Media.Music")
    public int normalPlay(MusicPayload model) {
        musicCardData = musicCard.setMusicCardDataFromPayload(API_COMMAND_MUSIC_NORMAL, model);
        return doServiceManager();
    }

    @Action(name = "Shuffle", nameSpace = "Media.Music")
    public int shufflePlay(MusicPayload model) {
        musicCardData = musicCard.setMusicCardDataFromPayload(API_COMMAND_MUSIC_SHUFFLE, model);
        return doServiceManager();
    }

    @Action(name = "SearchCollection", nameSpace = "Media.Music")
    public int musicSearchCollection(MusicPayload model) {
        musicCardData = musicCard.setMusicCardDataFromPayload(API_COMMAND_MUSIC_SEARCH_COLLECTION, model);
        return doServiceManager();
    }

    @Action(name = "SearchLocal", nameSpace = "Media.Music")
    public int musicSearchLocal(MusicPayload model) {
        musicCardData = musicCard.setMusicCardDataFromPayload(API_COMMAND_MUSIC_SEARCH_LOCAL, model);
        return doServiceManager();
    }

    @Action(name = "SearchDownload", nameSpace = "Media.Music")
    public int musicSearchDownload(MusicPayload model) {
        musicCardData = musicCard.setMusicCardDataFromPayload(API_COMMAND_MUSIC_SEARCH_DOWNLOAD, model);
        return doServiceManager();
    }

    @Action(name = "SearchHistory", nameSpace = "Media.Music")
    public int musicSearchRecent(MusicPayload model) {
        musicCardData = musicCard.setMusicCardDataFromPayload(API_COMMAND_MUSIC_SEARCH_RECENT, model);
        return doServiceManager();
    }

    /**
     * For com.kugou.android, personal radio bypasses the music service. The app is launched
     * directly, and the open-app text is shown and spoken with support_back_speak set. It returns
     * 1 with no timeout armed and nothing reported. Any other package, or a null payload, takes
     * the normal flow.
     */
    @Action(name = "PlayPersonalRadio", nameSpace = "Media.Music")
    public int musicPlayPersonalRadio(MusicPayload model) {
        if (model != null && "com.kugou.android".equals(model.getPackageName())) {
            Context context = IAssistantConfig.getInstance().getAppContext();
            KgCommonCmd.startKugou(context, context.getPackageName(), "honor_magic_voice");
            sendRobotContentToUi(context.getString(
                    R.string.brieftts_music_open_app, context.getString(R.string.kgmusic_app_name)));
            Intent intent = new Intent();
            intent.putExtra("support_back_speak", true);
            sendTextToSpeak(context.getString(
                    R.string.brieftts_music_open_app, context.getString(R.string.kgmusic_app_name)), intent);
            return 1;
        } else {
            musicCardData = musicCard.setMusicCardDataFromPayload(API_COMMAND_MUSIC_PLAY_PERSONAL_RADIO, model);
            return doServiceManager();
        }
    }

    @Action(name = "PlayRecommend", nameSpace = "Media.Music")
    public int musicPlayRecommend(MusicPayload model) {
        musicCardData = musicCard.setMusicCardDataFromPayload(API_COMMAND_MUSIC_PLAY_RECOMMEND, model);
        return doServiceManager();
    }

    /**
     * Play and Search both use the music.search key, whose handler plays the search list in mode
     * "none".
     */
    @Action(name = "Play", nameSpace = "Media.Music")
    public int musicPlayShowCard(MusicSearchPayload model) {
        MvLog.info(TAG, "musicPlayShowCard() enter");
        musicCardData = musicCard.setMusicCardDataFromPayload(API_COMMAND_MUSIC_SEARCH, model);
        return doServiceManager();
    }

    @Action(name = "Search", nameSpace = "Media.Music")
    public int musicSearch(MusicSearchPayload model) {
        musicCardData = musicCard.setMusicCardDataFromPayload(API_COMMAND_MUSIC_SEARCH, model);
        return doServiceManager();
    }

    /**
     * Same check as MusicAppCheckInfo, under a different action name.
     */
    @Action(name = "PlayerAppCheckInfo", nameSpace = "Media.Music")
    public int checkPlayerAppInfo(AppCheckInfoPayload payload) {
        AppSelectUtils.checkInstalledApp(payload.getMediaType());
        return 0;
    }

    /**
     * Recognition runs through the common service while the target app is kept in originalPackage.
     * openAppIfNeed and startMusicRecognize read that field whenever the package is "common".
     */
    @Action(name = "QueryMedia", nameSpace = "Media.Music")
    public int queryMedia(MusicPayload model) {
        musicCardData = musicCard.setMusicCardDataFromPayload(API_COMMAND_MUSIC_RECOGNIZE, model);
        musicCardData.setOriginalPackage(musicCardData.getPackageName());
        musicCardData.setPackageName("common");
        return doServiceManager();
    }

    /**
     * Identical to queryMedia, under a different action name.
     */
    @Action(name = "QueryMediaInfo", nameSpace = "Media.Music")
    public int queryMediaInfo(MusicPayload model) {
        musicCardData = musicCard.setMusicCardDataFromPayload(API_COMMAND_MUSIC_RECOGNIZE, model);
        musicCardData.setOriginalPackage(musicCardData.getPackageName());
        musicCardData.setPackageName("common");
        return doServiceManager();
    }

    /**
     * Close does not go through doServiceManager; processCloseApp closes the app at once.
     */
    @Action(name = "Close", nameSpace = "Media.Music")
    public int musicClose(MusicPayload model) {
        MvLog.info(TAG, "musicClose()");
        return processCloseApp(model);
    }

    ///////////voice domain
    @Action(name = "Pause", nameSpace = "Media.Voice")
    public int voicePause(MusicPayload model) {
        // The Media.Voice controls reuse the music command keys but skip
        // changeToCommonMusicIfNeed. The payload's package, even an empty one, goes to
        // createMusicService unchanged.
        musicCardData = musicCard.setMusicCardDataFromPayload(API_COMMAND_PAUSE, model);
        return doServiceManager();
    }

    @Action(name = "Resume", nameSpace = "Media.Voice")
    public int voiceResume(MusicPayload model) {
        musicCardData = musicCard.setMusicCardDataFromPayload(API_COMMAND_RESUME, model);
        return doServiceManager();
    }

    @Action(name = "Replay", nameSpace = "Media.Voice")
    public int voiceReplay(MusicPayload model) {
        musicCardData = musicCard.setMusicCardDataFromPayload(API_COMMAND_REPLAY, model);
        return doServiceManager();
    }

    /**
     * As in the music domain, Stop maps to pause and Switch maps to next.
     */
    @Action(name = "Stop", nameSpace = "Media.Voice")
    public int voiceStop(MusicPayload model) {
        musicCardData = musicCard.setMusicCardDataFromPayload(API_COMMAND_PAUSE, model);
        return doServiceManager();
    }

    @Action(name = "Previous", nameSpace = "Media.Voice")
    public int voicePrevious(MusicPayload model) {
        musicCardData = musicCard.setMusicCardDataFromPayload(API_COMMAND_PREV, model);
        return doServiceManager();
    }

    @Action(name = "Next", nameSpace = "Media.Voice")
    public int voiceNext(MusicPayload model) {
        musicCardData = musicCard.setMusicCardDataFromPayload(API_COMMAND_NEXT, model);
        return doServiceManager();
    }

    @Action(name = "Switch", nameSpace = "Media.Voice")
    public int voiceSwitch(MusicPayload model) {
        musicCardData = musicCard.setMusicCardDataFromPayload(API_COMMAND_NEXT, model);
        return doServiceManager();
    }

    /**
     * Uses voice.history.search. The manager runs it in deeplink mode, and its handler passes the
     * "history" mode to playSearchList.
     */
    @Action(name = "SearchHistory", nameSpace = "Media.Voice")
    public int voiceSearchHistory(VoicePayload model) {
        musicCardData = musicCard.setMusicCardDataFromPayload(API_COMMAND_VOICE_HISTORY_SEARCH, model);
        return doServiceManager();
    }

    /**
     * Voice play is a deeplink command, and its handler passes the play_voice_search mode to
     * playSearchList.
     */
    @Action(name = "Play", nameSpace = "Media.Voice")
    public int searchAndPlayVoiceContent(VoicePayload payload) {
        MvLog.debug(TAG, "voice play" + payload.toString());
        musicCardData = musicCard.setMusicCardDataFromPayload(API_COMMAND_VOICE_PLAY_SEARCH, payload);
        return doServiceManager();
    }

    @Action(name = "Search", nameSpace = "Media.Voice")
    public int searchVoiceContent(VoicePayload payload) {
        // Voice search is also a deeplink command, using the voice_search mode. It is not in
        // NEED_LOAD_COMMAND_LIST, so its success leaves the continuous dialog open.
        musicCardData = musicCard.setMusicCardDataFromPayload(API_COMMAND_VOICE_SEARCH, payload);
        return doServiceManager();
    }

    @Action(name = "Close", nameSpace = "Media.Voice")
    public int voiceClose(MusicPayload model) {
        // Same close path as musicClose.
        return processCloseApp(model);
    }

    ////////////news domain
    @Action(name = "Play", nameSpace = "Media.News")
    public int searchAndPlayNewsContent(VoicePayload payload) {
        // The intent name is forced to LISTEN_VOICE after the card is filled. This makes
        // isVoiceIntent true for news playback whatever the payload said.
        musicCardData = musicCard.setMusicCardDataFromPayload(API_COMMAND_NEWS_PLAY_SEARCH, payload);
        musicCardData.setIntentName(INTENT_NAME_LISTEN_VOICE);
        return doServiceManager();
    }

    @Action(name = "Pause", nameSpace = "Media.News")
    public int newsPause(MusicPayload model) {
        // The news controls mirror the voice ones, with no common-package fallback.
        musicCardData = musicCard.setMusicCardDataFromPayload(API_COMMAND_PAUSE, model);
        return doServiceManager();
    }

    @Action(name = "Resume", nameSpace = "Media.News")
    public int newsResume(MusicPayload model) {
        musicCardData = musicCard.setMusicCardDataFromPayload(API_COMMAND_RESUME, model);
        return doServiceManager();
    }

    @Action(name = "Stop", nameSpace = "Media.News")
    public int newsStop(MusicPayload model) {
        musicCardData = musicCard.setMusicCardDataFromPayload(API_COMMAND_PAUSE, model);
        return doServiceManager();
    }

    @Action(name = "Previous", nameSpace = "Media.News")
    public int newsPrevious(MusicPayload model) {
        musicCardData = musicCard.setMusicCardDataFromPayload(API_COMMAND_PREV, model);
        return doServiceManager();
    }

    @Action(name = "Next", nameSpace = "Media.News")
    public int newsNext(MusicPayload model) {
        musicCardData = musicCard.setMusicCardDataFromPayload(API_COMMAND_NEXT, model);
        return doServiceManager();
    }

    @Action(name = "Switch", nameSpace = "Media.News")
    public int newsSwitchnext(MusicPayload model) {
        musicCardData = musicCard.setMusicCardDataFromPayload(API_COMMAND_NEXT, model);
        return doServiceManager();
    }

    @Action(name = "Close", nameSpace = "Media.News")
    public int newsClose(MusicPayload model) {
        return processCloseApp(model);
    }

    /**
     * 初始化
     *
     * @return 错误码
     */
    private int doServiceManager() {
        // The flags are reset first so that callbacks of this request are not treated as part of a
        // session that has already ended.
        isFirstDisplayCard = true;
        isSessionComplete = false;
        isCommandFailed = false;
        // The old service is destroyed and the field is nulled before creation. If the Optional is
        // empty, the field stays null and the method returns 3 below. The lambda parameter shadows
        // the field it assigns.
        releaseMusicService();
        MusicServiceManager.createMusicService(musicCardData.getPackageName(),
                IAssistantConfig.getInstance().getAppContext())
                .ifPresent(musicServeManager -> this.musicServeManager = musicServeManager);
        if (musicServeManager == null) {
            MvLog.error(TAG, "create music service fail, packageName: " + musicCardData.getPackageName());
            return 3;
        }

        // A card using the audioVideo-musicList template with no songs also returns 3.
        if (TextUtils.equals(musicCardData.getTemplateType(), "audioVideo-musicList") &&
                musicCardData.getMusicList().size() <= 0) {
            MvLog.error(TAG, "get play list fail, packageName: " + musicCardData.getPackageName());
            return 3;
        }

        // The next OK callback is taken as the init result. This timer covers init only: the
        // callback cancels it, and the command phase arms its own.
        mCurrentStatus = STATE_INITIAL;
        startTime = System.currentTimeMillis();
        // 开启超时定时器
        handler.sendEmptyMessageDelayed(MSG_HANDLE_EVENT_TIMEOUT, CALLBACK_TIME_OUT);
        musicServeManager.setIntentionExecutorCallBack(intentionExecutorCallBack);
        // Deeplink mode is set before init, so it is already in place when init reports back.
        boolean isDeeplink = DEEPLINK_COMMAND_LIST.contains(musicCardData.getCommand());
        MvLog.debug(TAG, "isDeeplink" + isDeeplink + musicCardData.getCommand());
        musicServeManager.setDeeplink(isDeeplink);
        musicServeManager.init(callback);
        // Returns 1 while the result is still pending; everything after this point happens in
        // callbacks on the handler.
        return 1;
    }

    /**
     * 包名为空，或者网易云音乐无网络时，切换为通用音乐
     */
    private void changeToCommonMusicIfNeed() {
        // For example, package "com.netease.cloudmusic" becomes "common" when there is no network
        // and is kept when there is. An empty package becomes "common" in every case. A null
        // musicCardData is left alone.
        if (musicCardData != null) {
            if (TextUtils.isEmpty(musicCardData.getPackageName()) || isNeteaseCloudMusicWithoutNetWork()) {
                musicCardData.setPackageName("common");
            }
        }
    }

    /**
     * True only for the two cloud-music package names while NetworkUtil reports no network.
     */
    private boolean isNeteaseCloudMusicWithoutNetWork() {
        return isNeteaseCloudMusic() && !NetworkUtil.isNetworkAvailable(
                IAssistantConfig.getInstance().getAppContext());
    }

    private boolean isNeteaseCloudMusic() {
        if (musicCardData == null) {
            return false;
        }
        return TextUtils.equals(musicCardData.getPackageName(), "com.netease.cloudmusic")
                || TextUtils.equals(musicCardData.getPackageName(), "com.hihonor.cloudmusic");
    }

    /**
     * 执行指令时设置超时等待时间
     *
     * @param command 指令
     */
    private void setTimeOut(String command) {
        // Arms the timer that ends the command with RESULT_CODE_TIME_OUT. The shared callback
        // cancels it as soon as any result arrives.
        if (isPlayControlCommand(command)) {
            handler.sendEmptyMessageDelayed(MSG_HANDLE_EVENT_TIMEOUT, CALLBACK_TIME_OUT);
        } else {
            handler.sendEmptyMessageDelayed(MSG_HANDLE_EVENT_TIMEOUT, PLAY_CONTROL_TIME_OUT);
        }
    }

    ////////////all muisc state command
    private void processCommandPlayNext() {
        // Each processCommand method makes one service call with the shared callback. The result
        // returns as a MSG_HANDLE_EVENT_CALLBACK message and is handled as the command result.
        musicServeManager.playNextMusic(callback);
    }

    private void processCommandPause() {
        musicServeManager.pauseMusic(callback);
    }

    private void processCommandClose() {
        // Pause is sent without a callback, so its own outcome is never observed. Success is
        // reported straight away through the shared callback, which still routes it through the
        // handler.
        musicServeManager.pauseMusic(null);
        // close指令主动回调成功
        callback.callback(MusicResultCode.OK, new Bundle());
    }

    private void processCommandResume() {
        musicServeManager.playMusic(callback);
    }

    private void processCommandReplay() {
        musicServeManager.replayMusic(callback);
    }

    private void processCommandPlayPrevious() {
        musicServeManager.playPreviousMusic(callback);
    }

    private void processCommandCollect() {
        musicServeManager.addToFavourite(callback);
    }

    private void processCommandDisCollect() {
        musicServeManager.removeFromFavourite(callback);
    }

    private void processCommandMusicSearch() {
        // Mode "none" is used for plain search. The float-window check runs right after the call,
        // without waiting for its result.
        musicServeManager.playSearchList(musicCardData, "none", callback);
        startFloatUiIfNeeded();
    }

    ///////////all music personal command
    private void processCommandPlayModeSingleLoop() {
        musicServeManager.setPlayMode(MusicServiceManager.PlayMode.PLAY_MODE_REPEAT_CURRENT_SONG, callback);
    }

    private void processCommandPlayModeListLoop() {
        musicServeManager.setPlayMode(MusicServiceManager.PlayMode.PLAY_MODE_REPEAT_LIST, callback);
    }

    private void processCommandPlayModeShuffle() {
        musicServeManager.setPlayMode(MusicServiceManager.PlayMode.PLAY_MODE_RANDOM, callback);
    }

    private void processCommandPlayModeNormal() {
        musicServeManager.setPlayMode(MusicServiceManager.PlayMode.PLAY_MODE_IN_ORDER, callback);
    }

    private void processCommandSearchCollection() {
        // quickPlayMusic gets one selector per personal-music command: favorite, download, local,
        // recent, personalRadio or recommend.
        musicServeManager.quickPlayMusic("favorite", callback);
    }

    private void processCommandSearchDownload() {
        musicServeManager.quickPlayMusic("download", callback);
    }

    private void processCommandSearchLocal() {
        musicServeManager.quickPlayMusic("local", callback);
    }

    private void processCommandSearchRecent() {
        musicServeManager.quickPlayMusic("recent", callback);
    }

    private void processCommandPlayPersonalRadio() {
        musicServeManager.quickPlayMusic("personalRadio", callback);
    }

    private void processCommandPlayRecommend() {
        musicServeManager.quickPlayMusic("recommend", callback);
    }

    ///////////news domain
    private void processCommandNewsPlaySearch() {
        // The whole musicCardData is passed along with the play_news_search mode.
        musicServeManager.playSearchList(musicCardData, "play_news_search", callback);
    }

    ///////////voice domain
    private void processCommandVoicePlaySearch() {
        MvLog.debug(TAG, "play search");
        musicServeManager.playSearchList(musicCardData, "play_voice_search", callback);
    }

    private void processCommandVoiceSearch() {
        musicServeManager.playSearchList(musicCardData, "voice_search", callback);
    }

    private void processCommandVoiceSearchHistory() {
        musicServeManager.playSearchList(musicCardData, "history", callback);
    }

    private void processCommandMusicRecognize() {
        // The result bundle of this call is read by handleMusicRecognizeResult when success is
        // handled.
        musicServeManager.recognizeMusic(callback);
    }

    /**
     * 初始化成功后执行缓存的命令，命令为空时结束会话
     */
    private void handleMusicServiceInitCallback() {
        MvLog.info(TAG, "handleMusicServiceInitCallback(), command=" + musicCardData.getCommand());
        // A null command closes the session without a spoken reply or a report, and the request
        // ends silently.
        if (musicCardData.getCommand() != null) {
            executeInteractionApiWithMusicService(musicCardData.getCommand());
        } else {
            MvLog.warn(TAG, "directive invalid.");
            currentSessionClose();
        }
    }

    /**
     * 通过音乐服务调用前置指令处理操作
     *
     * @param command 指令
     */
    private void executeInteractionApiWithMusicService(String command) {
        // The status is set before anything else, so the next OK callback is read as the command
        // result.
        mCurrentStatus = STATE_WAIT_CALLBACK;
        // 开启超时定时器
        setTimeOut(command);
        startTime = System.currentTimeMillis();
        // When the service is gone, for example after stop released it, nothing is sent and the
        // timeout just armed ends the request as RESULT_CODE_TIME_OUT.
        if (musicServeManager == null) {
            return;
        }
        commands.process(command);
    }

    /**
     * 等待过程中按间隔播报安抚TTS
     */
    private void handleMusicUserWaitTts() {
        // Speaks the next phrase from user_wait_tts_array while a result is pending, then
        // schedules itself 4 s later while phrases remain.
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (context == null) {
            return;
        }
        // One interval is taken off once 4 s have passed. At 2000 ms the index is 0. At 4100 ms,
        // 100 remains, so the index is 0. At 9000 ms, 5000 remains, so the index is 1. A negative
        // difference only logs.
        long waitTime = System.currentTimeMillis() - startTime;
        if (waitTime >= USER_WAIT_TTS_TIME_OUT) {
            waitTime = waitTime - USER_WAIT_TTS_TIME_OUT;
        }
        if (waitTime < 0) {
            MvLog.warn(TAG, "error waitTime: " + waitTime);
            return;
        }
        int index = (int) (waitTime / USER_WAIT_TTS_TIME_OUT);
        MvLog.debug(TAG, "waitTime: " + waitTime + ", index: " + index);
        String[] ttsArray = context.getResources().getStringArray(R.array.user_wait_tts_array);
        if (index < ttsArray.length) {
            String tts = ttsArray[index];
            sendRobotContentToUi(tts);
            // Only spoken when the SDK is not already speaking. The utterance id is stored as
            // ignoreTtsId in sharedDataMap, and the success path removes that key when it holds
            // back its own speech.
            if (!PlatformAppMgr.SDK.isSpeaking()) {
                String utteranceId = UUID.randomUUID().toString();
                sharedDataMap.put("ignoreTtsId", utteranceId);
                Intent intent = new Intent();
                intent.putExtra("utteranceId", utteranceId);
                sendTextToSpeak(tts, intent);
            }
            index++;
        }
        // Index was advanced past the phrase just played, so rescheduling stops once the array is
        // used up.
        if (index < ttsArray.length) {
            handler.sendEmptyMessageDelayed(MSG_HANDLE_EVENT_USER_WAIT_TTS, USER_WAIT_TTS_TIME_OUT);
        }
    }

    /**
     * 音乐服务返回执行命令成功，上报并播报结果后结束会话
     *
     * @param bundle 结果数据
     */
    private void handleMusicServiceExecDirectiveCallback(Bundle bundle) {
        // A success that arrives after the session has ended is ignored here, so nothing is
        // reported or spoken twice.
        if (isSessionComplete) {
            return;
        }
        processResult(MusicResultCode.OK);
        // ui返回桌面
        setMoveTaskToBack();
        if (!API_COMMAND_MUSIC_RECOGNIZE.equals(musicCardData.getCommand())) {
            sendRobotContentToUi(musicCardData.getDisplayText(MusicResultCode.OK.toString()));
            String text = musicCardData.getTtsText(MusicResultCode.OK.toString());
            // Speech is skipped only when the OK text is empty and something is already being
            // spoken; an empty text with nothing speaking is still sent.
            if (TextUtils.isEmpty(text) && PlatformAppMgr.SDK.isSpeaking()) {
                // ttsText空且当前正在播报，不发送tts
                sharedDataMap.remove("ignoreTtsId");
            } else {
                sendTextToSpeak(text);
            }
        } else {
            handleMusicRecognizeResult(bundle);
        }
        // mCurrentStatus stays STATE_WAIT_CALLBACK. isSessionComplete alone sends later callbacks
        // to handleSongStateChange or to a toast.
        isSessionComplete = true;
        // For commands in NEED_LOAD_COMMAND_LIST, success asks for the continuous dialog to be
        // cancelled.
        if (isNeedCancelDialog()) {
            sharedDataMap.put("cancelContiuousDialog", true);
        }
    }

    /**
     * 命令执行回调
     *
     * @param bundle 结果数据
     */
    private void handleCallbackSuccess(Bundle bundle) {
        // Success is routed by phase: init result, command result, or dropped once STATE_COMPLETE
        // has been set.
        switch (mCurrentStatus) {
            case STATE_INITIAL:
                handleMusicServiceInitCallback();
                break;
            case STATE_WAIT_CALLBACK:
                handleMusicServiceExecDirectiveCallback(bundle);
                break;
            default: break;
        }
    }

    /**
     * 命令执行失败或超时处理
     *
     * @param resultCode 错误码
     */
    private void handleCallbackFailed(MusicResultCode resultCode) {
        MvLog.info(TAG, "resultCode: " + resultCode + ",isSessionComplete=" + isSessionComplete
                + ",isCommandFailed" + isCommandFailed);
        // After a session has completed without a command failure, a later failure only shows a
        // toast. It does not report, speak or change state. isCommandFailed is set to true here
        // and reset for each new request in doServiceManager.
        if (isSessionComplete && !isCommandFailed) {
            handleFailedToast(resultCode);
            return;
        }

        // A second failure in the same session is ignored once the first one has set
        // STATE_COMPLETE.
        if (mCurrentStatus == STATE_COMPLETE) {
            return;
        }

        // The failure is reported before the flags change. The app is opened before the error text
        // is spoken, so both happen in the same turn.
        processResult(resultCode);
        mCurrentStatus = STATE_COMPLETE;
        isSessionComplete = true;
        isCommandFailed = true;
        openAppIfNeed(resultCode);

        // The spoken text is looked up by the enum name of the result code among the card's
        // templates.
        String text = musicCardData.getTtsText(resultCode.name());
        sendNewSession();
        switch (resultCode) {
            case RESULT_CODE_API_NO_PERMISSION: // 没有权限
            case RESULT_CODE_VERSION_MISMATCH: // 版本不支持
            case RESULT_CODE_USER_AGREEMENT_REQUIRED: // 请求用户同意用户协议
            case RESULT_CODE_USER_LOGIN_REQUIRED: // 用户未登录
            case RESULT_CODE_REMIND_MOBILE_NET:
            case RESULT_CODE_NETWORK_REQUIRED: // 需要连接数据网络
                // 需要用户在应用中处理的场景，播报不可打断
                displayAndSpeakNotCancelable(text, null);
                break;
            default:
                displayAndSpeakRobotContent(text);
                break;
        }
        // Removes any timeout, wait-phrase or callback message still queued. The fault event
        // carries the result code as a string.
        currentSessionClose();
        FaultEventReportAbility.getInstance().reportCommandExecuteError(300008,
                String.valueOf(resultCode));
    }

    /**
     * 按错误码打开对应应用
     *
     * @param resultCode ResultCode
     */
    private void openAppIfNeed(MusicResultCode resultCode) {
        // Opens the app the user must act in. The package falls back to originalPackage when it is
        // empty or "common", and nothing opens if no real package remains.
        if (resultCode == null) {
            MvLog.warn(TAG, "resultCode is null");
            return;
        }
        String packageName = musicCardData.getPackageName();
        if (TextUtils.isEmpty(packageName) || "common".equals(packageName)) {
            packageName = musicCardData.getOriginalPackage();
        }
        if (TextUtils.isEmpty(packageName) || "common".equals(packageName)) {
            MvLog.warn(TAG, "open app package name error:" + packageName);
            return;
        }
        Context context = IAssistantConfig.getInstance().getAppContext();
        MvLog.info(TAG, "open app:" + packageName + ", code:" + resultCode.ordinal());
        // Version, agreement, mobile-network and network codes open the app. Login opens the QQ
        // Music login entry for that package and opens the app otherwise. All other codes open
        // nothing. com.ifeng.fhdt opens a fixed quick-app deeplink instead of its package.
        switch (resultCode) {
            case RESULT_CODE_VERSION_MISMATCH:
            case RESULT_CODE_USER_AGREEMENT_REQUIRED:
            case RESULT_CODE_REMIND_MOBILE_NET:
            case RESULT_CODE_NETWORK_REQUIRED:
                if (TextUtils.equals(packageName, "com.ifeng.fhdt")) {
                    OpenAppUtil.startFastAppByDeeplink(context,
                            "hap://app/com.ifeng.fmquick/Index?typeName=\u63a8\u8350&source=1");
                } else {
                    OpenAppUtil.startAppByPackageName(context, packageName);
                }
                break;
            case RESULT_CODE_USER_LOGIN_REQUIRED:
                if ("com.tencent.qqmusic".equals(packageName)) {
                    CommonCmd.loginQQMusic(context, "com.hihonor.magicvoice", "qqmusicapihonor://");
                } else {
                    OpenAppUtil.startAppByPackageName(context, packageName);
                }
                break;
            default: break;
        }
    }

    /**
     * Handles failures after a successful session. Nothing is shown when the context is null or
     * the code has no text.
     */
    private void handleFailedToast(MusicResultCode resultCode) {
        if (IAssistantConfig.getInstance().getAppContext() == null) {
            return;
        }

        String text = musicCardData.getTtsText(resultCode.toString());
        if (TextUtils.isEmpty(text)) {
            MvLog.warn(TAG, "text empty, resultCode: " + resultCode);
            return;
        }
        ToastUtil.showToast(text, 0);
    }

    private void handleCallbackEvent(MusicResultCode resultCode, Bundle bundle) {
        // A null bundle drops the callback entirely, failures included.
        if (bundle == null) {
            return;
        }
        MvLog.info(TAG, "handleCallbackEvent,resultCode: " + resultCode + ",isSessionComplete=" + isSessionComplete);
        // Recognition without an active media session counts as success.
        // handleMusicRecognizeResult then finds no song keys and opens the app to recognise the
        // song.
        if (resultCode == MusicResultCode.RESULT_CODE_NO_ACTIVE_MEDIA_SESSION && API_COMMAND_MUSIC_RECOGNIZE.equals(
                musicCardData.getCommand())) {
            resultCode = MusicResultCode.OK;
        }
        // OK goes to the song-state path once the session is complete and to the phase handler
        // otherwise. Any other code counts as a failure.
        if (resultCode == MusicResultCode.OK) {
            if (isSessionComplete) {
                handleSongStateChange(bundle);
            } else {
                handleCallbackSuccess(bundle);
            }
        } else {
            handleCallbackFailed(resultCode);
        }
    }

    /**
     * 播放状态变化
     *
     * @param bundle 播放器信息
     */
    private void handleSongStateChange(Bundle bundle) {
        // Only checks the bundle for null and logs; its contents are not read.
        if (bundle == null) {
            return;
        }
        MvLog.info(TAG, "song state change");
    }

    /**
     * 结束当前会话并移除待处理消息
     */
    private void currentSessionClose() {
        // Ends the session without touching mCurrentStatus or the service. A queued
        // MSG_HANDLE_EVENT_STATE_CHANGE message is left in place.
        MvLog.debug(TAG, "currentSessionClose");
        isSessionComplete = true;
        handler.removeMessages(MSG_HANDLE_EVENT_TIMEOUT);
        handler.removeMessages(MSG_HANDLE_EVENT_USER_WAIT_TTS);
        handler.removeMessages(MSG_HANDLE_EVENT_CALLBACK);
    }

    // 释放音乐服务资源
    private void releaseMusicService() {
        // Destroys the current manager and nulls the field; calling it again is a no-op.
        MvLog.debug(TAG, "release destroy" + (musicServeManager == null));
        if (musicServeManager != null) {
            musicServeManager.destroy();
            musicServeManager = null;
        }
    }

    private void handleMusicRecognizeResult(Bundle bundle) {
        // The placeholders are filled only when both keys are present. For example, song_name "A"
        // and singer_name "B" put B into #{music.artistName} and A into #{music.contentName} of
        // the RESULT_CODE_FIND_MEDIAINFO text. Otherwise the app is opened and the text for the
        // returned code is spoken without cancel.
        if (bundle == null) {
            return;
        }
        // data格式："song_name" 歌曲名，"singer_name" 歌手名
        if (bundle.containsKey("song_name") && bundle.containsKey("singer_name")) {
            displayAndSpeakRobotContent(musicCardData.getTtsText(
                    MusicResultCode.RESULT_CODE_FIND_MEDIAINFO.name())
                    .replace("#{music.artistName}", bundle.getString("singer_name", ""))
                    .replace("#{music.contentName}", bundle.getString("song_name", "")));
        } else {
            // 未识别到歌曲信息，打开应用进行识别
            String rspText = startMusicRecognize();
            displayAndSpeakNotCancelable(musicCardData.getTtsText(rspText), null);
        }
    }

    /**
     * Returns the MusicResultCode name whose text is spoken. Cloud music gets its own recognise
     * entry, and other packages are just launched from originalPackage. A failed launch or a null
     * context yields RESULT_CODE_OTHER_ERROR.
     */
    private String startMusicRecognize() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (context == null) {
            MvLog.info(TAG, "music recognize, context is null");
            return MusicResultCode.RESULT_CODE_OTHER_ERROR.name();
        }
        // Set as soon as a context exists, so the dialog is cancelled even if the app then fails
        // to open.
        sharedDataMap.put("cancelContiuousDialog", true);
        String packageName = musicCardData.getOriginalPackage();
        MvLog.info(TAG, "startMusicRecognize:" + packageName);
        if ("com.netease.cloudmusic".equals(packageName)) {
            NeteaseCommonCmd.startCloudMusicRecognize("com.netease.cloudmusic");
            return MusicResultCode.RESULT_CODE_JUMP_RECOGNIZE_SONG.name();
        } else if (OpenAppUtil.startAppByPackageName(context, packageName)) {
            return MusicResultCode.RESULT_CODE_OPEN_APP_FOR_RECOGNIZE_SONG.name();
        }
        MvLog.info(TAG, "start app failed");
        return MusicResultCode.RESULT_CODE_OTHER_ERROR.name();
    }

    /**
     * Membership check against getCommand(); a null command gives false.
     */
    private boolean isNeedCancelDialog() {
        return NEED_LOAD_COMMAND_LIST.contains(musicCardData.getCommand());
    }

    private void startFloatUiIfNeeded() {
        // 有声类意图且当前正在播报时展示浮窗
        if (isVoiceIntent() && PlatformAppMgr.SDK.isSpeaking()) {
            startFloatView();
        }
    }

    /**
     * 是否是有声类意图
     *
     * @return 是：true，不是：false
     */
    private boolean isVoiceIntent() {
        // True for the four voice intent names; a null intent name gives false.
        String intentName = musicCardData.getIntentName();
        return INTENT_NAME_LISTEN_VOICE.equals(intentName) || INTENT_NAME_SEARCH_VOICE.equals(intentName)
                || INTENT_NAME_UPDATE_VOICE.equals(intentName) || INTENT_NAME_HISTORY_VOICE.equals(intentName);
    }

    /**
     * True for close, resume, replay, previous, next and pause. Collect, play-mode and search
     * commands are not included.
     */
    private boolean isPlayControlCommand(String command) {
        return API_COMMAND_CLOSE.equals(command) || API_COMMAND_RESUME.equals(command)
                || API_COMMAND_REPLAY.equals(command) || API_COMMAND_PREV.equals(command)
                || API_COMMAND_NEXT.equals(command) || API_COMMAND_PAUSE.equals(command);
    }

    /**
     * Closes the target app directly without a music service. The package comes from the payload,
     * else from the app name through MusicUtil, else from the active media session. Returns 0 when
     * the context is null and 1 otherwise.
     */
    private int processCloseApp(MusicPayload payload) {
        musicCardData = musicCard.setMusicCardDataFromPayload(API_COMMAND_CLOSE, payload);
        String packageName = musicCardData.getPackageName();
        MvLog.info(TAG, "processCloseApp() ,packageName=" + packageName);
        if (TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(musicCardData.getAppName())) {
            packageName = MusicUtil.getPlayerPackageName(musicCardData.getAppName());
        }
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (context == null) {
            MvLog.error(TAG, "CloseApp, context is null");
            return 0;
        }

        if (TextUtils.isEmpty(packageName)) {
            packageName = VoiceMediaSessionManager.getInstance().getPackageFromActiveMediaSession(context);
        }
        // With a package found, the app is closed and success is spoken. Without one, the
        // no-active-media-session text is spoken instead.
        if (!TextUtils.isEmpty(packageName)) {
            DmVaUtils.closeAppByPackageName(context, packageName);
            displayAndSpeakRobotContent(context.getString(R.string.execute_command_ok));
        } else {
            MvLog.info(TAG, "CloseApp packageName isEmpty");
            displayAndSpeakRobotContent(context.getString(R.string.response_no_active_media_session));
        }
        // Reported as OK in both branches.
        processResult(MusicResultCode.OK);
        return 1;
    }

    /**
     * The reported duration is now minus startTime, that is, since doServiceManager or since the
     * command was sent, whichever set it last.
     */
    private void processResult(MusicResultCode resultCode) {
        MusicIntentionReportUtils.reportMusicIntentionEvent(
                musicCardData.getPackageName(), resultCode, System.currentTimeMillis() - startTime);
    }

    /**
     * Holds the group through a WeakReference, so delayed messages do not keep it reachable.
     * Messages that arrive after it is collected, or null messages, are dropped.
     */
    private static class MusicHandler extends Handler {
        private WeakReference<MusicActionGroup> weakReference;

        private MusicHandler(MusicActionGroup activity, Looper looper) {
            super(looper);
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MusicActionGroup activity = weakReference.get();
            if (msg == null || activity == null) {
                return;
            }
            MvLog.info(TAG, "handleMessage: " + msg.what);
            switch (msg.what) {
                case MSG_HANDLE_EVENT_TIMEOUT:
                    // All pending messages are removed before the failure is handled, so a
                    // callback queued behind the timeout is not processed afterwards.
                    removeCallbacksAndMessages(null);
                    activity.handleCallbackFailed(MusicResultCode.RESULT_CODE_TIME_OUT);
                    break;
                case MSG_HANDLE_EVENT_STATE_CHANGE:
                    activity.handleSongStateChange(msg.getData());
                    break;
                case MSG_HANDLE_EVENT_USER_WAIT_TTS:
                    activity.handleMusicUserWaitTts();
                    break;
                case MSG_HANDLE_EVENT_CALLBACK:
                    // Handled only when IaUtils yields a MusicResultCode from msg.obj; any other
                    // object drops the message.
                    IaUtils.getTargetInstance(msg.obj, MusicResultCode.class).ifPresent(
                            resultCode -> activity.handleCallbackEvent(resultCode, msg.getData()));
                    break;
                default: break;
            }
        }
    }
}

/*
 * Handles voice intents in the Media.Video namespace by driving a per-app video service and
 * speaking the outcome. Most action methods store the command name and payload in a fresh
 * VideoData, destroy any previous VideoServiceManager and create a new one for the payload's
 * package name. The manager reports back through one shared callback that posts onto a Handler. An
 * init-success result then runs the stored command through the SwitchCommand table, which calls
 * the matching manager method, while success and failure results are spoken and reported. Close,
 * and Resume in vision mode, bypass the service; separate actions check installed players, show an
 * app-selection card, and record or resend the user's choice.
 */
package com.hihonor.magicvoice.phoneaction.actions;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.hihonor.aipluginengine.voiceservice.common.UiMessageType;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.actions.common.PhoneBaseActionGroup;
import com.hihonor.magicvoice.phoneaction.payload.video.AppCheckInfoPayload;
import com.hihonor.magicvoice.phoneaction.payload.video.AppSelectListPayload;
import com.hihonor.magicvoice.phoneaction.payload.video.AppSelectPayload;
import com.hihonor.magicvoice.phoneaction.payload.video.AppSelectResult;
import com.hihonor.magicvoice.phoneaction.payload.video.VideoPayload;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.video.VideoData;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.video.VideoResultCode;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.video.VideoServiceManager;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.video.utils.VideoReportUtil;
import com.hihonor.magicvoice.phoneaction.utils.AppSelectUtils;
import com.hihonor.magicvoice.phonebase.R;
import com.hihonor.magicvoice.phonebase.action.Action;
import com.hihonor.magicvoice.phonebase.bean.DisplayCardPayload;
import com.hihonor.magicvoice.phonebase.messagebus.tools.SwitchCommand;
import com.hihonor.magicvoice.phonebase.storage.VoiceSession;
import com.hihonor.magicvoice.phonebase.util.DmVaUtils;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.visibleoperate.VoiceVisibleManager;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowManager;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * Keeps one live VideoServiceManager and the VideoData of the latest command as shared state. Both
 * are replaced on each service-backed action and read later when the init callback arrives, so a
 * callback acts on whatever command was stored last.
 */
public class VideoActionGroup extends PhoneBaseActionGroup {
    private static final String TAG = "VideoActionGroup";
    /**
     * The what code of posted callback messages; currentSessionClose removes pending messages
     * carrying this code.
     */
    private static final int MSG_HANDLE_EVENT_CALLBACK = 1;
    private static final String COMMAND_CHOOSE = "Choose";

    /**
     * Null until createVideoService succeeds, and null again after releaseVideoService. The
     * processCommand lambdas read this field when they run, so they act on whichever manager is
     * current at that moment.
     */
    private VideoServiceManager videoServiceManager;
    private VideoData videoData = new VideoData();
    /**
     * Maps each command name to the manager call it triggers. Close has no entry because
     * videoClose handles it directly.
     */
    private SwitchCommand commands = new SwitchCommand();
    /**
     * Callback results are funnelled through this handler so that they are processed on its
     * looper's thread, whatever thread the manager reports on.
     */
    private VideoHandler handler;

    private static final String COMMAND_PLAY = "Play";
    private static final String COMMAND_REPLAY = "Replay";
    private static final String COMMAND_PAUSE = "Pause";
    private static final String COMMAND_RESUME = "Resume";
    private static final String COMMAND_STOP = "Stop";
    private static final String COMMAND_COLLECT = "Collect";
    private static final String COMMAND_DISCOLLECT = "Discollect";
    private static final String COMMAND_PRE = "Previous";
    private static final String COMMAND_NEXT = "Next";
    private static final String COMMAND_SWITCH = "Switch";
    private static final String COMMAND_SEARCH_HISTORY = "SearchHistory";
    private static final String COMMAND_SEARCH_COLLECTION = "SearchCollection";
    private static final String COMMAND_PLAY_HISTORY = "PlayHistory";
    private static final String COMMAND_PLAY_COLLECTION = "PlayCollection";
    private static final String COMMAND_HALF_SCREEN = "HalfScreen";
    private static final String COMMAND_FULL_SCREEN = "FullScreen";
    private static final String COMMAND_FAST_FORWARD = "FastForward";
    private static final String COMMAND_REWIND = "Rewind";
    private static final String COMMAND_SEEK = "Seek";
    private static final String COMMAND_RATE = "Rate";
    private static final String COMMAND_SEARCH = "Search";
    private static final String COMMAND_CLARITY_UP = "ClarityUp";
    private static final String COMMAND_CLARITY_DOWN = "ClarityDown";
    private static final String COMMAND_CLARITY_SET = "ClaritySet";
    private static final String COMMAND_LIKE = "Like";
    private static final String COMMAND_CANCEL_LIKE = "CancelLike";
    private static final String COMMAND_SUBSCRIBE = "Subscribe";
    private static final String COMMAND_UNSUBSCRIBE = "Unsubscribe";
    private static final String COMMAND_CLOSE = "Close";
    /**
     * Card id handed to AppSelectUtils when building the selection card. The same value is the
     * suffix of the UiOperator action name on processAppSelect.
     */
    private static final String VIDEO_APP_SELECT_ID = "videoAppSelect";

    /**
     * Upper bound on how many running tasks videoClose requests when looking for video apps to
     * close.
     */
    private static final int APPLICATION_RUNNING_NUM = 30;

    public VideoActionGroup() {
        super();
        MvLog.info(TAG, "init");
        // Looper.myLooper() binds the handler to the thread that runs this constructor.
        handler = new VideoHandler(this, Looper.myLooper());
        // Registering only stores the lambdas. They run later from executeCommandWithVideoService,
        // once the newly created manager reports init success.
        commands.addCommand(COMMAND_PLAY, () -> processCommandPlay());
        commands.addCommand(COMMAND_REPLAY, () -> processCommandReplay());
        commands.addCommand(COMMAND_PAUSE, () -> processCommandPause());
        commands.addCommand(COMMAND_RESUME, () -> processCommandResume());
        commands.addCommand(COMMAND_STOP, () -> processCommandStop());
        commands.addCommand(COMMAND_COLLECT, () -> processCommandCollect());
        commands.addCommand(COMMAND_DISCOLLECT, () -> processCommandDiscollect());
        commands.addCommand(COMMAND_PRE, () -> processCommandPrevious());
        commands.addCommand(COMMAND_NEXT, () -> processCommandNext());
        commands.addCommand(COMMAND_SWITCH, () -> processCommandSwitch());
        commands.addCommand(COMMAND_SEARCH_HISTORY, () -> processCommandSearchHistory());
        commands.addCommand(COMMAND_SEARCH_COLLECTION, () -> processCommandSearchCollection());
        commands.addCommand(COMMAND_PLAY_HISTORY, () -> processCommandPlayHistory());
        commands.addCommand(COMMAND_PLAY_COLLECTION, () -> processCommandPlayCollection());
        commands.addCommand(COMMAND_HALF_SCREEN, () -> processCommandHalfScreen());
        commands.addCommand(COMMAND_FULL_SCREEN, () -> processCommandFullScreen());
        commands.addCommand(COMMAND_FAST_FORWARD, () -> processCommandFastForward());
        commands.addCommand(COMMAND_REWIND, () -> processCommandRewind());
        commands.addCommand(COMMAND_SEEK, () -> processCommandSeek());
        commands.addCommand(COMMAND_RATE, () -> processCommandRate());
        commands.addCommand(COMMAND_SEARCH, () -> processCommandSearch());
        commands.addCommand(COMMAND_CHOOSE, () -> processCommandChoose());
        commands.addCommand(COMMAND_CLARITY_UP, () -> processCommandClarityUp());
        commands.addCommand(COMMAND_CLARITY_DOWN, () -> processCommandClarityDown());
        commands.addCommand(COMMAND_CLARITY_SET, () -> processCommandClaritySet());
        commands.addCommand(COMMAND_LIKE, () -> processCommandLike());
        commands.addCommand(COMMAND_CANCEL_LIKE, () -> processCommandCancelLike());
        commands.addCommand(COMMAND_SUBSCRIBE, () -> processCommandSubscribe());
        commands.addCommand(COMMAND_UNSUBSCRIBE, () -> processCommandUnsubscribe());
    }

    /**
     * 播放视频
     */
    @Action(name = COMMAND_PLAY, nameSpace = "Media.Video")
    public int videoPlay(VideoPayload payload) {
        // Like most actions here, this records the command and payload and then rebuilds the video
        // service. The real play call happens asynchronously after the service reports it is
        // ready. The return value comes from doServiceManager.
        setVideoData(COMMAND_PLAY, payload);
        return doServiceManager();
    }

    /**
     * 重播视频
     */
    @Action(name = COMMAND_REPLAY, nameSpace = "Media.Video")
    public int videoReplay(VideoPayload payload) {
        setVideoData(COMMAND_REPLAY, payload);
        return doServiceManager();
    }

    /**
     * 暂停视频
     */
    @Action(name = COMMAND_PAUSE, nameSpace = "Media.Video")
    public int videoPause(VideoPayload payload) {
        setVideoData(COMMAND_PAUSE, payload);
        return doServiceManager();
    }

    /**
     * 继续播放视频
     */
    @Action(name = COMMAND_RESUME, nameSpace = "Media.Video")
    public int videoResume(VideoPayload payload) {
        // 进入智慧视觉播放的场景
        if (VoiceSession.isVisionMode()) {
            // In vision mode, resume is forwarded to VoiceVisibleManager as a play action and no
            // video service is created. This path returns 0.
            MvLog.info(TAG, "Media.Video VoiceVisible play");
            JsonObject param = new JsonObject();
            param.addProperty("action", "play");
            JsonObject object = new JsonObject();
            object.add("params", param);
            VoiceVisibleManager.getInstance().execute(object);
        } else {
            // Outside vision mode, Resume follows the same service path as the other commands.
            setVideoData(COMMAND_RESUME, payload);
            return doServiceManager();
        }
        return 0;
    }

    /**
     * 停止播放视频
     */
    @Action(name = COMMAND_STOP, nameSpace = "Media.Video")
    public int videoStop(VideoPayload payload) {
        setVideoData(COMMAND_STOP, payload);
        return doServiceManager();
    }

    /**
     * 收藏视频
     */
    @Action(name = COMMAND_COLLECT, nameSpace = "Media.Video")
    public int videoCollect(VideoPayload payload) {
        setVideoData(COMMAND_COLLECT, payload);
        return doServiceManager();
    }

    /**
     * 取消收藏视频
     */
    @Action(name = COMMAND_DISCOLLECT, nameSpace = "Media.Video")
    public int videoDiscollect(VideoPayload payload) {
        setVideoData(COMMAND_DISCOLLECT, payload);
        return doServiceManager();
    }

    /**
     * 播放上一集视频
     */
    @Action(name = COMMAND_PRE, nameSpace = "Media.Video")
    public int videoPrevious(VideoPayload payload) {
        setVideoData(COMMAND_PRE, payload);
        return doServiceManager();
    }

    /**
     * 播放下一集视频
     */
    @Action(name = COMMAND_NEXT, nameSpace = "Media.Video")
    public int videoNext(VideoPayload payload) {
        setVideoData(COMMAND_NEXT, payload);
        return doServiceManager();
    }

    /**
     * 切N集或N号源
     */
    @Action(name = COMMAND_SWITCH, nameSpace = "Media.Video")
    public int videoSwitch(VideoPayload payload) {
        setVideoData(COMMAND_SWITCH, payload);
        return doServiceManager();
    }

    /**
     * 查找历史
     */
    @Action(name = COMMAND_SEARCH_HISTORY, nameSpace = "Media.Video")
    public int videoSearchHistory(VideoPayload payload) {
        setVideoData(COMMAND_SEARCH_HISTORY, payload);
        return doServiceManager();
    }

    /**
     * 查找收藏
     */
    @Action(name = COMMAND_SEARCH_COLLECTION, nameSpace = "Media.Video")
    public int videoSearchCollection(VideoPayload payload) {
        setVideoData(COMMAND_SEARCH_COLLECTION, payload);
        return doServiceManager();
    }

    /**
     * 历史记录打开播放
     */
    @Action(name = COMMAND_PLAY_HISTORY, nameSpace = "Media.Video")
    public int videoPlayHistory(VideoPayload payload) {
        setVideoData(COMMAND_PLAY_HISTORY, payload);
        return doServiceManager();
    }

    /**
     * 我的收藏打开播放
     */
    @Action(name = COMMAND_PLAY_COLLECTION, nameSpace = "Media.Video")
    public int videoPlayCollection(VideoPayload payload) {
        setVideoData(COMMAND_PLAY_COLLECTION, payload);
        return doServiceManager();
    }

    /**
     * 半屏
     */
    @Action(name = COMMAND_HALF_SCREEN, nameSpace = "Media.Video")
    public int videoHalfScreen(VideoPayload payload) {
        setVideoData(COMMAND_HALF_SCREEN, payload);
        return doServiceManager();
    }

    /**
     * 全屏
     */
    @Action(name = COMMAND_FULL_SCREEN, nameSpace = "Media.Video")
    public int videoFullScreen(VideoPayload payload) {
        setVideoData(COMMAND_FULL_SCREEN, payload);
        return doServiceManager();
    }

    /**
     * 快进
     */
    @Action(name = COMMAND_FAST_FORWARD, nameSpace = "Media.Video")
    public int videoFastForward(VideoPayload payload) {
        setVideoData(COMMAND_FAST_FORWARD, payload);
        return doServiceManager();
    }

    /**
     * 快退
     */
    @Action(name = COMMAND_REWIND, nameSpace = "Media.Video")
    public int videoRewind(VideoPayload payload) {
        setVideoData(COMMAND_REWIND, payload);
        return doServiceManager();
    }

    /**
     * 拖动进度条
     */
    @Action(name = COMMAND_SEEK, nameSpace = "Media.Video")
    public int videoSeek(VideoPayload payload) {
        setVideoData(COMMAND_SEEK, payload);
        return doServiceManager();
    }

    /**
     * 倍速播放
     */
    @Action(name = COMMAND_RATE, nameSpace = "Media.Video")
    public int videoRate(VideoPayload payload) {
        setVideoData(COMMAND_RATE, payload);
        return doServiceManager();
    }

    /**
     * 搜索视频
     */
    @Action(name = COMMAND_SEARCH, nameSpace = "Media.Video")
    public int videoSearch(VideoPayload payload) {
        setVideoData(COMMAND_SEARCH, payload);
        return doServiceManager();
    }

    /**
     * 关闭视频
     */
    @Action(name = COMMAND_CLOSE, nameSpace = "Media.Video")
    public int videoClose(VideoPayload payload) {
        MvLog.info(TAG, "videoClose");
        // Vision mode exits the voice app through VoiceVisibleManager and returns 0 before any
        // running-task scan.
        if (VoiceSession.isVisionMode()) {
            JsonObject obj = new JsonObject();
            JsonObject params = new JsonObject();
            params.addProperty("action", "home");
            params.addProperty("name", "exitVoiceApp");
            obj.add("params", params);
            VoiceVisibleManager.getInstance().execute(obj);
            return 0;
        }

        Context context = IAssistantConfig.getInstance().getAppContext();

        // Records Close as the current command even though no service is created for it, and the
        // command table has no Close entry.
        setVideoData(COMMAND_CLOSE, payload);

        // The package names of closable video apps come from a resource array; tasks of any other
        // app are left alone.
        List<String> videoAppList = Arrays.asList(
                context.getResources().getStringArray(R.array.key_video_app)
        );

        // 根据包名，关闭播放视频的应用
        List<ActivityManager.RunningTaskInfo> infoList = DmVaUtils
                .getRunningTasks(APPLICATION_RUNNING_NUM);
        // Without a task list, nothing is closed and no feedback is spoken, and 2 is returned.
        if (infoList == null) {
            // 未处理
            MvLog.debug(TAG, "infoList is null");
            return 2;
        }
        for (ActivityManager.RunningTaskInfo taskInfo : infoList) {
            // A task without a top activity has no package to compare, so it is skipped.
            if (taskInfo.topActivity == null) {
                continue;
            }
            String videoPackageName = taskInfo.topActivity.getPackageName();
            // Every listed video package found among the returned tasks is closed, so one call may
            // close several apps.
            if (videoAppList.contains(videoPackageName)) {
                MvLog.debug(TAG, "close package: " + videoPackageName);
                DmVaUtils.closeAppByPackageName(
                        IAssistantConfig.getInstance().getAppContext(), videoPackageName);
            }
        }

        // Success is spoken and reported after the loop, whether or not any matching package was
        // found.
        displayAndSpeakRobotContent(
                context.getString(com.hihonor.magicvoice.phoneaction.R.string.execute_command_ok));
        VideoReportUtil.reportVideoEvent(VideoResultCode.RESULT_CODE_SUCCESS);
        return 1;
    }

    /**
     * 选择视频
     */
    @Action(name = COMMAND_CHOOSE, nameSpace = "Media.Video")
    public int videoChoose(VideoPayload payload) {
        setVideoData(COMMAND_CHOOSE, payload);
        return doServiceManager();
    }

    /**
     * 画质调高
     */
    @Action(name = COMMAND_CLARITY_UP, nameSpace = "Media.Video")
    public int videoClarityUp(VideoPayload payload) {
        setVideoData(COMMAND_CLARITY_UP, payload);
        return doServiceManager();
    }

    /**
     * 画质调低
     */
    @Action(name = COMMAND_CLARITY_DOWN, nameSpace = "Media.Video")
    public int videoClarityDown(VideoPayload payload) {
        setVideoData(COMMAND_CLARITY_DOWN, payload);
        return doServiceManager();
    }

    /**
     * 画质设置
     */
    @Action(name = COMMAND_CLARITY_SET, nameSpace = "Media.Video")
    public int videoClaritySet(VideoPayload payload) {
        setVideoData(COMMAND_CLARITY_SET, payload);
        return doServiceManager();
    }

    /**
     * 视频点赞
     */
    @Action(name = COMMAND_LIKE, nameSpace = "Media.Video")
    public int videoLike(VideoPayload payload) {
        setVideoData(COMMAND_LIKE, payload);
        return doServiceManager();
    }

    /**
     * 视频取消点赞
     */
    @Action(name = COMMAND_CANCEL_LIKE, nameSpace = "Media.Video")
    public int videoCancelLike(VideoPayload payload) {
        setVideoData(COMMAND_CANCEL_LIKE, payload);
        return doServiceManager();
    }

    /**
     * 视频关注
     */
    @Action(name = COMMAND_SUBSCRIBE, nameSpace = "Media.Video")
    public int videoSubscribe(VideoPayload payload) {
        setVideoData(COMMAND_SUBSCRIBE, payload);
        return doServiceManager();
    }

    /**
     * 视频取消关注
     */
    @Action(name = COMMAND_UNSUBSCRIBE, nameSpace = "Media.Video")
    public int videoUnsubscribe(VideoPayload payload) {
        setVideoData(COMMAND_UNSUBSCRIBE, payload);
        return doServiceManager();
    }

    /**
     * Builds a new VideoData each time instead of mutating the old one, so nothing from an earlier
     * payload carries into the next command.
     */
    private void setVideoData(String command, VideoPayload payload) {
        videoData = new VideoData();
        videoData.setVideoPayload(payload);
        videoData.setCommand(command);
    }

    /**
     * Each processCommand method is one table entry. It forwards to the manager created for the
     * current payload and runs only from the init-success path.
     */
    private void processCommandPlay() {
        videoServiceManager.playVideo();
    }

    private void processCommandReplay() {
        videoServiceManager.replayVideo();
    }

    private void processCommandPause() {
        videoServiceManager.pauseVideo();
    }

    private void processCommandResume() {
        videoServiceManager.resumeVideo();
    }

    private void processCommandStop() {
        videoServiceManager.stopVideo();
    }

    private void processCommandCollect() {
        videoServiceManager.collectVideo();
    }

    private void processCommandDiscollect() {
        videoServiceManager.discollectVideo();
    }

    private void processCommandPrevious() {
        videoServiceManager.previousVideo();
    }

    private void processCommandNext() {
        videoServiceManager.nextVideo();
    }

    private void processCommandSwitch() {
        videoServiceManager.switchVideo();
    }

    private void processCommandSearchHistory() {
        videoServiceManager.searchHistory();
    }

    private void processCommandSearchCollection() {
        videoServiceManager.searchCollectionVideo();
    }

    private void processCommandPlayCollection() {
        videoServiceManager.playCollectionVideo();
    }

    private void processCommandPlayHistory() {
        videoServiceManager.playHistory();
    }

    private void processCommandHalfScreen() {
        videoServiceManager.halfScreen();
    }

    private void processCommandFullScreen() {
        videoServiceManager.fullScreen();
    }

    private void processCommandFastForward() {
        videoServiceManager.fastForward();
    }

    private void processCommandRewind() {
        videoServiceManager.rewind();
    }

    private void processCommandSeek() {
        videoServiceManager.seekVideo();
    }

    private void processCommandRate() {
        videoServiceManager.rateVideo();
    }

    private void processCommandSearch() {
        videoServiceManager.searchVideo();
    }

    private void processCommandChoose() {
        videoServiceManager.chooseVideo();
    }

    private void processCommandClarityUp() {
        videoServiceManager.clarityUpVideo();
    }

    private void processCommandClarityDown() {
        videoServiceManager.clarityDownVideo();
    }

    private void processCommandClaritySet() {
        videoServiceManager.claritySetVideo();
    }

    private void processCommandLike() {
        videoServiceManager.likeVideo();
    }

    private void processCommandCancelLike() {
        videoServiceManager.cancelLikeVideo();
    }

    private void processCommandSubscribe() {
        videoServiceManager.subscribeVideo();
    }

    private void processCommandUnsubscribe() {
        videoServiceManager.unSubscribeVideo();
    }

    /**
     * 检测视频动作
     */
    @Action(name = "VideoAppCheckInfo", nameSpace = "Media.Video")
    public int checkVideoPlayer(AppCheckInfoPayload payload) {
        // Delegates the installed-player check for the payload's media type. It returns 0 whatever
        // the check finds.
        AppSelectUtils.checkInstalledApp(payload.getMediaType());
        return 0;
    }

    /**
     * 呈现播放视频应用选择卡片动作
     */
    @Action(name = "VideoAppSelectCard", nameSpace = "Media.Video")
    public int displayAppSelectCard(AppSelectPayload payload) {
        MvLog.info(TAG, "displayAppSelectCard");
        // A null or empty app list returns 4 before any card is built, so an empty card is never
        // sent.
        if (payload.getAppInfos() == null || payload.getAppInfos().isEmpty()) {
            MvLog.warn(TAG, "displayAppSelectCard payload is null");
            return 4;
        }

        // The card is tagged with VIDEO_APP_SELECT_ID and then sent to the UI as a CARD_DISPLAY
        // message.
        DisplayCardPayload displayCardPayload = AppSelectUtils
                .buildAppSelectCard(payload, VIDEO_APP_SELECT_ID);
        // 显示播放应用选择卡片
        sendCardMsgToUi(UiMessageType.CARD_DISPLAY, displayCardPayload);
        return 0;
    }

    /**
     * 选择应用结果动作
     */
    @Action(name = "VideoAppSelectResult", nameSpace = "Media.Video")
    public int appSelectResult(AppSelectResult payload) {
        MvLog.info(TAG, "appSelectResult");
        // Stores the chosen app under the Video media type, then removes the floating content view
        // that held the card.
        AppSelectUtils.saveAppSelectResult("Video", payload);
        FloatWindowManager.getInstance().removeFloatContentView();
        return 0;
    }

    /**
     * 应用选择卡片上的结果动作
     */
    @Action(name = "AppSelectListCard_videoAppSelect", nameSpace = "UiOperator")
    public int processAppSelect(AppSelectListPayload payload) {
        MvLog.info(TAG, "processAppSelect");
        // Turns the card selection into command text. An empty result returns 4 and nothing is
        // sent.
        String selectCmd = AppSelectUtils.getSelectIndex(payload);
        if (TextUtils.isEmpty(selectCmd)) {
            return 4;
        }
        // Feeds the selection text back through recognition, so the choice is handled like a
        // spoken request.
        sendTextToRecognize(selectCmd);
        return 0;
    }

    /**
     * With no payload, returns 3 and leaves the current service untouched. Otherwise the old
     * service is destroyed before a new one is created.
     */
    private int doServiceManager() {
        MvLog.debug(TAG, "doServiceManager");
        if (videoData.getVideoPayload() == null) {
            MvLog.error(TAG, "video payload is null");
            // 不处理播控命令
            return 3;
        }

        // Release must come first because it nulls videoServiceManager, so the null check in
        // createVideoService reflects only the new creation. In the other order, a failed creation
        // would leave the previous manager in place, and that old manager would receive the new
        // payload.
        releaseVideoService();
        return createVideoService();
    }

    /**
     * One instance is shared by every manager this group creates. Whatever thread it is called on,
     * it only wraps the result code as msg.obj and the extra bundle as message data, then posts
     * them to the handler.
     */
    private final VideoServiceManager.Callback callback = new VideoServiceManager.Callback() {
        @Override
        public void callback(VideoResultCode retCode, Bundle extra) {
            MvLog.info(TAG, "callback resultCode: " + retCode + ", extra: " + extra);
            Message message = handler.obtainMessage(MSG_HANDLE_EVENT_CALLBACK, retCode);
            message.setData(extra);
            handler.sendMessage(message);
        }
    };

    private int createVideoService() {
        Context context = IAssistantConfig.getInstance().getAppContext();

        // Each map step turns a null payload or null package name into an empty Optional, so
        // packageName ends up as an empty string rather than null. Optional.of needs videoData to
        // be non-null, which holds because it is assigned at declaration and in setVideoData.
        String packageName = Optional.of(videoData).
                map(VideoData::getVideoPayload).
                map(VideoPayload::getPackageName).
                orElse("");

        // The factory picks a manager for the package. When the factory returns empty, the field
        // stays null from releaseVideoService.
        VideoServiceManager.createVideoService(packageName, context)
                .ifPresent(manager -> videoServiceManager = manager);

        // For an unsupported package, the unable-to-execute message is spoken and 1 is still
        // returned, the same value as the success path.
        if (videoServiceManager == null) {
            // 不支持的应用
            MvLog.warn(TAG, "create video service fail, packageName: " + packageName);
            displayAndSpeakRobotContent(
                    context.getString(com.hihonor.magicvoice.phoneaction.R.string.unable_execute_command));
            return 1;
        }

        // init receives the shared callback, and its init-success result is what later triggers
        // the stored command.
        videoServiceManager.init(callback);
        videoServiceManager.setIntentionExecutorCallBack(this.intentionExecutorCallBack);
        videoServiceManager.setVideoPayload(videoData.getVideoPayload());
        return 1;
    }

    private void releaseVideoService() {
        // Destroys and clears the current manager; does nothing when there is none.
        if (videoServiceManager != null) {
            videoServiceManager.destroy();
            videoServiceManager = null;
        }
    }

    /**
     * Dispatches on the result code. Init success runs the stored command, plain success speaks
     * the confirmation, and every other code speaks a failure message. A null bundle returns early
     * and also skips the report.
     */
    private void handleCallbackEvent(VideoResultCode resultCode, Bundle extra) {
        if (extra == null) {
            return;
        }
        if (resultCode == VideoResultCode.RESULT_CODE_INIT_SUCCESS) {
            handleVideoServiceInitCallback();
        } else if (resultCode == VideoResultCode.RESULT_CODE_SUCCESS) {
            handleVideoServiceExecDirectiveCallback(resultCode, extra);
        } else {
            handleCallbackFailed(resultCode, extra);
        }
        // 上报
        VideoReportUtil.reportVideoEvent(resultCode);
    }

    private void handleVideoServiceInitCallback() {
        // An empty command leaves nothing to run, so pending callback messages are dropped
        // instead.
        if (!TextUtils.isEmpty(videoData.getCommand())) {
            executeCommandWithVideoService(videoData.getCommand());
        } else {
            currentSessionClose();
        }
    }

    private void executeCommandWithVideoService(String command) {
        MvLog.debug(TAG, "process command:" + command);
        // Runs the table entry for the stored command, which in turn calls the matching method on
        // the current manager.
        commands.process(videoData.getCommand());
    }

    private void currentSessionClose() {
        MvLog.debug(TAG, "currentSessionClose");
        // Only clears queued callback messages; the manager itself is not destroyed here.
        handler.removeMessages(MSG_HANDLE_EVENT_CALLBACK);
    }

    private void handleVideoServiceExecDirectiveCallback(VideoResultCode resultCode, Bundle extra) {
        if (resultCode == VideoResultCode.RESULT_CODE_SUCCESS) {
            // 将上一个应用切到前台
            if (extra != null && !extra.getBoolean("command_deeplink", false)) {
                setMoveTaskToBack();
            }
            // When tts_background is true, the non-cancelable speech call is used; otherwise the
            // regular robot reply is used. Both speak execute_command_ok.
            if (extra != null && extra.getBoolean("tts_background", false)) {
                displayAndSpeakNotCancelable(
                        IAssistantConfig.getInstance().getAppContext()
                                .getString(com.hihonor.magicvoice.phoneaction.R.string.execute_command_ok),
                        null);
            } else {
                displayAndSpeakRobotContent(
                        IAssistantConfig.getInstance().getAppContext()
                                .getString(com.hihonor.magicvoice.phoneaction.R.string.execute_command_ok));
            }
        }
    }

    private void handleCallbackFailed(VideoResultCode resultCode, Bundle bundle) {
        // Uses the manager-supplied tts_text when present. A null bundle, or missing or empty
        // text, falls back to the generic unable-to-execute string.
        String text = Optional.ofNullable(bundle).
                map(data -> data.getString("tts_text")).
                orElse("");

        if (text.isEmpty()) {
            text = IAssistantConfig.getInstance().getAppContext()
                    .getString(com.hihonor.magicvoice.phoneaction.R.string.unable_execute_command);
        }

        // Same background rule as the success path: tts_background selects the non-cancelable
        // variant.
        if (bundle != null && bundle.getBoolean("tts_background", false)) {
            displayAndSpeakNotCancelable(text, null);
        } else {
            displayAndSpeakRobotContent(text);
        }
    }

    /**
     * Static, with only a weak reference to the action group, so queued messages do not keep the
     * group alive. Once the group is collected, messages are ignored.
     */
    private static class VideoHandler extends Handler {
        private WeakReference<VideoActionGroup> weakReference;

        private VideoHandler(VideoActionGroup actionGroup, Looper looper) {
            super(looper);
            weakReference = new WeakReference<>(actionGroup);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoActionGroup actionGroup = weakReference.get();

            if (msg == null || actionGroup == null) {
                return;
            }
            MvLog.info(TAG, "handleMessage: " + msg.what);
            switch (msg.what) {
                case MSG_HANDLE_EVENT_CALLBACK:
                    // Handling goes ahead only when IaUtils yields a VideoResultCode from msg.obj.
                    // Otherwise the Optional is empty and the message is ignored.
                    IaUtils.getTargetInstance(msg.obj, VideoResultCode.class).ifPresent(
                            code -> actionGroup.handleCallbackEvent(code, msg.getData()));
                    break;
                default:
                    break;
            }
        }
    }
}

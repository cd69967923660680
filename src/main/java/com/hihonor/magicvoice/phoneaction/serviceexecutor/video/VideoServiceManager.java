/*
 * Base class for per-app video controllers. createVideoService picks a subclass by package name,
 * and init stores the Callback that every result goes through. setVideoPayload supplies the
 * request whose call parameters feed the seek, speed, episode and clarity commands. Playback
 * controls go through MultiActionUtil, and execPlayControlCallback turns its optional EventResult
 * into a VideoResultCode plus a Bundle that may carry text to speak. App-specific operations are
 * abstract; YoukuImpl routes them through startDeeplink. After destroy, results are dropped,
 * because execCallback skips a null callback.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.video;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.UiMessageType;
import com.hihonor.aipluginengine.voiceservice.common.UiPayload;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitMessage;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.android.mmi.EventResult;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.AppUtils;
import com.hihonor.magicvoice.phoneaction.R;
import com.hihonor.magicvoice.phoneaction.payload.video.VideoPayload;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.video.utils.VideoUtil;
import com.hihonor.magicvoice.phonebase.action.IntentionExecutorInterface;
import com.hihonor.magicvoice.phonebase.util.DmVaUtils;
import com.hihonor.magicvoice.phonebase.util.MultiActionUtil;
import com.hihonor.magicvoice.phonebase.util.OpenAppUtil;
import com.hihonor.magicvoice.phonebase.util.PackageUtil;
import com.hihonor.magicvoice.phonebase.util.VolumeUtil;
import com.hihonor.magicvoice.voiceui.common.util.KeyguardJumpLinkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * 播控管理器，负责和三方播控进行通信
 *
 */
public abstract class VideoServiceManager {
    /**
     * Bundle key set to true on every result of startDeeplink, including its failures, so the
     * receiver can tell deeplink outcomes from playback-control outcomes.
     */
    public static final String COMMAND_DEEPLINK = "command_deeplink";

    public static final String TTS_TEXT = "tts_text";

    /**
     * Bundle flag set when the target app has been brought to the front: the old-version branch of
     * checkAppVersion, a successful deeplink, and YoukuImpl's open-app fallback.
     */
    public static final String TTS_BACKGROUND = "tts_background";

    /**
     * Compared with EventResult.getResultCode in execPlayControlCallback, together with
     * RESULT_CODE_UNSUPPORT and RESULT_CODE_SUCCESS; any other code is treated as a plain failure.
     */
    private static final int RESULT_CODE_FAIL = 201;

    private static final int RESULT_CODE_UNSUPPORT = 202;

    /**
     * Milliseconds that pauseVideo sleeps on the calling thread after releasing audio focus.
     */
    private static final long WAITE_TIME = 300;

    /**
     * Foreground packages for which pauseVideo releases audio focus and waits before sending the
     * pause action. Built with an anonymous ArrayList subclass and an instance initializer.
     */
    private static final List<String> APPS_NEED_AUDIO_FOCUS_TO_PAUSES = new ArrayList<String>() {
        {
            add("com.youku.phone");
            add("com.hihonor.youku.video");
        }
    };

    private static final int RESULT_CODE_SUCCESS = 200;

    /**
     * Default step, as a string, for fastForward and rewind when the payload gives no duration.
     */
    private static final String DURATION_TIME = "5";

    private static final String TAG = "VideoServiceManager";

    /**
     * Volatile so that the null written by destroy is seen by other threads; each control method
     * reads the field when it calls execCallback.
     */
    protected volatile Callback callback;

    /**
     * Set by setVideoPayload. The parameter-driven commands wrap it with Optional.of, which
     * rejects null, so it must be set before they run.
     */
    protected VideoPayload videoPayload;

    protected Context mContext;

    private IntentionExecutorInterface.CallBack intentionExecutorCallBack;

    /**
     * Package-private, so code outside this package obtains instances through createVideoService.
     */
    VideoServiceManager(Context context) {
        this.mContext = context;
    }

    /**
     * 初始化服务,传入结果回调
     *
     */
    public void init(Callback callback) {
        this.callback = callback;
    }

    /**
     * With an empty package name, reports FAIL with an empty bundle. If the installed version code
     * is below supportVersion, it still opens the app, then reports FAIL with the localized update
     * prompt and TTS_BACKGROUND set. Otherwise it reports INIT_SUCCESS. For example, YoukuImpl
     * passes 611, so an installed 600 takes the FAIL path and 611 or higher succeeds.
     */
    protected void checkAppVersion(String appPkgName, long supportVersion) {
        if (TextUtils.isEmpty(appPkgName)) {
            MvLog.warn(TAG, "pkgName is null");
            execCallback(callback, VideoResultCode.RESULT_CODE_FAIL, new Bundle());
            return;
        }
        Context context = IAssistantConfig.getInstance().getAppContext();
        long appVersion = PackageUtil.getAppLongVersionCode(context, appPkgName);
        MvLog.debug(TAG, "pkgName:%s, appVersion:%s, supportVersion:%s", appPkgName, appVersion,
                supportVersion);
        if (appVersion < supportVersion) {
            Bundle callbackBundle = new Bundle();
            OpenAppUtil.startAppByPackageName(context, appPkgName);
            // The app label is formatted into the update_to_latest_version string resource, so the
            // spoken prompt names the app.
            String appName = AppUtils.getAppName(context, appPkgName);
            callbackBundle.putString(TTS_TEXT,
                    String.format(Locale.ROOT, context.getString(R.string.update_to_latest_version),
                            appName));
            callbackBundle.putBoolean(TTS_BACKGROUND, true);
            execCallback(callback, VideoResultCode.RESULT_CODE_FAIL, callbackBundle);
        } else {
            execCallback(callback, VideoResultCode.RESULT_CODE_INIT_SUCCESS, new Bundle());
        }
    }

    public abstract void playVideo();

    public abstract void searchHistory();

    public abstract void searchCollectionVideo();

    public abstract void playHistory();

    public abstract void playCollectionVideo();

    public abstract void searchVideo();

    /**
     * 设置意图执行回调，用于发送消息给ui线程
     *
     */
    public void setIntentionExecutorCallBack(IntentionExecutorInterface.CallBack intentionExecutorCallBack) {
        this.intentionExecutorCallBack = intentionExecutorCallBack;
    }

    /**
     * 创建播控管理器
     */
    public static Optional<VideoServiceManager> createVideoService(String packageName,
            Context context) {
        // Only a null context or a null package name gives an empty result. Every other name,
        // including an empty string, yields some implementation.
        if (context == null) {
            MvLog.info(TAG, "empty context");
            return Optional.empty();
        }
        MvLog.info(TAG, "packageName : " + packageName);
        if (packageName == null) {
            return Optional.empty();
        }
        // Exact string match; any package not listed falls through to CommonVideoImpl.
        switch (packageName) {
            case "com.qiyi.video":
                return Optional.of(new IqiyiImpl(context));
            case "com.youku.phone":
                return Optional.of(new YoukuImpl(context));
            case "com.tencent.qqlive":
                return Optional.of(new TencentImpl(context));
            case "com.hihonor.youku.video":
                return Optional.of(new HonorVideoImpl(context));
            default:
                return Optional.of(new CommonVideoImpl(context));
        }
    }

    /**
     * 设置音视频payload
     */
    public void setVideoPayload(VideoPayload videoPayload) {
        this.videoPayload = videoPayload;
    }

    /**
     * 销毁，释放回调
     */
    public void destroy() {
        // Clearing both references makes later results and UI messages from this instance no-ops
        // rather than reaching a caller that has gone away.
        if (callback != null) {
            callback = null;
        }
        if (intentionExecutorCallBack != null) {
            intentionExecutorCallBack = null;
        }
    }

    /**
     * 重播
     */
    public void replayVideo() {
        execPlayControlCallback(MultiActionUtil.mediaReplay());
    }

    /**
     * 暂停
     */
    public void pauseVideo() {
        // The package checked is the top activity's, not counting the voice assistant's own
        // window.
        String packageName = DmVaUtils.getTopActivityPackageNameExcludeHiVoice();
        if (APPS_NEED_AUDIO_FOCUS_TO_PAUSES.contains(packageName)) {
            // 三方app内释放音频焦点后再暂停
            VolumeUtil.abandonAudioFocus();
            waitForVideoPlay();
        }
        execPlayControlCallback(MultiActionUtil.mediaPause());
    }

    /**
     * 播放
     */
    public void resumeVideo() {
        execPlayControlCallback(MultiActionUtil.mediaPlay());
    }

    /**
     * 停止
     */
    public void stopVideo() {
        // Sends the same pause action as pauseVideo, but without the audio-focus release and wait.
        execPlayControlCallback(MultiActionUtil.mediaPause());
    }

    /**
     * 收藏当前视频
     */
    public void collectVideo() {
        // collectVideo and discollectVideo differ only in the argument passed to mediaCollect;
        // likeVideo and subscribeVideo follow the same pattern.
        execPlayControlCallback(MultiActionUtil.mediaCollect("1"));
    }

    /**
     * 取消收藏当前视频
     */
    public void discollectVideo() {
        execPlayControlCallback(MultiActionUtil.mediaCollect("2"));
    }

    /**
     * 上一个
     */
    public void previousVideo() {
        execPlayControlCallback(MultiActionUtil.mediaPrevious());
    }

    /**
     * 下一个
     */
    public void nextVideo() {
        execPlayControlCallback(MultiActionUtil.mediaNext());
    }

    /**
     * 下一个
     */
    public void switchVideo() {
        // Sends the same action as nextVideo.
        execPlayControlCallback(MultiActionUtil.mediaNext());
    }

    /**
     * 退出全屏
     */
    public void halfScreen() {
        execPlayControlCallback(MultiActionUtil.mediaCloseFullScreen());
    }

    /**
     * 全屏播放
     */
    public void fullScreen() {
        execPlayControlCallback(MultiActionUtil.mediaFullScreen());
    }

    /**
     * 快进
     */
    public void fastForward() {
        // The duration comes from the payload's call params. It falls back to DURATION_TIME when
        // either the params or the duration is null; for example, no duration gives
        // mediaFastForward("5").
        execPlayControlCallback(MultiActionUtil.mediaFastForward(
                Optional.of(videoPayload).map(VideoPayload::getCallParams)
                        .map(VideoPayload.CallParam::getDuration).orElse(DURATION_TIME)));
    }

    /**
     * 快退
     */
    public void rewind() {
        execPlayControlCallback(MultiActionUtil.mediaFastReverse(
                Optional.of(videoPayload).map(VideoPayload::getCallParams)
                        .map(VideoPayload.CallParam::getDuration).orElse(DURATION_TIME)));
    }

    /**
     * 跳转到
     */
    public void seekVideo() {
        // Unlike fastForward, a missing duration here becomes an empty string, and MultiActionUtil
        // receives that value unchanged.
        execPlayControlCallback(MultiActionUtil.mediaJumpVideoProgress(
                Optional.of(videoPayload).map(VideoPayload::getCallParams)
                        .map(VideoPayload.CallParam::getDuration).orElse("")));
    }

    /**
     * 倍速
     */
    public void rateVideo() {
        execPlayControlCallback(MultiActionUtil.mediaSetSpeed(
                Optional.of(videoPayload).map(VideoPayload::getCallParams)
                        .map(VideoPayload.CallParam::getSpeed).orElse("")));
    }

    /**
     * 选集
     */
    public void chooseVideo() {
        execPlayControlCallback(MultiActionUtil.mediaSelectVideoEpisode(
                Optional.of(videoPayload).map(VideoPayload::getCallParams)
                        .map(VideoPayload.CallParam::getEpisode).orElse("")));
    }

    /**
     * 提高清晰度
     */
    public void clarityUpVideo() {
        execPlayControlCallback(MultiActionUtil.mediaIncreaseDefinition());
    }

    /**
     * 降低清晰度
     */
    public void clarityDownVideo() {
        execPlayControlCallback(MultiActionUtil.mediaReduceDefinition());
    }

    /**
     * 设置清晰度
     */
    public void claritySetVideo() {
        // The requested definition is passed through VideoUtil.clarityConversion before it is
        // sent. When none is given, an empty string goes through the same conversion.
        execPlayControlCallback(MultiActionUtil.mediaSetDefinition(
                VideoUtil.clarityConversion(Optional.of(videoPayload).map(VideoPayload::getCallParams)
                        .map(VideoPayload.CallParam::getDefinition).orElse(""))));
    }

    /**
     * 点赞视频
     */
    public void likeVideo() {
        execPlayControlCallback(MultiActionUtil.mediaLike("1"));
    }

    /**
     * 取消点赞
     */
    public void cancelLikeVideo() {
        execPlayControlCallback(MultiActionUtil.mediaLike("2"));
    }

    /**
     * 订阅
     */
    public void subscribeVideo() {
        execPlayControlCallback(MultiActionUtil.mediaFollow("1"));
    }

    /**
     * 取消订阅
     */
    public void unSubscribeVideo() {
        execPlayControlCallback(MultiActionUtil.mediaFollow("2"));
    }


    /**
     * 启动深度交互命令
     */
    public void startDeeplink(String url, String pkgName) {
        // The bundle is created before any checks, so every outcome, including an empty url,
        // carries COMMAND_DEEPLINK.
        Bundle callbackBundle = new Bundle();
        callbackBundle.putBoolean(COMMAND_DEEPLINK, true);
        if (TextUtils.isEmpty(url)) {
            MvLog.error(TAG, "empty url");
            execCallback(callback, VideoResultCode.RESULT_CODE_FAIL, callbackBundle);
            return;
        }
        try {
            MvLog.debug(TAG, "deeplink url = " + url);
            Intent intent = new Intent();
            // NEW_TASK is required to start an activity from the application context. Combined
            // with CLEAR_TASK, it clears any existing task of the target so the link opens in a
            // fresh task.
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(url))
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .addCategory(Intent.CATEGORY_DEFAULT);
            Context context = IAssistantConfig.getInstance().getAppContext();
            KeyguardJumpLinkUtil.startActivity(context, intent, pkgName);
            // TTS_BACKGROUND is set only on success; both failure paths send the bundle without
            // it.
            callbackBundle.putBoolean(TTS_BACKGROUND, true);
            execCallback(callback, VideoResultCode.RESULT_CODE_SUCCESS, callbackBundle);
        } catch (Exception e) {
            MvLog.error(TAG, "start deeplink fail");
            execCallback(callback, VideoResultCode.RESULT_CODE_FAIL, callbackBundle);
        }
    }

    /**
     * Code 200 maps to SUCCESS with an empty bundle. Code 201 maps to FAIL with the
     * unable_execute_command text, and 202 to UNSUPPORT with the operation_not_support text. Any
     * other code, or an absent result, maps to FAIL with an empty bundle.
     */
    private void execPlayControlCallback(Optional<EventResult> eventResultOptional) {
        if (eventResultOptional.isPresent()) {
            EventResult eventResult = eventResultOptional.get();
            switch (eventResult.getResultCode()) {
                case RESULT_CODE_SUCCESS:
                    execCallback(callback, VideoResultCode.RESULT_CODE_SUCCESS, new Bundle());
                    break;
                case RESULT_CODE_FAIL:
                    Bundle bundle = new Bundle();
                    bundle.putString(TTS_TEXT,
                            IAssistantConfig.getInstance().getAppContext()
                                    .getString(R.string.unable_execute_command));
                    execCallback(callback, VideoResultCode.RESULT_CODE_FAIL, bundle);
                    break;
                case RESULT_CODE_UNSUPPORT:
                    Bundle bundleUnsupport = new Bundle();
                    bundleUnsupport.putString(TTS_TEXT,
                            IAssistantConfig.getInstance().getAppContext()
                                    .getString(R.string.operation_not_support));
                    execCallback(callback, VideoResultCode.RESULT_CODE_UNSUPPORT, bundleUnsupport);
                    break;
                default:
                    execCallback(callback, VideoResultCode.RESULT_CODE_FAIL, new Bundle());
            }
        } else {
            execCallback(callback, VideoResultCode.RESULT_CODE_FAIL, new Bundle());
        }
    }

    /**
     * Takes the callback as a parameter; when it is null, the result is discarded without error.
     */
    protected void execCallback(Callback callback, VideoResultCode resultCode, Bundle bundle) {
        if (callback != null) {
            callback.callback(resultCode, bundle);
        }
    }

    /**
     * Wraps the text and the optional intent into a CONTROL UI message for the intention executor.
     */
    private void sendControlMessage(String tts, Intent intent) {
        MvLog.info(TAG, "sendControlMessage to Ui");
        UiPayload payload = new UiPayload();
        payload.setContent(tts);
        payload.setIntent(intent);

        VoiceKitMessage message =
                VoiceKitMessage.buildUiMessage(UiMessageType.CONTROL, payload);
        // Reads the field once, so the null check and the call use the same reference even if
        // destroy clears the field in between.
        IntentionExecutorInterface.CallBack executorCallBack = this.intentionExecutorCallBack;
        if (executorCallBack != null) {
            executorCallBack.onUiProcess(message);
        }
    }

    /**
     * 播控返回UI主线程播报数据
     *
     */
    protected void sendUiControlMessage(String tts) {
        sendControlMessage(tts, null);
    }

    private void waitForVideoPlay() {
        try {
            Thread.sleep(WAITE_TIME);
        } catch (InterruptedException e) {
            // On interruption the error is logged and the pause still goes ahead after the
            // shortened wait.
            MvLog.error(TAG, "waitForVideoPlay InterruptedException");
        }
    }

    /**
     * 执行结果接口
     */
    public interface Callback {
        /**
         * Receives every outcome, with keys such as TTS_TEXT, TTS_BACKGROUND and COMMAND_DEEPLINK
         * in the bundle.
         */
        void callback(VideoResultCode resultCode, Bundle bundle);
    }
}

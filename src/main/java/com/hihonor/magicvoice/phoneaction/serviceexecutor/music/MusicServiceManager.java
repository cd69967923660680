/*
 * Defines the base for voice-driven control of one music app: play, pause, skip, favourites, play
 * mode, quick lists, status queries and jumps into the app. Optional operations default to
 * reporting RESULT_CODE_UNSUPPORT with an empty Bundle through the caller's Callback, so a
 * subclass overrides only what its app can do. createMusicService picks the subclass from a
 * package name. init starts the background HandlerThread behind mHandler, and destroy tears that
 * down and drops every held callback and listener. startDeeplink either starts an ACTION_VIEW
 * intent directly or, over the keyguard, hands it to the UI through the intention-executor
 * callback, reporting failures to the shared callback field.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.music;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.UiMessageType;
import com.hihonor.aipluginengine.voiceservice.common.UiPayload;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitMessage;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.music.bean.MusicCardData;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.music.bean.SongItem;
import com.hihonor.magicvoice.phonebase.action.IntentionExecutorInterface;

import java.util.Optional;

/**
 * Music ServiceManager
 *
 */
public abstract class MusicServiceManager {
    public static final String RESULT_KEY_SONG_NAME = "song_name"; // 当前歌曲名
    public static final String RESULT_KEY_SINGER_NAME = "singer_name"; // 当前歌手
    public static final String RESULT_KEY_ALBUM_NAME = "album_name"; // 当前专辑名
    public static final String RESULT_KEY_PLAY_STATE = "play_state"; // 当前的播放状态
    public static final String RESULT_KEY_COLLECT_STATE = "collect_state"; // 当前歌曲收藏状态
    public static final String RESULT_KEY_SONG_LIST = "song_list"; // 列表播放 歌曲列表
    public static final String RESULT_KEY_SONG_ID = "song_id"; // 列表播放 当前歌曲ID
    public static final String RESULT_KEY_DISCONNECT = "service_disconnect";

    public static final String QUICK_PLAY_FAVORITE = "favorite"; // 快速播放我喜欢音乐列表
    public static final String QUICK_PLAY_DOWNLOAD = "download"; // 快速播放下载音乐列表
    public static final String QUICK_PLAY_LOCAL = "local"; // 快速播放本地音乐列表
    public static final String QUICK_PLAY_RECENT = "recent"; // 快速播放最近播放列表
    public static final String QUICK_PLAY_RECOMMEND = "recommend"; // 快速播放推荐音乐列表
    public static final String QUICK_PLAY_PERSON_RADIO = "personalRadio"; // 快速播放私人电台

    public static final String JUMP_DESTINATION_PLAYER = "musicPlayer"; // 跳转至音乐播放界面

    public static final String SEARCH_TYPE_PLAY_SEARCH = "play_voice_search"; // 播放语音搜索音乐
    public static final String SEARCH_TYPE_PLAY_NEWS = "play_news_search"; // 仅播放新闻结果
    public static final String SEARCH_TYPE_JUST_SEARCH = "voice_search"; // 仅语音搜索已跳转到应用
    public static final String SEARCH_TYPE_HISTORY = "history"; // 不播放语音搜索跳转到应用
    public static final String SEARCH_TYPE_NONE = "none"; // 无场景

    private static final String TAG = "MusicServiceManager";
    /**
     * Sleep length for delay(), in milliseconds because Thread.sleep takes milliseconds, so each
     * call blocks for 200 ms.
     */
    private static final int DELAY_TIME = 200;
    protected Context mContext;
    /**
     * Null until init runs and again after destroy, so work can only be posted to it between those
     * two calls.
     */
    protected Handler mHandler;

    protected HandlerThread mHandlerThread = null;
    /**
     * Pending result callback shared with startDeeplink, which reports a failure to it and then
     * clears it so the same callback fires at most once; volatile so a write on one thread is seen
     * by the others.
     */
    protected volatile Callback callback;
    /**
     * Only one listener is held at a time; volatile because onStateChang may read it on a
     * different thread from the one that registers or unregisters.
     */
    protected volatile MusicListener mListener;
    private IntentionExecutorInterface.CallBack intentionExecutorCallBack;
    protected boolean isDeeplink;

    /**
     * Package-private, so outside this package instances come only from createMusicService.
     */
    MusicServiceManager(Context context) {
        mContext = context;
    }

    public boolean isDeeplink() {
        return isDeeplink;
    }

    public void setDeeplink(boolean deeplink) {
        isDeeplink = deeplink;
    }

    /**
     * 播放单曲有序列表
     *
     * @param musicCardData 音乐列表播放卡片数据
     * @param callback 音乐播放结果 Callback
     */
    public abstract void playSearchList(MusicCardData musicCardData, String searchSource,
        Callback callback);

    /**
     * 播放单曲
     *
     * @param song 歌曲
     * @param callback 音乐播放结果 Callback
     */
    public abstract void playMusic(SongItem song, Callback callback);

    /**
     * 播放
     *
     * @param callback 音乐播放结果 Callback
     */
    public abstract void playMusic(Callback callback);

    /**
     * 暂停
     *
     * @param callback 音乐播放结果 Callback
     */
    public abstract void pauseMusic(Callback callback);

    /**
     * 切换到下一首歌曲
     *
     * @param callback 音乐播放结果 Callback
     */
    public abstract void playNextMusic(Callback callback);

    /**
     * 切换到上一首歌曲
     *
     * @param callback 音乐播放结果 Callback
     */
    public abstract void playPreviousMusic(Callback callback);

    /**
     * 重新播放
     *
     * @param callback 音乐播放结果 Callback
     */
    public void replayMusic(Callback callback) {
        // Default for apps without this feature: the caller hears RESULT_CODE_UNSUPPORT at once,
        // on the calling thread, with an empty Bundle; the other optional operations below follow
        // the same pattern.
        execCallback(callback, MusicResultCode.RESULT_CODE_UNSUPPORT, new Bundle());
    }

    /**
     * 添加歌曲到我喜欢
     *
     * @param callback 音乐播放结果 Callback
     */
    public void addToFavourite(Callback callback) {
        execCallback(callback, MusicResultCode.RESULT_CODE_UNSUPPORT, new Bundle());
    }

    /**
     * 从我喜欢移除歌曲
     *
     * @param callback 音乐播放结果 Callback
     */
    public void removeFromFavourite(Callback callback) {
        execCallback(callback, MusicResultCode.RESULT_CODE_UNSUPPORT, new Bundle());
    }

    /**
     * 播放模式指令
     *
     * @param playMode 播放模式
     * @param callback 音乐播放结果 Callback
     */
    public void setPlayMode(PlayMode playMode, Callback callback) {
        execCallback(callback, MusicResultCode.RESULT_CODE_UNSUPPORT, new Bundle());
    }

    /**
     * 跳转APP列表 包含播放动作 最近播放 我喜欢 本地音乐 下载音乐
     *
     * @param type 跳转到具体列表
     * @param callback 音乐播放结果 Callback
     */
    public void quickPlayMusic(String type, Callback callback) {
        execCallback(callback, MusicResultCode.RESULT_CODE_UNSUPPORT, new Bundle());
    }

    /**
     * 查询音乐状态
     *
     * @param intent 查询指令
     * @param callback 音乐播放结果 Callback
     */
    public void queryMusicStatus(Bundle intent, Callback callback) {
        execCallback(callback, MusicResultCode.RESULT_CODE_UNSUPPORT, new Bundle());
    }

    /**
     * 注册音乐播放变化监听接口
     *
     * @param listener 音乐播放变化监听接口
     */
    public void registerMusicListener(MusicListener listener) {
        // Replaces any earlier listener rather than adding to it.
        this.mListener = listener;
    }

    /**
     * 取消注册音乐播放变化监听接口
     */
    public void unregisterMusicListener() {
        mListener = null;
    }

    /**
     * 拉起音乐APP界面
     *
     * @param destination 目标界面
     * @param query 当前查询
     * @param callback 音乐播放结果 Callback
     */
    public void jumpToMusicApp(String destination, String query, Callback callback) {
        execCallback(callback, MusicResultCode.RESULT_CODE_UNSUPPORT, new Bundle());
    }

    /**
     * 听出这首歌
     *
     * @param callback 音乐播放结果 Callback
     */
    public void recognizeMusic(Callback callback) {
        execCallback(callback, MusicResultCode.RESULT_CODE_UNSUPPORT, new Bundle());
    }

    /**
     * Skips a null callback, so callers may pass null when they do not need the result.
     */
    protected void execCallback(Callback callback, MusicResultCode resultCode, Bundle resultBundle) {
        if (callback != null) {
            callback.callback(resultCode, resultBundle);
        }
    }

    /**
     * Reports only failures, and to the callback field rather than a parameter, so the caller must
     * set callback beforehand to hear about them; a successful launch reports nothing here.
     */
    void startDeeplink(String uri, String packageName, boolean showOnKeyguard) {
        // A null or empty uri ends here with RESULT_CODE_OTHER_ERROR before any intent is built.
        if (TextUtils.isEmpty(uri)) {
            MvLog.error(TAG, "empty url");
            if (callback != null) {
                callback.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
                callback = null;
            }
            return;
        }

        try {
            MvLog.debug(TAG, "deeplink url = " + uri);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            // With a package set, the intent resolves only to that app; with an empty one the
            // system chooses the handler.
            if (!TextUtils.isEmpty(packageName)) {
                MvLog.debug(TAG, "deeplink set packageName = " + packageName);
                intent.setPackage(packageName);
            }
            // NEW_TASK is required to start an activity from a non-Activity context, and
            // CLEAR_TASK together with it clears the target's existing task so the link opens in a
            // fresh one.
            intent.addCategory(Intent.CATEGORY_DEFAULT)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            if (showOnKeyguard) {
                // Over the keyguard the intent is not started here but handed to the UI; if no
                // intention-executor callback is set the intent is dropped and no error is
                // reported.
                sendControlMessage("KEYGUARD_JUMP_LINK", intent);
            } else {
                mContext.startActivity(intent);
            }
        } catch (ActivityNotFoundException | SecurityException e) {
            // Only these two exceptions are caught; any other failure from parsing or starting
            // propagates to the caller.
            MvLog.error(TAG, "cannot found activity to handle url");
            if (callback != null) {
                callback.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
                callback = null;
            }
        }
    }

    protected void onStateChang(Bundle state) {
        // Copies the volatile field once so an unregister between the null check and the call
        // cannot cause a NullPointerException.
        MusicListener listener = mListener;
        if (listener != null) {
            listener.onChange(state);
        }
    }

    /**
     * Blocks the calling thread, so it belongs on the handler thread rather than the main thread;
     * an interrupt is logged and not rethrown.
     */
    protected void delay() {
        try {
            Thread.sleep(DELAY_TIME);
        } catch (InterruptedException e) {
            MvLog.error(TAG, "interrupt: " + e.getClass());
        }
    }

    /**
     * Wraps the text and optional intent as a CONTROL UI message; it is silently dropped when no
     * intention-executor callback has been set.
     */
    private void sendControlMessage(String controlMsg, Intent intent) {
        MvLog.info(TAG, "sendControlMessage to Ui");
        UiPayload payload = new UiPayload();
        payload.setContent(controlMsg);
        payload.setIntent(intent);
        VoiceKitMessage voiceKitMessage =
                VoiceKitMessage.buildUiMessage(UiMessageType.CONTROL, payload);
        if (intentionExecutorCallBack != null) {
            intentionExecutorCallBack.onUiProcess(voiceKitMessage);
        }
    }

    /**
     * Same control message without an intent, for plain UI commands.
     */
    protected void sendUiControlMessage(String controlMsg) {
        sendControlMessage(controlMsg, null);
    }

    /**
     * Returns empty only for a null context; every package name, known or not, yields an instance.
     */
    public static Optional<MusicServiceManager> createMusicService(String packageName,
        Context context) {
        if (context == null) {
            MvLog.error(TAG, "context is null");
            return Optional.empty();
        }
        // A switch on a null String throws NullPointerException, so null is turned into "" and
        // falls to the default branch.
        if (packageName == null) {
            packageName = "";
        }
        switch (packageName) {
            case "com.hihonor.cloudmusic":
                return Optional.of(new HonorCloudMusicImpl(context));
            case "com.ximalaya.ting.android":
                return Optional.of(new XimalayaImpl(context));
            case "com.netease.cloudmusic":
                return Optional.of(new NeteaseCloudMusicImpl(context));
            // Two package names share one implementation.
            case "com.ifeng.fhdt":
            case "com.hihonor.quickengine": // 凤凰FM
                return Optional.of(new FengHuangFMImpl(context));
            case "com.kugou.android":
                return Optional.of(new KugouMusicImpl(context));
            case "com.tencent.qqmusic":
                return Optional.of(new QqMusicImpl(context));
            // Any unlisted package, including "", gets the generic implementation, which is told
            // the package name it must drive.
            default:
                return Optional.of(new CommonMusicImpl(context, packageName));
        }
    }

    /**
     * 初始化
     *
     * @param defaultCallback 初始化 Callback
     */
    public void init(Callback defaultCallback) {
        // The thread is named after the runtime subclass, so each app's worker is distinct in
        // thread dumps; calling init again after destroy builds a new thread.
        mHandlerThread = new HandlerThread(getClass().getSimpleName());
        mHandlerThread.start();
        // Work posted to mHandler runs on this background thread, off the caller's thread.
        mHandler = new Handler(mHandlerThread.getLooper());
    }

    public void setIntentionExecutorCallBack(IntentionExecutorInterface.CallBack callBack) {
        intentionExecutorCallBack = callBack;
    }

    /**
     * 资源回收
     */
    public void destroy() {
        if (mHandler != null) {
            // Pending work is removed before the looper quits so nothing queued runs after
            // destroy.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
        }
        if (mListener != null) {
            mListener = null;
        }
        if (callback != null) {
            callback = null;
        }
        if (intentionExecutorCallBack != null) {
            intentionExecutorCallBack = null;
        }
    }

    /**
     * 播放模式
     *
     */
    public enum PlayMode {
        /**
         * 顺序播放
         */
        PLAY_MODE_IN_ORDER,
        /**
         * 循环列表播放
         */
        PLAY_MODE_REPEAT_LIST,
        /**
         * 单曲循环播放
         */
        PLAY_MODE_REPEAT_CURRENT_SONG,
        /**
         * 随机
         */
        PLAY_MODE_RANDOM
    }

    /**
     * 音乐播放监听接口
     *
     */
    public interface MusicListener {
        /**
         * 音乐播放状态变化回调
         *
         * @param changedMusicState 变化后的状态
         */
        void onChange(Bundle changedMusicState);
    }

    /**
     * 播放结果 Callback
     *
     */
    public interface Callback {
        /**
         * 播放结果
         *
         * @param resultCode 播放错误代码 成功 RESULT_CODE_SUCCESS
         * @param resultBundle 播放结果 具体查看每条指令所对应的结果
         */
        void callback(MusicResultCode resultCode, Bundle resultBundle);
    }
}

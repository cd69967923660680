/*
 * Runs one background thread that handles, one at a time, the work on a shared static
 * AudioTrackPlayer. play, add and finish post messages to this thread's Handler, so a play
 * request, the chunks added after it and the finish mark reach the player in the order they were
 * sent; handleMessage dispatches each one. release works differently: it runs on the calling
 * thread, drops every queued message and releases the player at once. getInstance starts the
 * thread and creates the handler lazily, and it must return before any instance method can be
 * used.
 */
package com.hihonor.intelligent.player;

import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.hihonor.intelligent.util.LogUtil;

/**
 * 音频播放处理类。
 */
public class AudioPlayerSingleton extends HandlerThread implements Handler.Callback {
    /**
     * 日志tag。
     */
    private static final String TAG = "AudioPlayerSingleton";

    /**
     * play message。
     */
    private static final int MSG_PALY = 0x1;

    /**
     * buffer message。
     */
    private static final int MSG_BUFF = 0x2;

    /**
     * release message。
     */
    private static final int MSG_RELEASE = 0x3;

    /**
     * 取消。
     */
    private static final int MSG_CANCEL = 0x4;

    /**
     * finish message。
     */
    private static final int MSG_FINISH = 0x5;

    /**
     * 音频播放器。
     */
    private static volatile AudioTrackPlayer audioPlayer = new AudioTrackPlayer();

    /**
     * 音频播放处理实例。
     */
    private static volatile AudioPlayerSingleton instance;

    /**
     * 工作处理Handler。
     */
    private Handler workHandler;

    /**
     * 构造函数。
     * @param name 播放器类名。
     */
    private AudioPlayerSingleton(String name) {
        super(name);
    }

    /**
     * 获取audio实例。
     * @return the instance
     */
    public static AudioPlayerSingleton getInstance() {
        if (instance == null) {
            // Double-checked locking on the static player object. instance is assigned last and is
            // volatile, so other threads only see it after the thread has started and workHandler
            // is set.
            synchronized (audioPlayer) {
                if (instance == null) {
                    AudioPlayerSingleton player = new AudioPlayerSingleton(TAG);
                    player.start();
                    // getLooper blocks until the started thread has prepared its looper, so the
                    // handler is bound to this thread, with this object as its callback.
                    player.workHandler = new Handler(player.getLooper(), player);
                    instance = player;
                }
            }
        }
        return instance;
    }

    /**
     * 消息处理方法。
     * @param msg the Message
     * @return boolean
     */
    @Override
    public boolean handleMessage(final Message msg) {
        LogUtil.info(TAG, "receive msg: " + msg.what);
        switch (msg.what) {
            case MSG_PALY:
                // The callback is set before play, so the end notice of this session goes to the
                // caller who started it.
                setPlayerCallback((AudioTrackPlayer.Callback) msg.obj);
                // getData returns the bundle set in play, or a new empty bundle when none was set,
                // so the player never receives null here.
                audioPlayer.play(msg.getData());
                break;
            case MSG_BUFF:
                audioPlayer.add((byte[]) msg.obj);
                break;
            case MSG_RELEASE:
                audioPlayer.release();
                break;
            case MSG_FINISH:
                audioPlayer.finish();
                break;
            default:
                LogUtil.info(TAG, "illegal message");
        }
        // Returning false marks the message as not handled, so Handler.handleMessage also runs;
        // the base Handler does nothing there.
        return false;
    }

    /**
     * intent播放。
     * @param bundle the content
     * @param audioTrackPlayerCallback audioTrackPlayerCallback
     */
    public void play(final Bundle bundle, final AudioTrackPlayer.Callback audioTrackPlayerCallback) {
        // The bundle and the callback travel with the pooled message to the worker thread.
        Message m = workHandler.obtainMessage(MSG_PALY);
        m.setData(bundle);
        m.obj = audioTrackPlayerCallback;
        m.sendToTarget();
    }

    /**
     * 播放器释放。
     */
    public void release() {
        LogUtil.debug(TAG, "release");
        // A null token removes every pending message, so any play, buffers or finish that are
        // queued but not yet handled are dropped before the player is released.
        workHandler.removeCallbacksAndMessages(null);
        // This call runs on the caller's thread, possibly while the worker is inside another
        // player method; the player's synchronized methods keep the two apart.
        audioPlayer.release();
    }

    /**
     * 添加流数据。
     * @param buff the byte[]
     */
    public void add(final byte[] buff) {
        // The array is passed by reference all the way into the decoder's input queue, so the
        // caller must not change it afterwards.
        workHandler.obtainMessage(MSG_BUFF, buff).sendToTarget();
    }

    /**
     * 流数据结束。
     */
    public void finish() {
        // Queued behind the buffers added before it.
        workHandler.obtainMessage(MSG_FINISH).sendToTarget();
    }

    /**
     * 查询播放器的状态。
     * @return audioPlayer播放器
     */
    public boolean isSpeaking() {
        // The player is read directly, not through the queue, so this reports the track state at
        // this moment; it can be false while a play message is still waiting.
        if (audioPlayer != null) {
            return audioPlayer.isSpeaking();
        }
        return false;
    }

    /**
     * 设置tts播放器回调。
     * @param callback tts播放器回调
     */
    private void setPlayerCallback(final AudioTrackPlayer.Callback callback) {
        if (audioPlayer != null) {
            audioPlayer.setCallback(callback);
        }
    }

    /**
     * 注册音频焦点监听器。
     * @param audioFocusListener audioFocusListener
     */
    public void registerAudioFocusListener(final AudioManager.OnAudioFocusChangeListener audioFocusListener) {
        // The listener is stored on the player directly, not through the queue. It takes effect at
        // the next play, which passes it to the focus request, and the player clears it when it
        // stops.
        if (audioPlayer != null) {
            audioPlayer.registerAudioFocusListener(audioFocusListener);
        }
    }
}

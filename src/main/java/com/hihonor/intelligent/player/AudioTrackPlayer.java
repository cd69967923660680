/*
 * Plays streamed MP3 speech. Compressed chunks go to an Mp3Decoder, and the decoded PCM comes back
 * through onDecoded and is written to a streaming AudioTrack at 16 kHz, mono, 16-bit. play must
 * create the track first; PCM that arrives while no track exists is only queued. The decoder's
 * onFinished, or an explicit release, stops and frees the track, gives up audio focus and calls
 * the end callback once. Most methods are synchronized on this object, so decoder callbacks and
 * player commands do not interleave.
 */
package com.hihonor.intelligent.player;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;

import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.voiceaccess.utils.terminal.DeviceUtil;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 单个tts播放器。
 */
public class AudioTrackPlayer implements Mp3Decoder.Callback {
    /**
     * 日志tag。
     */
    private static final String TAG = "AudioTrackPlayer";

    /**
     * 设备类型。
     */
    private static final String DEVICE_TYPE_TV = "tv";

    /**
     * error rate。
     */
    private static final int ERROR_RATE = -1;

    /**
     * TV设备上缓冲区的放大倍数。
     */
    private static final int INT_FOUR_TIMES = 4;

    /**
     * stream type。
     */
    private static final int STREAM_TYPE_TTS = 9;

    /**
     * 采样率。
     */
    private static final int DEFAULT_SAMPLE_RATE = 16000;

    /**
     * 音频焦点监听器，停止播放时置为空。
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;

    /**
     * 缓存当前需要播放的流。
     */
    private Queue<byte[]> mPlayBufferList = new ConcurrentLinkedQueue<>();

    /**
     * 真实向系统申请音频播放设备的句柄。
     */
    private AudioTrack mAudioTrack;

    /**
     * 播放结束回调。
     */
    private Callback playerCallback;

    /**
     * mp3解码处理类。
     */
    private Mp3Decoder decoder = new Mp3Decoder(this);

    /**
     * 播放结束回调。
     */
    public interface Callback {
        /**
         * 播放结束回调方法。
         */
        void onEnd();
    }

    /**
     * 注册音频焦点监听器。
     * @param listener listener
     */
    public void registerAudioFocusListener(AudioManager.OnAudioFocusChangeListener listener) {
        audioFocusListener = listener;
    }

    /**
     * 获取流类型，取自bundle中的"stream_type"字符串，缺省或无法解析时为9。
     * @param bundle 参数
     * @return 流类型
     */
    private int getStreamType(Bundle bundle) {
        if (bundle == null) {
            return STREAM_TYPE_TTS;
        }
        String typeStr = bundle.getString("stream_type");
        if (typeStr == null) {
            return STREAM_TYPE_TTS;
        }
        // Example: "3" gives 3, "abc" logs an error and gives 9, and a bundle without the key
        // gives 9.
        int typeTemp = STREAM_TYPE_TTS;
        try {
            typeTemp = Integer.parseInt(typeStr);
        } catch (NumberFormatException nFE) {
            LogUtil.error(TAG, "stream type error: " + typeStr);
        }
        return typeTemp;
    }

    /**
     * 创建audio track。
     * @param bundle 参数
     * @return boolean
     */
    private boolean createAudioTrack(Bundle bundle) {

        int streamType = getStreamType(bundle);
        int rate = DEFAULT_SAMPLE_RATE;
        int encodingFormat = AudioFormat.ENCODING_PCM_16BIT;
        int channelHint = AudioFormat.CHANNEL_OUT_MONO;
        // This is the platform's minimum buffer for 16000 Hz, mono, 16-bit PCM; TV devices get
        // four times that size.
        int bufSize = AudioTrack.getMinBufferSize(rate, channelHint, encodingFormat);
        if (DEVICE_TYPE_TV.equals(DeviceUtil.getDeviceType())) {
            bufSize = INT_FOUR_TIMES * bufSize;
        }

        LogUtil.debug(TAG, "createAudioTrack rate=" + rate + " ,buffsize="
                + bufSize + " ,streamType=" + streamType);
        // The legacy stream-type constructor routes output by the stream type taken from the
        // bundle; MODE_STREAM means PCM is pushed with write as it is decoded.
        mAudioTrack = new AudioTrack(streamType, rate, channelHint, encodingFormat, bufSize, AudioTrack.MODE_STREAM);
        return true;
    }

    /**
     * 播放接口。
     * @param bundle param
     * @return 是否处理成功
     */
    public synchronized boolean play(Bundle bundle) {
        // An existing track means playback is already under way, so a second play joins it and
        // reports success without a new track or a new focus request.
        if (mAudioTrack != null) {
            return true;
        }
        if (!createAudioTrack(bundle)) {
            LogUtil.error(TAG, "create AudioTrack failed");
            return false;
        }
        // Focus is requested before the track starts, using the listener registered earlier and
        // the gain type from the same bundle.
        AudioFocusManager.getInstance().requestAudioFocus(audioFocusListener, bundle);
        try {
            mAudioTrack.play();
        } catch (IllegalStateException e) {
            LogUtil.error(TAG, "audioTrack play error: IllegalStateException");
            // On failure, the focus just taken is given back and the track is freed, so isSpeaking
            // reports false and a later play can try again.
            AudioFocusManager.getInstance().abandonAudioFocus();
            mAudioTrack.release();
            mAudioTrack = null;
            return false;
        }
        return true;
    }

    /**
     * 停止audio track播放。
     */
    private synchronized void stop() {
        LogUtil.info(TAG, "stop");
        // Queued PCM and the decoder's pending input are dropped first, so nothing that was queued
        // before the stop plays later.
        mPlayBufferList.clear();
        decoder.release();
        if (null == mAudioTrack) {
            return;
        }
        AudioFocusManager.getInstance().abandonAudioFocus();
        // The listener is cleared, so a later play without a new registration requests focus with
        // the listener that only logs.
        audioFocusListener = null;
        try {
            mAudioTrack.stop();
        } catch (IllegalStateException e) {
            LogUtil.warning(TAG, "release exception when mAudioTrack excute stop:" + e.getMessage());
        }
    }

    /**
     * 播放器释放。
     */
    public synchronized void release() {
        LogUtil.info(TAG, "release");
        // stop leaves the track object in place; only this method frees it and clears the field,
        // which makes isSpeaking false.
        stop();
        if (null != mAudioTrack) {
            mAudioTrack.release();
            mAudioTrack = null;
        }
        // The callback is cleared after it fires, so a second release, for example onFinished
        // after an explicit release, does not call onEnd again.
        if (playerCallback != null) {
            playerCallback.onEnd();
            playerCallback = null;
        }
    }

    /**
     * 添加流数据。
     * @param buff buff
     */
    public synchronized void add(final byte[] buff) {
        if (buff == null || buff.length < 1) {
            LogUtil.warning(TAG, "add with null buff");
            return;
        }
        LogUtil.debug(TAG, "add buffer: " + buff.length);
        // Bytes are queued on the decoder first; start then creates the codec on the first chunk
        // only, and later calls find it running and return. If codec setup fails, the decoder
        // calls onFinished, which releases this player.
        decoder.decode(buff);
        decoder.start();
    }

    /**
     * 流数据结束。
     */
    public synchronized void finish() {
        // The decoder ends the stream once the queued data is decoded.
        decoder.finish();
    }

    /**
     * 播放流数据。
     */
    private void playBuffer() {
        if (null == mAudioTrack) {
            LogUtil.warning(TAG, "playBuffer, mAudioTrack is null");
            return;
        }

        try {
            byte[] tempBuff;
            // Every queued chunk is drained in order. In stream mode, write blocks until the track
            // accepts the data, so this loop runs at playback pace while holding the lock.
            while (!mPlayBufferList.isEmpty()) {
                tempBuff = mPlayBufferList.poll();
                if (null == tempBuff) {
                    LogUtil.warning(TAG, "temp buff is null ");
                    continue;
                }

                int ret = mAudioTrack.write(tempBuff, 0, tempBuff.length);
                // A short or negative write is only logged; the rest of that chunk is not written
                // again.
                if (ret != tempBuff.length) {
                    LogUtil.warning(TAG, "write not done");
                }
            }
        } catch (IllegalStateException e) {
            // This ends the drain loop; chunks still queued wait for the next onDecoded or are
            // cleared by stop.
            LogUtil.warning(TAG, "IllegalState, ignore");
        }
    }

    /**
     * mp3解码。
     * @param buff buff
     */
    @Override
    public synchronized void onDecoded(byte[] buff) {
        // The chunk is queued before the track check, so PCM decoded before play creates the track
        // is kept and written together with the next chunk once the track exists.
        mPlayBufferList.add(buff);

        if (null == mAudioTrack) {
            // 如果此时播放句柄已经停止，则仍然有可能解码有数据
            LogUtil.warning(TAG, "onDecoded, mAudioTrack is null");
            return;
        }
        playBuffer();
    }

    /**
     * mp3解码结束。
     */
    @Override
    public synchronized void onFinished() {
        LogUtil.info(TAG, "onFinished");
        // End of decoding takes the same path as an explicit release. The last decoded chunk has
        // already been written through onDecoded in the same codec callback, so onEnd fires after
        // it.
        release();
    }

    /**
     * 查询播放状态。
     * @return 当前是否正在说缓存的音频
     */
    public synchronized boolean isSpeaking() {
        // This is true from a successful play until release, because only release clears the
        // track.
        return mAudioTrack != null;
    }

    /**
     * 设置播放结束回调。
     * @param playCompleteCb 播放结束回调
     */
    public synchronized void setCallback(Callback playCompleteCb) {
        playerCallback = playCompleteCb;
    }
}

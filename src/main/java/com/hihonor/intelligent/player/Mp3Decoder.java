package com.hihonor.intelligent.player;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.hihonor.intelligent.util.LogUtil;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Mp3格式解码类。
 */
public class Mp3Decoder {
    /**
     * 日志tag。
     */
    private static final String TAG = "Mp3Decoder";
    /**
     * byte-buff length。
     */
    private static final int BYTE_BUFFER_LENGTH = 432;
    /**
     * PRESENTATION_TIME_US。
     */
    private static final long PRESENTATION_TIME_US = -1L;
    /**
     * value mime。
     */
    private static final String VALUE_MIME = MediaFormat.MIMETYPE_AUDIO_MPEG;
    /**
     * value sample rate。
     */
    private static final int VALUE_SAMPLE_RATE = 16000;
    /**
     * value channel count。
     */
    private static final int VALUE_CHANNEL_COUNT = 1;
    /**
     * value bit rate。
     */
    private static final int VALUE_BIT_RATE = 64000;
    /**
     * 编码锁。
     */
    private static final Object CODEC_LOCK = new Object();
    /**
     * 解码器回调。
     */
    private CodecCallback mCodecCallback = new CodecCallback();
    /**
     * 流数据。
     */
    private ByteStream mInputStream = new SequentialByteStream();
    /**
     * buff。
     */
    private byte[] mBuffers = new byte[BYTE_BUFFER_LENGTH];
    /**
     * 输入暂无数据时codec交出的输入buffer序号，有新数据或输入结束时再送入。
     */
    private Queue<Integer> mIdleInputs = new ConcurrentLinkedQueue<>();
    /**
     * 输入是否已结束，结束后输入为空才送END_OF_STREAM。
     */
    private volatile boolean mIsInputEnded;
    /**
     * 解码结束回调。
     */
    private Callback decoderCallback;
    /**
     * mp3解码器。
     */
    private MediaCodec mDecoder;

    /**
     * 构造函数。
     * @param playerCb 播放器回调。
     */
    public Mp3Decoder(Callback playerCb) {
        // The callback receives decoded PCM chunks and the end-of-stream signal.
        decoderCallback = playerCb;
    }

    /**
     * mp3解码初始化。
     */
    private void initializeDecoder() {
        LogUtil.info(TAG, "initialize mp3 decoder");
        // Configures an MPEG audio decoder for 16 kHz mono at 64 kbit/s, matching the player's 16
        // kHz mono track.
        MediaFormat format = MediaFormat.createAudioFormat(VALUE_MIME, VALUE_SAMPLE_RATE, VALUE_CHANNEL_COUNT);
        format.setLong(MediaFormat.KEY_BIT_RATE, VALUE_BIT_RATE);
        boolean started = false;
        // The lock is static, so it is shared by every Mp3Decoder instance.
        synchronized (CODEC_LOCK) {
            try {
                mDecoder = MediaCodec.createDecoderByType(VALUE_MIME);
                mDecoder.configure(format, null, null, 0);
                // With a callback set, the codec runs asynchronously and pulls input through
                // onInputBufferAvailable.
                mDecoder.setCallback(mCodecCallback);
                long start = System.currentTimeMillis();
                mDecoder.start();
                started = true;
                LogUtil.debug(TAG, "init decoder end, cost " + (System.currentTimeMillis() - start));
            } catch (IOException e) {
                // Failures are logged; a partly set up codec is released and the caller gets onFinished.
                LogUtil.error(TAG, "MediaCodec init error");
            } catch (IllegalStateException e) {
                LogUtil.error(TAG, "initializeDecoder IllegalStateException");
            }
            if (!started && mDecoder != null) {
                mDecoder.release();
                mDecoder = null;
            }
        }
        if (!started && decoderCallback != null) {
            decoderCallback.onFinished();
        }
    }

    /**
     * 读取输入流的数据。
     * @param inputBuffer 输入流
     * @return 读取的长度
     */
    private int readSampleData(ByteBuffer inputBuffer) {
        int remainBufLength = inputBuffer.remaining();
        // At most 432 bytes go into one input buffer, fewer if it has less room; e.g. 300 bytes
        // free gives a 300 byte read.
        int targetLength = getSmallerIntValue(BYTE_BUFFER_LENGTH, remainBufLength);
        // Returns -1 when no queued data remains.
        int length = mInputStream.read(mBuffers, 0, targetLength);
        if (length > 0) {
            inputBuffer.put(mBuffers, 0, length);
        }
        return length;
    }

    /**
     * 启动解码器。
     */
    public void start() {
        synchronized (CODEC_LOCK) {
            // Does nothing while a codec exists, so repeated add calls reuse one codec.
            if (mDecoder != null) {
                return;
            }
        }
        LogUtil.info(TAG, "start");
        initializeDecoder();
    }

    /**
     * 释放解码器。
     */
    public void release() {
        LogUtil.info(TAG, "release");
        // Queued input is dropped before the codec is stopped, so no data survives a release.
        mInputStream.release();
        mIdleInputs.clear();
        mIsInputEnded = false;
        synchronized (CODEC_LOCK) {
            if (mDecoder == null) {
                return;
            }
            try {
                mDecoder.stop();
            } catch (IllegalStateException e) {
                LogUtil.error(TAG, "release decoder IllegalStateException");
            }
            // The codec is released and mDecoder cleared even if stop fails.
            mDecoder.release();
            mDecoder = null;
        }
    }

    /**
     * 解码。
     * @param buffer buffer
     */
    public void decode(byte[] buffer) {
        if (buffer == null || buffer.length < 1) {
            return;
        }
        // Bytes are queued here; input buffers the codec left idle take them at once, the others
        // as they become free.
        mInputStream.write(buffer, 0, buffer.length);
        feedIdleInputs();
    }

    /**
     * 输入结束，队列中的数据解码完后送END_OF_STREAM。
     */
    public void finish() {
        mIsInputEnded = true;
        feedIdleInputs();
    }

    /**
     * 把空闲的输入buffer再交给onInputBufferAvailable。
     */
    private void feedIdleInputs() {
        synchronized (CODEC_LOCK) {
            // Each idle buffer is offered once; one that finds no data goes back to the queue.
            for (int count = mIdleInputs.size(); count > 0 && mDecoder != null; count--) {
                Integer index = mIdleInputs.poll();
                if (index != null) {
                    mCodecCallback.onInputBufferAvailable(mDecoder, index);
                }
            }
        }
    }

    /**
     * 比较a, b 返回比较小的值。
     * @param a a
     * @param b b
     * @return 较小的值
     */
    private int getSmallerIntValue(int a, int b) {
        return a > b ? b : a;
    }

    /**
     * CodecCallback Mp3Decoder不对外暴露。
     */
    private class CodecCallback extends MediaCodec.Callback {

        /**
         * 编码缓存输入数据。
         * @param codec codec
         * @param index index
         */
        @Override
        public void onInputBufferAvailable(MediaCodec codec, int index) {
            LogUtil.debug(TAG, "onInputBufferAvailable " + index);
            try {
                synchronized (CODEC_LOCK) {
                    // Callbacks arriving after release are ignored.
                    if (mDecoder == null) {
                        LogUtil.error(TAG, "onInputBufferAvailable decoder is null");
                        return;
                    }
                    ByteBuffer inputBuffer = codec.getInputBuffer(index);
                    int sampleSize = readSampleData(inputBuffer);
                    ((Buffer) inputBuffer).flip();
                    // Zero or -1 means nothing is queued at that moment. The buffer is then sent
                    // with END_OF_STREAM once finish was called, else kept until data arrives.
                    if (sampleSize > 0) {
                        // Every sample gets the same timestamp -1; output order alone drives
                        // playback.
                        codec.queueInputBuffer(index, 0, sampleSize, PRESENTATION_TIME_US, 0);
                    } else if (mIsInputEnded) {
                        codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        LogUtil.info(TAG, "download end time = " + System.currentTimeMillis());
                    } else {
                        // The flip left no room; the kept buffer is filled from its start later.
                        ((Buffer) inputBuffer).clear();
                        mIdleInputs.offer(index);
                    }
                }
            } catch (IllegalStateException e) {
                LogUtil.error(TAG, "onInputBufferAvailable IllegalStateException");
            }
        }

        /**
         * 解码输出数据。
         * @param codec codec
         * @param index index
         * @param info info
         */
        @Override
        public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
            try {
                ByteBuffer outBuffer = codec.getOutputBuffer(index);
                // Output is copied into a new array and the codec buffer is returned before
                // onDecoded, so the callback may keep the array.
                byte[] playBuffers = null;
                if (info.size > 0) {
                    playBuffers = new byte[info.size];
                    outBuffer.get(playBuffers);
                    ((Buffer) outBuffer).clear();
                }
                codec.releaseOutputBuffer(index, false);
                if (playBuffers != null && decoderCallback != null) {
                    decoderCallback.onDecoded(playBuffers);
                }
            } catch (IllegalStateException e) {
                LogUtil.error(TAG, "onOutputBufferAvailable IllegalStateException");
            }
            // End of stream goes to onFinished, which in AudioTrackPlayer releases the track and
            // this decoder.
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                LogUtil.info(TAG, "end of stream");
                decoderCallback.onFinished();
            }
        }

        /**
         * 解码异常。
         * @param codec codec
         * @param e e
         */
        @Override
        public void onError(MediaCodec codec, MediaCodec.CodecException e) {
            // Errors are logged and end the session through onFinished.
            LogUtil.error(TAG, "CodecCallback onError", e);
            if (decoderCallback != null) {
                decoderCallback.onFinished();
            }
        }

        /**
         * 输出格式改变。
         * @param codec codec
         * @param format format
         */
        @Override
        public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
            LogUtil.debug(TAG, "mOutputMediaFormat " + format);
        }
    }

    /**
     * 解码结束后回调。
     */
    public interface Callback {
        /**
         * 解码后回调方法。
         * @param buff buff
         */
        void onDecoded(byte[] buff);

        /**
         * 解码结束回调方法。
         */
        void onFinished();
    }
}

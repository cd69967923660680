/*
 * Drives a TtsSynthesizer for paragraph playback with caching. synth marks an id as playing; if
 * the id and text match a cached or in-progress item, its audio is replayed to the listener,
 * otherwise the engine is stopped and a new request starts. Engine callbacks append chunks to the
 * in-progress SynthItem, forward audio for the playing id, move completed items into SynthCache,
 * and chain a prefetch of the id from nextCacheId using text from the listener. One reentrant lock
 * guards the shared state, so the prefetch path can re-enter doSynth while holding it. If the
 * engine service dies, a new synthesizer is built and the interrupted id is requested again once
 * it reports init.
 */
package com.hihonor.magicvoice.selectreader.synth;

import android.content.Context;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.StringUtils;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/** 合成控制类,给合成上下文访问 */
public class SynthController {
    private static final String TAG = "SynthCtrl";
    private static final int DEFAULT_PLAY_ID = -1;
    private static final int CACHE_SIZE = 20;
    /**
     * This empty array is the final chunk of a completed item and is sent to the listener as the
     * end-of-paragraph marker.
     */
    public static final byte[] ENG_FLAGS = new byte[0];

    /**
     * Declared volatile so that a null set by release is seen by doSynth and reset, which each
     * read the field once into a local.
     */
    private volatile ISynthesizer mSynthesizer;
    private final Lock mSynthLock = new ReentrantLock();
    private OnSynthListener mListener;
    private int mPlayId = DEFAULT_PLAY_ID;

    // 每次合成可能只会生成一条数据，播放线程播放时，可能上一个数据未播放完，缓存复用可减少时延。
    private SynthItem mSynthDoingItem;
    /**
     * Holds the id last sent to the engine; reSynthCurrentItem repeats this request after an
     * engine restart.
     */
    private int mCurrentSynthId = DEFAULT_PLAY_ID;
    private final SynthCache mSynthCache;

    // 引擎挂了重启时应该继续把当前文本合成，这里暂存当前合成id，引擎初始化后根据此id重新做一次合成。
    // 此段落如果不是当前播放段落，也补上合成请求，不影响现有逻辑
    private boolean mIsRestartFromEngine;

    /** 合成回调接口 */
    public interface OnSynthListener {
        /**
         * 回调合成音频数据
         *
         * @param playId 播放索引
         * @param audio 音频数据
         */
        void onSynthAudio(int playId, byte[] audio);

        /**
         * 缓存需要提前合成，获取下一个index的文本.
         *
         * @param playId 播放索引
         * @return 下一个索引文本
         */
        String onSynthNext(int playId);
    }

    public SynthController(Context context) {
        mSynthCache = new SynthCache(CACHE_SIZE);
        initSynthesizer(context);
    }

    /**
     * The callback is registered before synthInit so that the engine's init report can reach
     * reSynthCurrentItem.
     */
    private void initSynthesizer(Context context) {
        ISynthesizer tempSynthesizer = new TtsSynthesizer();
        tempSynthesizer.setSynthesisCallback(
                new ISynthesisCallback() {
                    @Override
                    public void onSynthStart(int id) {}

                    @Override
                    public void onSynthInit() {
                        reSynthCurrentItem();
                    }

                    @Override
                    public void onSynthAudio(int id, byte[] bufferFrame) {
                        onSynthAudioInner(id, bufferFrame);
                    }

                    @Override
                    public void onSynthEnd(int id, int errorCode) {
                        onSynthEndInner(id, errorCode);
                    }

                    @Override
                    public void onSynthError(String id, int errorCode) {
                        MvLog.debug(TAG, "onSynthError");
                        onSynthErrorInner(id, errorCode, context);
                    }
                });
        tempSynthesizer.synthInit(context);
        mSynthesizer = tempSynthesizer;
    }

    /** 请求合成并播放指定id的文本 */
    public void synth(int id, String text) {
        MvLog.info(TAG, "synth " + id);
        doSynth(id, text, true);
    }

    /**
     * When autoPlay is true this is a visible play request: the id becomes mPlayId, the cache
     * centre moves and cached chunks are delivered. When false it is a silent prefetch that only
     * fills the cache.
     */
    private void doSynth(int id, String text, boolean autoPlay) {
        ISynthesizer synthesizer = mSynthesizer;
        if (synthesizer == null) {
            MvLog.warn(TAG, "has released not call synth");
            return;
        }
        try {
            mSynthLock.lock();
            if (autoPlay) {
                mPlayId = id;
                // 缓存以当前播放id为中心，判断方向
                mSynthCache.setMid(mPlayId);
            }
            // The cache is checked first, then the item being synthesized now, so a play request
            // for a paragraph still in progress reuses its partial buffer.
            SynthItem item = mSynthCache.get(id);
            // 缓存查找
            if (item != null) {
                MvLog.debug(TAG, "doSynth old cache:" + item);
            } else {
                item = mSynthDoingItem;
                MvLog.debug(TAG, "doSynth old doing:" + item);
            }
            // A match needs both id and text, so changed text for the same id misses the cache and
            // is synthesized again.
            if (item != null && item.match(id, text)) {
                // 缓存命中，并固定请求
                MvLog.debug(TAG, "doSynth match:" + id);
                if (autoPlay) {
                    // Replays every chunk so far, including the trailing ENG_FLAGS when done. For
                    // an unfinished item, the remaining chunks arrive through onSynthAudioInner
                    // because mPlayId now equals id.
                    for (int i = 0; i < item.buffer().size(); i++) {
                        callbackSynthAudio(id, item.buffer().get(i));
                    }
                }
                // 数据完整，请求相邻缓存
                if (item.isDone()) {
                    synthNextCacheLocked(id);
                }
                return;
            }
            // 缓存失效
            mSynthDoingItem = new SynthItem(id, text);
            mCurrentSynthId = id;
        } finally {
            mSynthLock.unlock();
        }
        // 合成请求
        MvLog.debug(TAG, "doSynth request:" + id + "," + StringUtils.replaceNumber(text) + "," + autoPlay);
        // Engine calls run outside the lock. synthStop receives autoPlay, so only play requests
        // take the immediate stop path before the new request starts.
        synthesizer.synthStop(autoPlay);
        synthesizer.synthStart(id, text);
    }

    /**
     * Runs with the lock held; doSynth locks it again, which ReentrantLock allows. Null or empty
     * text from the listener ends the prefetch chain, for example for an id past the last
     * paragraph.
     */
    private void synthNextCacheLocked(int curId) {
        OnSynthListener callback = mListener;
        if (callback != null) {
            // 获取下一能触发合成的startid，注意缓存索引可能超过文本索引，由上层文本处理
            int nextId = mSynthCache.nextCacheId(curId);
            // 通过文本索引获取下一合成文本
            String nextText = callback.onSynthNext(nextId);
            MvLog.debug(TAG, "synthNext:" + nextId + "=" + StringUtils.replaceNumber(nextText));
            if (StringUtils.isEmpty(nextText)) {
                return;
            }
            doSynth(nextId, nextText, false);
        }
    }

    /** 重置合成引擎，清除所有缓存 */
    public void reset() {
        MvLog.info(TAG, "reset");
        ISynthesizer synthesizer = mSynthesizer;
        if (synthesizer == null) {
            MvLog.warn(TAG, "has released not call reset");
            return;
        }
        // Stops the engine before taking the lock. Clearing then moves the cache centre to -1 and
        // drops the in-progress item, so its pending callbacks are no longer cached.
        synthesizer.synthStop(false);
        try {
            mSynthLock.lock();
            mSynthCache.clear();
            mPlayId = DEFAULT_PLAY_ID;
            mSynthDoingItem = null;
        } finally {
            mSynthLock.unlock();
        }
    }

    /** 销毁合成控制类，释放引擎 */
    public void release() {
        // After release, doSynth and reset return early because mSynthesizer is null, and
        // callbackSynthAudio delivers nothing because the listener is null.
        MvLog.info(TAG, "release");
        ISynthesizer synthesizer = mSynthesizer;
        if (synthesizer != null) {
            synthesizer.synthRelease();
        }
        mSynthesizer = null;
        mListener = null;
    }

    /**
     * 设置合成回调接口
     *
     * @param listener 回调接口
     */
    public void setOnSynthListener(OnSynthListener listener) {
        mListener = listener;
    }

    private void onSynthAudioInner(int id, byte[] bufferFrame) {
        try {
            mSynthLock.lock();
            // Only the item being synthesized buffers chunks, and they are forwarded live only
            // when that id is playing, so prefetched audio is held silently.
            if (mSynthDoingItem != null && mSynthDoingItem.match(id)) {
                mSynthDoingItem.buffer().add(bufferFrame);
            }
            if (mPlayId == id) {
                callbackSynthAudio(id, bufferFrame);
            }
        } finally {
            mSynthLock.unlock();
        }
    }

    /**
     * 合成引擎合成出错或者完成时回调
     *
     * @param id id
     * @param errorCode 错误码
     */
    private void onSynthEndInner(int id, int errorCode) {
        MvLog.debug(TAG, "onSynthEnd: id=" + id + ", code=" + errorCode);
        try {
            mSynthLock.lock();
            boolean isSucc = ISynthesisCallback.ERROR_SUCC == errorCode;
            // done appends ENG_FLAGS and sets the flag even on failure or stop, but only a
            // successful result enters the cache; in every case the in-progress slot is freed.
            if (mSynthDoingItem != null && mSynthDoingItem.match(id)) {
                // 增加完整性标记并缓存数据
                mSynthDoingItem.done();
                if (isSucc) {
                    mSynthCache.put(id, mSynthDoingItem);
                    MvLog.debug(TAG, "onSynthEnd done:" + mSynthDoingItem);
                }
                mSynthDoingItem = null;
            }

            // The playing id receives the end marker whatever the error code.
            if (mPlayId == id) {
                callbackSynthAudio(id, ENG_FLAGS);
            }
            // Each successful end starts the next prefetch, forming a chain that stops when the
            // listener returns no text.
            if (isSucc) {
                synthNextCacheLocked(id);
            }
        } finally {
            mSynthLock.unlock();
        }
    }

    /**
     * 合成进程出错时回调
     *
     * @param utteranceId 合成器的utteranceId
     * @param errorCode 错误码
     * @param context 应用上下文
     */
    private void onSynthErrorInner(String utteranceId, int errorCode, Context context) {
        MvLog.debug(TAG, "onSynthErrorInner: id=" + utteranceId + ", code=" + errorCode);
        try {
            mSynthLock.lock();
            // Only ERROR_ENGINE_DOWN rebuilds the engine; other codes are only logged. The restart
            // flag is set only if a request was in flight.
            boolean isEngineDown = errorCode == ISynthesisCallback.ERROR_ENGINE_DOWN;
            // 合成进程down，重新初始化合成引擎
            if (isEngineDown) {
                if (mSynthDoingItem != null) {
                    MvLog.debug(TAG, "mSynthDoingItem is not null");
                    mIsRestartFromEngine = true;
                }
                // Builds a new engine with the same callbacks; its init report later calls
                // reSynthCurrentItem.
                initSynthesizer(context);
                mSynthDoingItem = null;
            }
        } finally {
            mSynthLock.unlock();
        }
    }

    /**
     * Runs on every successful init but acts only after an engine-down restart. It fetches the
     * current text for mCurrentSynthId from the listener and requests it again, playing it only if
     * that id is still mPlayId.
     */
    private void reSynthCurrentItem() {
        try {
            mSynthLock.lock();
            if (mIsRestartFromEngine) {
                mIsRestartFromEngine = false;
                // 上层维护最新的文本，通过当前合成的id获取最新的文本
                OnSynthListener callback = mListener;
                if (callback != null && mCurrentSynthId != DEFAULT_PLAY_ID) {
                    String nextText = callback.onSynthNext(mCurrentSynthId);
                    MvLog.debug(TAG, "reSynthCurrentItem:" + mCurrentSynthId + "=" + StringUtils.replaceNumber(nextText));
                    if (!StringUtils.isEmpty(nextText)) {
                        doSynth(mCurrentSynthId, nextText, mPlayId == mCurrentSynthId);
                    }
                }
            }
        } finally {
            mSynthLock.unlock();
        }
    }

    /**
     * The listener is read once, so a release that nulls it between the check and the call cannot
     * cause a null call.
     */
    private void callbackSynthAudio(int id, byte[] audio) {
        OnSynthListener callback = mListener;
        if (callback != null) {
            callback.onSynthAudio(id, audio);
        }
    }
}

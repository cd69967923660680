/*
 * Collects audio chunks for voiceprint auto-learning and later feeds them to the native engine on
 * a background thread. Producers push chunks through setAudio, callers set the start flag and
 * mode, and then runVprAutoLearnWordThread checks device support and the setting. It creates and
 * initialises an engine handle, writes every cached chunk as one sample buffer, processes it,
 * clears the cache and releases the engine. WRITE_AUDIO_LOCK guards the chunk list shared with
 * producer threads, and VPR_AUTO_LEARN_LOCK lets only one learning pass use the handle at a time.
 */
package com.hihonor.magicvoice.phonebase.autolearn;

import android.content.Context;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;

import java.util.ArrayList;
import java.util.List;

public class VprAutoLearnProcess {
    private static final String TAG = "VprAutoLearnProcess";
    private static final String VPR_AUTO_LEARN_SO = "/system/lib64/libVprAutoLearn.so";
    /**
     * At most 125 chunks are cached, and any chunk beyond that is dropped in setAudio.
     */
    private static final int VPR_AUTO_LEARN_CACHE_AUDIO_MAX_COUNT = 125;
    private static final Object VPR_AUTO_LEARN_LOCK = new Object();
    private static final Object WRITE_AUDIO_LOCK = new Object();

    static {
        try {
            // A load failure is only logged; the later native calls then throw
            // UnsatisfiedLinkError, which initVprAutoLearn catches so that it returns false.
            System.load(VPR_AUTO_LEARN_SO);
        } catch (UnsatisfiedLinkError exception) {
            MvLog.error(TAG, "Load VprAutoLearn library error, msg = " + exception.getMessage());
        }
    }

    private Context mContext;
    /**
     * -1 means no engine instance; the value is replaced by each learning pass.
     */
    private volatile long mVprAutoLearnHandle;
    private volatile boolean mIsVprAutoLearnStart;
    private List<byte[]> mTmpCachedAudioList;
    /**
     * Read by the worker when it runs, not when it is queued, so a setStartType call made in
     * between still reaches the engine.
     */
    private volatile int mStartMode;

    public VprAutoLearnProcess(Context context) {
        mContext = context;
        mVprAutoLearnHandle = -1;
        mIsVprAutoLearnStart = false;
        mTmpCachedAudioList = new ArrayList<>();
        mStartMode = 0;
    }

    /**
     * 创建vpr提取类的实例
     *
     * @param context 语音助手的上下文
     */
    public static VprAutoLearnProcess createVprExtractProcess(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can not be null when creating vpr extract obj.");
        }
        MvLog.info(TAG, "create VprAutoLearn obj.");
        return new VprAutoLearnProcess(context);
    }

    /**
     * 设置autolearn开始标志
     * @param isStart 是否开始
     */
    public void setAutoLearnStart(boolean isStart) {
        // The flag is checked only when runVprAutoLearnWordThread is called; clearing it later
        // does not cancel a pass that is already queued.
        mIsVprAutoLearnStart = isStart;
    }

    /**
     * 暂存激活方式
     *
     * @param startType 激活方式
     */
    public void setStartType(int startType) {
        mStartMode = startType;
    }

    /** 启动声纹自动学习处理线程 */
    public void runVprAutoLearnWordThread() {
        if (!Utils.isSupportFreeWakeupV2() || !Utils.isVprEnabled(mContext)) {
            MvLog.info(TAG, "not support vpr auto learn.");
            return;
        }
        // When the flag is false nothing runs and the cached chunks stay in place until
        // clearCachedAudioList or a later pass removes them.
        if (mIsVprAutoLearnStart) {
            MvLog.info(TAG, "VprAutoLearn start now.");
            PlatformAppMgr.Tools.SINGLE_THREAD_POOL.execute(
                    () -> {
                    	synchronized (VPR_AUTO_LEARN_LOCK) {
	                        
	                        if (initVprAutoLearn()) {
	                            // 将缓冲区的音频数据拼接后写入并进行学习
	                            byte[] writeAudioData = null;
	                            int index = 0;
	                            List<byte[]> audioList = new ArrayList<>();
	                            // Takes a snapshot under the list lock so producers can keep
	                            // calling setAudio while the slow concatenation runs outside the
	                            // lock.
	                            synchronized (WRITE_AUDIO_LOCK) {
	                                for (int i = 0; i < mTmpCachedAudioList.size(); i++) {
	                                    audioList.add(mTmpCachedAudioList.get(i));
	                                }
	                            }
	                            // Chunks are joined in arrival order, so chunks of 640 and 320
	                            // bytes give one 960-byte array, which becomes 480 samples.
	                            while (index < audioList.size()) {
	                                if (writeAudioData == null) {
	                                    writeAudioData = new byte[audioList.get(index).length];
	                                    System.arraycopy(
	                                            audioList.get(index),
	                                            0,
	                                            writeAudioData,
	                                            0,
	                                            audioList.get(index).length);
	                                } else {
	                                    byte[] dst =
	                                            new byte[writeAudioData.length + audioList.get(index).length];
	                                    // 将原有的音频数据复制到新的字节数组中
	                                    System.arraycopy(writeAudioData, 0, dst, 0, writeAudioData.length);
	                                    // 再将新的音频数据复制到新的字节数组中
	                                    System.arraycopy(
	                                            audioList.get(index),
	                                            0,
	                                            dst,
	                                            writeAudioData.length,
	                                            audioList.get(index).length);
	                                    writeAudioData = new byte[dst.length];
	                                    System.arraycopy(dst, 0, writeAudioData, 0, dst.length);
	                                }
	                                index++;
	                            }
	                            audioList.clear();
	                            if(writeAudioData == null){
	                            	MvLog.info(TAG, "cached audio for vpr auto learn is null, skip auto learn step.");
	                            }else{
	                            	// The PCM is passed with a score of 0 and the saved start mode
	                            	// as the algorithm start type.
	                            	short[] audioBufferTmp = Utils.byte2Short(writeAudioData);
	
	                            	MvLog.info(TAG, "startMode sent to autolearn engine value:" + mStartMode);
	                            	int writePcmToAutoLearnRet = VoiceprintAdapter.writePcmToAutoLearn(mVprAutoLearnHandle,
	                                    audioBufferTmp, audioBufferTmp.length, mStartMode, 0);
	                            	
	                            	// The learning step runs only when the write returns 0; any
	                            	// other return skips processing and falls through to cleanup.
	                            	if(writePcmToAutoLearnRet == 0){
	                            		MvLog.info(TAG, "need to process autolearn with start mode "+mStartMode);
		                            	VoiceprintAdapter.processAutoLearn(mVprAutoLearnHandle);
	                            	}
	
	                            	MvLog.info(TAG, "VprAutoLearn finished.");
	                            }
	                        }
                        
	                        // 声纹自动学习结束，清除采集到的缓存数据
	                        synchronized (WRITE_AUDIO_LOCK) {
	                            // The cache is cleared after every pass, whether or not init
	                            // succeeded, so chunks added after the snapshot are discarded too.
	                            mTmpCachedAudioList.clear();
	                        }
	                        // 声纹自动学习引擎SO释放
                        	try {
                            // Release is called after every pass with the handle as it stands,
                            // including when init returned false.
                            int ret = VoiceprintAdapter.releaseAutoLearn(mVprAutoLearnHandle);
                            if (ret == 0) {
                                MvLog.info(TAG, "VprAutoLearn engine released suc.");
                            } else {
                                MvLog.info(TAG, "VprAutoLearn engine released failed.");
                            }
                        	} catch (UnsatisfiedLinkError exception) {
				                MvLog.error(TAG, "AutoLearn release JNI interface error.");
				            }
	                      }
                    },
                    "VprAutoLearnWorkThread");
        }
    }

    /**
     * 设置语音数据实体
     *
     * @param data 语音数据实体
     */
    public void setAudio(byte[] data) {
        synchronized (WRITE_AUDIO_LOCK) {
            // The size check and the add use separate lock sections so the copy below is made
            // without holding the lock.
            if (mTmpCachedAudioList.size() >= VPR_AUTO_LEARN_CACHE_AUDIO_MAX_COUNT) {
                MvLog.warn(
                        TAG,
                        "VprAutoLearn audio size exceed to the max." + mTmpCachedAudioList.size());
                return;
            }
        }
        // The caller's array is copied so it can be reused for the next chunk without changing
        // cached audio.
        byte[] dataTmp = new byte[data.length];
        System.arraycopy(data, 0, dataTmp, 0, data.length);
        synchronized (WRITE_AUDIO_LOCK) {
            mTmpCachedAudioList.add(dataTmp);
        }
    }

    /** 清空语音数据实体缓存列表 */
    public void clearCachedAudioList() {
        synchronized (WRITE_AUDIO_LOCK) {
            if (mTmpCachedAudioList.size() > 0) {
                mTmpCachedAudioList.clear();
                // The size logged here is taken after clear, so it reads 0.
                MvLog.info(TAG, "clearCachedAudioList finished." + mTmpCachedAudioList.size());
            } else {
                MvLog.info(TAG, "clearCachedAudioList already finished.");
            }
        }
    }

    private boolean initVprAutoLearn() {
        try {
	        // The handle is stored in the field before it is checked, so the release step later
	        // sees it even when the native side reports failure.
	        mVprAutoLearnHandle = VoiceprintAdapter.getAutoLearnInstance();
	    } catch (UnsatisfiedLinkError exception) {
	        MvLog.info(TAG, "AutoLearn GetInstance JNI interface error.");
	        return false;
	    }
        
        // The native side reports failure to create an instance as -1.
        if (mVprAutoLearnHandle == -1) {
            MvLog.error(TAG, "VprAutoLearn get instance failed.");
            return false;
        } else {
            MvLog.info(TAG, "VprAutoLearn get instance suc.");
        }
        // A return of 0 from the native init means success; any other value makes the whole pass
        // skip writing and processing.
        int retValue = VoiceprintAdapter.initAutoLearnEngine(mVprAutoLearnHandle);
        if (retValue == 0) {
            MvLog.info(TAG, "VprAutoLearn init suc.");
            return true;
        } else {
            MvLog.error(TAG, "VprAutoLearn init failed.");
            return false;
        }
    }
}

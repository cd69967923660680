/*
 * Drains a queue of cached audio chunks into the SaveAudioData singleton, after first handing it
 * the IMU bytes, and writes each chunk in queue order. Writing stops at the first chunk flagged
 * for upload. Whatever is still queued is then discarded, so chunks queued behind that chunk are
 * never written.
 */
package com.hihonor.wakeup.service.bean;

import android.content.Context;

import com.hihonor.magicvoice.wakeup.data2cloud.SaveAudioData;
import com.hihonor.magicvoice.wakeup.util.Logger;

import java.util.LinkedHashMap;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * 线程上传音频文件
 */
public class AudioRunnable implements Runnable {
    private static final String TAG = AudioRunnable.class.getSimpleName();

    private LinkedBlockingDeque<CacheData> mAudioQueue;

    private Context mContext;

    private LinkedHashMap<String, Object> mContentMap;

    private byte[] mImuDatas;

    public AudioRunnable(LinkedBlockingDeque<CacheData> audioQueue, Context context,
        LinkedHashMap<String, Object> contentMap, byte[] imuDatas) {
        this.mAudioQueue = audioQueue;
        this.mContext = context;
        this.mContentMap = contentMap;
        this.mImuDatas = imuDatas;
    }

    @Override
    public void run() {
        Logger.error(TAG, "upload audio run");
        // A null or empty queue returns before the IMU data is set, so nothing reaches
        // SaveAudioData.
        if (mAudioQueue == null || mAudioQueue.size() == 0) {
            return;
        }
        SaveAudioData.getInstance().setImuData(mImuDatas);
        while (mAudioQueue.size() > 0) {
            try {
                CacheData cacheDatas = mAudioQueue.take();
                if (cacheDatas == null) {
                    return;
                }

                SaveAudioData.getInstance()
                    .writeAudio(mContext, cacheDatas.getAudioBuf(), cacheDatas.getUpload(), mContentMap);

                // For a queue holding A, B (upload) and C, A and B are written and C is removed by
                // the final clear.
                if (cacheDatas.getUpload()) {
                    // 需上传的数据写入后结束循环。
                    break;
                }
            } catch (InterruptedException e) {
                Logger.error(TAG, "upload audio e:" + e.getMessage());
            }
        }
        mAudioQueue.clear();
    }
}

/*
 * Holds three caption-mode flags (mode re-init needed, face-to-face transcription, file
 * transcription busy) in one process-wide instance. The instance is created lazily through a
 * nested holder class. Each flag is volatile, so a write on one thread is visible to reads on any
 * other.
 */
package com.hihonor.magicvoice.caption.utils;

/**
 * 字幕状态工具类
 *
 */
public class CaptionStateUtil {
    private static final String TAG = "CaptionStateUtil";

    private volatile boolean mIsNeedModeReInit = false; //模式转换后台是否需要重新注册监听
    private volatile boolean mIsInFaceToFace = false;   //是否处于面对面转写
    private volatile boolean mIsBusyStatus = false;     //文件转写繁忙状态标志

    /**
     * 单一实例模式
     */
    private static class SingletonHolder {
        /**
         * Built when getInstance first touches the holder class; class initialization runs once,
         * so every caller gets this same object without locking.
         */
        private static final CaptionStateUtil INSTANCE = new CaptionStateUtil();
    }

    private CaptionStateUtil() {
    }

    public static CaptionStateUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public boolean isNeedModeReInit() {
        return mIsNeedModeReInit;
    }

    public void setNeedModeReInit(boolean needModeReInit) {
        mIsNeedModeReInit = needModeReInit;
    }

    public boolean isIsInFaceToFace() {
        return mIsInFaceToFace;
    }

    public void setInFaceToFace(boolean needModeReInit) {
        mIsInFaceToFace = needModeReInit;
    }

    public boolean isBusyStatus() {
        return mIsBusyStatus;
    }

    public void setIsBusyStatus(boolean busyStatus) {
        mIsBusyStatus = busyStatus;
    }

    /**
     * Resets only the face-to-face and re-init flags; mIsBusyStatus keeps whatever value it had.
     */
    public void clear() {
        mIsInFaceToFace = false;
        mIsNeedModeReInit = false;
    }
}

/*
 * Provides a fallback video service that launches nothing: init reports RESULT_CODE_INIT_SUCCESS,
 * and each play, search, history and collection operation reports RESULT_CODE_FAIL with a fresh
 * empty Bundle through execCallback.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.video;

import android.content.Context;
import android.os.Bundle;

import com.hihonor.magicvoice.common.log.MvLog;

/**
 * 通用视频实现，各操作直接回调失败
 *
 */
public class CommonVideoImpl extends VideoServiceManager {

    private static final String TAG = "CommonVideoImpl";

    private Context context;

    /**
     * Package-private, so instances can only be created from within this package; the context is
     * passed to the base class and also kept in a field.
     */
    CommonVideoImpl(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * CommonImpl init
     *
     * @param callback callback
     */
    @Override
    public void init(Callback callback) {
        super.init(callback);
        MvLog.info(TAG, "CommonImpl init");
        // A null callback ends init after the base call and the log, so no init result is sent.
        if (callback == null) {
            return;
        }
        execCallback(callback,
                VideoResultCode.RESULT_CODE_INIT_SUCCESS,
                new Bundle());
    }

    /**
     * CommonImpl playVideo
     * 直接回调失败
     */
    @Override
    public void playVideo() {
        // Reads the inherited callback field rather than a parameter; every operation below
        // repeats this immediate failure, where the other implementations build a deeplink
        // instead.
        execCallback(callback,
                VideoResultCode.RESULT_CODE_FAIL,
                new Bundle());
    }

    /**
     * CommonImpl searchVideo
     * 直接回调失败
     */
    @Override
    public void searchVideo() {
        execCallback(callback,
                VideoResultCode.RESULT_CODE_FAIL,
                new Bundle());
    }

    /**
     * CommonImpl searchHistory
     * 直接回调失败
     */
    @Override
    public void searchHistory() {
        execCallback(callback,
                VideoResultCode.RESULT_CODE_FAIL,
                new Bundle());
    }

    /**
     * CommonImpl searchCollectionVideo
     * 直接回调失败
     */
    @Override
    public void searchCollectionVideo() {
        execCallback(callback,
                VideoResultCode.RESULT_CODE_FAIL,
                new Bundle());
    }

    /**
     * CommonImpl playHistory
     * 直接回调失败
     */
    @Override
    public void playHistory() {
        execCallback(callback,
                VideoResultCode.RESULT_CODE_FAIL,
                new Bundle());
    }

    /**
     * CommonImpl playCollectionVideo
     * 直接回调失败
     */
    @Override
    public void playCollectionVideo() {
        execCallback(callback,
                VideoResultCode.RESULT_CODE_FAIL,
                new Bundle());
    }
}

package com.hihonor.wakeup.coordination;

import java.util.List;

/**
 * IResultListener
 * 唤醒协同结果通知
 */
public interface IResultListener {
    /**
     * 唤醒协同结果回调
     *
     * @param bDetected     是否协同成功
     * @param bScanEnd      扫描是否超时 true-超时, false-未超时
     * @param errorCode     错误码
     * @param deviceIds     response device ids
     * @param selectIdIndex selectIdIndex
     */
    void onResult(boolean bDetected, boolean bScanEnd, int errorCode, List<Integer> deviceIds, int selectIdIndex);
}

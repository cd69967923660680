package com.hihonor.intelligent.interfaces;

import com.hihonor.intelligent.bean.ExecuteResult;

/**
 *  回调函数
 * @param <T> ExecuteResult的子类
 */
public interface EventListener<T extends ExecuteResult> {
    /**
     * 事件回调
     *
     * @param t T
     */
    void onEvent(T t);

    /**
     * 错误回调
     *
     * @param errorCode 错误码
     * @param errorMsg 错误描述
     */
    void onError(int errorCode, String errorMsg);
}

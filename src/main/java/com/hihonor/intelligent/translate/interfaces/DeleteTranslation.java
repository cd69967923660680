package com.hihonor.intelligent.translate.interfaces;

import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.interfaces.EventListener;

/**
 * 删除接口
 */
public interface DeleteTranslation {
    /**
     * 删除翻译接口接口
     * @param deviceId 表示设备标识
     * @param listener 异步删除监听
     */
    void delete(String deviceId, EventListener<ExecuteResult> listener);
}

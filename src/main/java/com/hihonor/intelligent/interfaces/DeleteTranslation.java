package com.hihonor.intelligent.interfaces;

import android.os.Bundle;

import com.hihonor.intelligent.bean.ExecuteResult;

/**
 * 删除接口
 */
public interface DeleteTranslation {

    /**
     * 删除
     *
     * @param options 删除参数
     * @param eventListener 回调函数
     */
    void delete(Bundle options, EventListener<ExecuteResult> eventListener);
}

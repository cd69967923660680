package com.hihonor.intelligent.translate.interfaces;

import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.translate.request.PictureTranslateRequest;
import com.hihonor.intelligent.translate.result.PictureTranslateResult;

/**
 * 图片翻译接口
 */
public interface PictureTranslation {
    /**
     * 图片翻译接口
     * @param pictureTranslateRequest 图片翻译请求对象
     * @param listener 回调监听
     */
    void translate(PictureTranslateRequest pictureTranslateRequest,
        EventListener<PictureTranslateResult> listener);
}

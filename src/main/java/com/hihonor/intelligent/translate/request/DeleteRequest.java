package com.hihonor.intelligent.translate.request;

import com.hihonor.intelligent.bean.CommonRequest;

/**
 * 文本、图片翻译删除请求类
 */
public class DeleteRequest extends CommonRequest {

}

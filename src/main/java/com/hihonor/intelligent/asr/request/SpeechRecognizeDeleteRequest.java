package com.hihonor.intelligent.asr.request;

import com.hihonor.intelligent.bean.CommonRequest;

/**
 * 删除记录请求类
 */
public class SpeechRecognizeDeleteRequest extends CommonRequest {

}

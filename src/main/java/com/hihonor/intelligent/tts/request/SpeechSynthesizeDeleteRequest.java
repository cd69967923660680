package com.hihonor.intelligent.tts.request;

import com.hihonor.intelligent.bean.CommonRequest;

/**
 * 删除语音合成请求
 **/
public class SpeechSynthesizeDeleteRequest extends CommonRequest {
}

package com.hihonor.magicvoice.aicall;

/**
 * 返回识别和合成的结果
 */

public interface HnAiCallResultListener {
    /**
     * 根据返回值确定是否重试
     * @param code
     */
    boolean notifyErrorCodeAndRetry(int code);
}

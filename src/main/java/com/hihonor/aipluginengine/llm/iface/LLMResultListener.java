package com.hihonor.aipluginengine.llm.iface;

/**
 * Results, progress and errors the LLM engine reports for a call.
 */
public interface LLMResultListener {
    /**
     * onNativeCallBack
     *
     * @param code result code from the engine (603: not connected or not enabled)
     * @param result result text
     */
    void onNativeCallBack(int code, String result);
}

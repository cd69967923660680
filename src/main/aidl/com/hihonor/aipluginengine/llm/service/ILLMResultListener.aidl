package com.hihonor.aipluginengine.llm.service;

interface ILLMResultListener {
    void onNativeCallBack(int code, String result);
}

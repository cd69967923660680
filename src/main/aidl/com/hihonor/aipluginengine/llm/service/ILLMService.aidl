package com.hihonor.aipluginengine.llm.service;

import com.hihonor.aipluginengine.llm.service.ILLMResultListener;

interface ILLMService {
    int loadBigModel();

    int unloadBigModel();

    String infer(String prompt, ILLMResultListener listener);

    String executeLlmService(String serviceName, String prompt, String callingPkg, in Map params,
            ILLMResultListener listener);
}

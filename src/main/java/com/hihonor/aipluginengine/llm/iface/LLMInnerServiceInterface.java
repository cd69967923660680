package com.hihonor.aipluginengine.llm.iface;

import android.os.RemoteException;

import java.util.Map;

/**
 * Calls the LLM client offers over the engine's LLM service.
 */
public interface LLMInnerServiceInterface {
    @Deprecated
    int loadBigModel() throws RemoteException;

    @Deprecated
    int unloadBigModel() throws RemoteException;

    @Deprecated
    String infer(String prompt, LLMResultListener inferResultListener);

    String stopByTask(String taskGroup, String taskId) throws RemoteException;

    String loadBigModelByTask(Map<String, Object> taskMap);

    String unloadBigModelByTask(Map<String, Object> taskMap);

    String inferByTask(String prompt, LLMResultListener listener, Map<String, Object> paramsMap);

    void downloadModel(LLMResultListener listener);

    boolean checkModelVersion();

    String applyModelMemory(Map<String, Object> paramsMap);
}

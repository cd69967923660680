// Stand-in for the large-language-model split of the on-device AI engine app (another app). There is no model:
// every call answers at once in the JSON shape the client reads, and inference answers from a template.
package com.hihonor.aipluginengine.plugin;

import android.os.RemoteException;

import com.hihonor.aipluginengine.llm.service.ILLMResultListener;
import com.hihonor.aipluginengine.llm.service.ILLMService;

import java.util.Map;

class LlmEngine extends ILLMService.Stub {
    private static final String OK = "{\"code\":0}";

    private boolean loaded;

    @Override
    public int loadBigModel() {
        loaded = true;
        return 0;
    }

    @Override
    public int unloadBigModel() {
        loaded = false;
        return 0;
    }

    @Override
    public String infer(String prompt, ILLMResultListener listener) throws RemoteException {
        String answer = answer(prompt);
        if (listener != null) {
            listener.onNativeCallBack(0, answer);
        }
        return answer;
    }

    @Override
    public String executeLlmService(String serviceName, String prompt, String callingPkg, Map params,
            ILLMResultListener listener) throws RemoteException {
        if (serviceName == null) {
            return "{\"code\":1}";
        }
        switch (serviceName) {
            case "INFER_LLM_TEXT":
                infer(prompt, listener);
                return OK;
            case "LOAD_LLM_MODELS":
                loadBigModel();
                return OK;
            case "UNLOAD_LLM_MODELS":
                unloadBigModel();
                return OK;
            case "DOWNLOAD_LLM_MODELS":
                if (listener != null) {
                    listener.onNativeCallBack(0, "100");
                }
                return OK;
            case "STOP_LLM_TASK":
            case "CHECK_MODEL_VERSION":
            case "APPLY_LLM_MODELS_MEM":
                return OK;
            default:
                return "{\"code\":1}";
        }
    }

    private String answer(String prompt) {
        return (loaded ? "" : "[model not loaded] ") + "收到：" + (prompt == null ? "" : prompt);
    }
}

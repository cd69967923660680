/*
 * Wraps a remote LLM service, reached through the shared LLMServiceClientManager singleton, and
 * forwards model load, inference, stop, download, version-check and memory requests to it. Callers
 * call init first and destroy last. Every remote request first checks hasConnected, which needs
 * both this client's own init flag and the manager's live connection. getLLMAbility is separate:
 * it checks package metadata, model files and device memory, then probes a content provider, and
 * returns 0 or an error code. Most request methods build a parameter map and pass it to
 * executeLlmService, which adds the SDK version, a timestamp and the calling package. The task
 * methods also add the task group and id saved by setTaskInfo.
 */
package com.hihonor.aipluginengine.llm.service;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hihonor.aipluginengine.llm.iface.LLMInnerServiceInterface;
import com.hihonor.aipluginengine.llm.iface.LLMResultListener;
import com.hihonor.aipluginengine.llm.iface.LLMServiceConnectCallback;
import com.hihonor.aipluginengine.llm.utils.FileOperationUtil;
import com.hihonor.aipluginengine.llm.utils.LogUtils;
import com.hihonor.aipluginengine.llm.utils.PluginDataUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LLMServiceClient implements LLMInnerServiceInterface {
    /**
     * Content URI for the provider that getLLMEngineAbility calls with the "checkLLMAbility"
     * method.
     */
    private static final String CHECK_PROVIDER_AUTHORITIES = "content://com.hihonor.aipluginengine.llm.service"
            + ".LLMAbilityProvider";

    /**
     * Global settings key that downloadModel reads; only the value SWITCH_ON lets a download go
     * ahead.
     */
    private static final String KEY_OF_AI_ENGINE_SWITCH = "intelliability_enabled";

    private static final String TAG = LLMServiceClient.class.getSimpleName();

    private static final String EMPTY_STRING = "";

    private static final int SWITCH_ON = 1;

    /**
     * Default minimum total memory that getLLMAbility uses when the metadata gives no positive
     * value.
     */
    private static final double EIGHT = 8.0d;

    private static final int INVALID_VALUE = -1;

    private static final String MODEL_PATH = "llm_file_path";

    private static final String MODEL_PATH_DOWNLOAD = "llm_file_download_path";

    private static final String LLM_MODEL_SUPPORT_MIN_MEMORY = "llm_model_support_min_memory";

    private static final String HAS_NOT_CONNECT_SERVER = "client is not init or service is unbind";

    /**
     * Set by init and cleared by destroy. hasConnected needs it as well as the manager's
     * connection state.
     */
    private boolean isInit;

    /**
     * Doubles as the destroyed marker: destroy treats null as already torn down, so a second call
     * only logs a warning.
     */
    private LLMServiceConnectCallback LLMServiceConnectCallback;

    /**
     * Task group and id saved by setTaskInfo and shared by every task-based request below; they
     * stay null until set or after resetTaskInfo.
     */
    private String mTaskGroup;

    private String mTaskId;

    public boolean hasConnected() {
        return isInit && LLMServiceClientManager.getInstance().hasConnected();
    }

    /**
     * The init flag is set before the connection attempt, so it stays true even if connectService
     * returns false. Requests still fail until the manager itself reports a connection.
     */
    public boolean init(Context context, LLMServiceConnectCallback theServiceConnectCallback) {
        if (context == null || theServiceConnectCallback == null) {
            LogUtils.error(TAG, "context and serviceConnectCallback should not be null.");
            return false;
        }
        this.LLMServiceConnectCallback = theServiceConnectCallback;
        this.isInit = true;
        return LLMServiceClientManager.getInstance().connectService(this, context);
    }

    public LLMServiceConnectCallback getServiceConnectCallback() {
        return this.LLMServiceConnectCallback;
    }

    public void destroy() {
        if (this.LLMServiceConnectCallback == null) {
            LogUtils.warning(TAG, "llm service is already destroyed.");
            return;
        }
        LLMServiceClientManager.getInstance().disconnectService(this);
        this.isInit = false;
        this.LLMServiceConnectCallback = null;
    }

    /**
     * Checks run in order and the first failure decides the code. No LLM package gives 601,
     * missing metadata 601, an unreadable or empty path 606, both model files missing 602, too
     * little memory 604. Otherwise the result comes from the provider probe.
     */
    public int getLLMAbility(Context context) {
        if (!LLMServiceClientManager.getInstance().isLLMExist(context)) {
            return 601;
        }
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo;
        double minMemorySize = EIGHT;
        String llmModelPath;
        String llmModelPathDownload;
        try {
            applicationInfo = packageManager.getApplicationInfo(
                    "com.hihonor.aipluginengine", PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            if (metaData == null) {
                LogUtils.error(TAG, "llm applicationInfo.metaData is null");
                return 601;
            }
            String configValues = metaData.getString(MODEL_PATH);
            if (TextUtils.isEmpty(configValues)) {
                LogUtils.error(TAG, "llm model path configValues is empty");
                return 606;
            }
            LogUtils.info(TAG, "llm model path from meta is " + configValues);
            llmModelPath = configValues;
            String configValuesDownload = metaData.getString(MODEL_PATH_DOWNLOAD);
            if (TextUtils.isEmpty(configValuesDownload)) {
                LogUtils.error(TAG, "llm download model path configValuesDownload is empty");
                return 606;
            }
            LogUtils.info(TAG, "llm download model path from meta is " + configValuesDownload);
            llmModelPathDownload = configValuesDownload;
            // Bundle.getInt returns 0 for a missing key, so 0 keeps the default of 8. A metadata
            // value of 12 raises the minimum to 12.0.
            Integer configMemoryValues = metaData.getInt(LLM_MODEL_SUPPORT_MIN_MEMORY);
            if (configMemoryValues != null && configMemoryValues != 0) {
                minMemorySize = configMemoryValues.intValue();
                LogUtils.info(TAG, "llm model support min memory configValues from meta is "
                        + minMemorySize);
            } else {
                LogUtils.info(TAG, "llm model support min memory configValues is empty");
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.error(TAG, "get availability error: " + e.getMessage());
            return 606;
        }
        String downloadPathRes = FileOperationUtil.checkFileExists(llmModelPathDownload);
        String resultPath = FileOperationUtil.checkFileExists(llmModelPath);

        // One existing file is enough: the model counts as missing only when both the bundled path
        // and the download path give back the empty string.
        if (EMPTY_STRING.equals(downloadPathRes) && EMPTY_STRING.equals(resultPath)) {
            LogUtils.warning(TAG, "llm model is not exist");
            return 602;
        }
        double memory = PluginDataUtil.getTotalMemorySize();
        // For non-negative doubles the raw bit patterns order the same as the values. A total of
        // 8.0 against a minimum of 8.0 compares equal and returns 604, while 12.0 passes.
        if (Double.doubleToLongBits(memory) <= Double.doubleToLongBits(minMemorySize)) {
            LogUtils.warning(TAG, "get total memory size is less than " + minMemorySize + " g");
            return 604;
        }
        return getLLMEngineAbility(context);
    }

    private int getLLMEngineAbility(Context context) {
        LogUtils.debug(TAG, "getLLMEngineAbility start");

        Uri uri = Uri.parse(CHECK_PROVIDER_AUTHORITIES);
        // Clears the incoming binder caller's identity so the provider call runs as this process.
        // The finally block restores it even when the call throws.
        long token = Binder.clearCallingIdentity();
        Bundle res = null;
        Bundle extras = new Bundle();
        try {
            // A caught IllegalArgumentException or SecurityException leaves res null, and that is
            // reported below as 606.
            res = context.getContentResolver().call(uri, "checkLLMAbility", EMPTY_STRING, extras);
        } catch (IllegalArgumentException e) {
            LogUtils.error(TAG, "IllegalArgumentException : " + e.getLocalizedMessage());
        } catch (SecurityException securityException) {
            LogUtils.error(TAG, "securityException no permission");
        } finally {
            Binder.restoreCallingIdentity(token);
        }
        if (res == null) {
            LogUtils.error(TAG, "plugin check resource exist failed");
            return 606;
        }
        // getBoolean defaults to false, so a reply without this key also counts as unsupported.
        boolean isAbilityOk = res.getBoolean("bundle_result_is_ability_ok");
        if (!isAbilityOk) {
            LogUtils.error(TAG, "llm engine not support");
            return 606;
        }
        return 0;
    }

    @Override
    @Deprecated
    public int loadBigModel() throws RemoteException {
        LogUtils.info(TAG, "call llm loadBigModel");
        if (!hasConnected()) {
            LogUtils.error(TAG, HAS_NOT_CONNECT_SERVER);
            return 603;
        }
        // Stays -1 when the remote call throws, so callers get -1 rather than an exception.
        int result = INVALID_VALUE;
        try {
            result = LLMServiceClientManager.getInstance().getllmServiceApi().loadBigModel();
            LogUtils.info(TAG, "loadBigModel success");
        } catch (RemoteException e) {
            LogUtils.error(TAG, "loadBigModel error: " + e);
        }
        return result;
    }

    @Override
    @Deprecated
    public int unloadBigModel() throws RemoteException {
        LogUtils.info(TAG, " enter unload llm bigModel");
        if (!hasConnected()) {
            LogUtils.error(TAG, HAS_NOT_CONNECT_SERVER);
            return 603;
        }

        // Unlike loadBigModel, a RemoteException here is not caught and reaches the caller.
        int result = LLMServiceClientManager.getInstance().getllmServiceApi().unloadBigModel();

        LogUtils.info(TAG, " unload llm bigModel end");
        return result;
    }

    @Override
    @Deprecated
    public String infer(String prompt, LLMResultListener inferResultListener) {
        LogUtils.info(TAG, "big model start:");
        if (!hasConnected()) {
            LogUtils.error(TAG, HAS_NOT_CONNECT_SERVER);
            return EMPTY_STRING;
        }
        // An empty prompt returns the empty string without any remote call, the same value as the
        // not-connected case.
        if (TextUtils.isEmpty(prompt)) {
            return EMPTY_STRING;
        }
        // The adapter wraps the caller's listener so the remote service can deliver results back
        // through it.
        LLMResultListenerAdapter adapter = new LLMResultListenerAdapter(inferResultListener);
        try {
            String result = LLMServiceClientManager.getInstance().getllmServiceApi().infer(prompt, adapter);
            if (TextUtils.isEmpty(result)) {
                LogUtils.error(TAG, "infer big model result error return");
            } else {
                LogUtils.info(TAG, "infer big model result: " + result);
            }
            return result;
        } catch (RemoteException e) {
            LogUtils.error(TAG, "infer big model error: " + e);
            return EMPTY_STRING;
        }
    }

    @Override
    public String stopByTask(String taskGroup, String taskId) throws RemoteException {
        LogUtils.info(TAG, "stopByTask start:");
        Map<String, Object> taskMap = new HashMap<>();
        // A null or empty group returns "-1" before any connection check. The taskId may be null.
        // This method uses its arguments, not the saved task fields.
        if (taskGroup == null || taskGroup.length() == 0) {
            return "-1";
        }
        taskMap.put("taskGroup", taskGroup);
        taskMap.put("taskId", taskId);
        return executeLlmService("STOP_LLM_TASK", null, taskMap, null);
    }

    @Override
    public String loadBigModelByTask(Map<String, Object> taskMap) {
        LogUtils.info(TAG, "loadBigModelByTask start:");
        Map<String, Object> hashMap = new HashMap<>();
        if (taskMap != null) {
            hashMap.putAll(taskMap);
        }
        // These puts come after putAll, so the saved task fields replace any taskGroup or taskId
        // the caller supplied, even when the saved values are null.
        hashMap.put("taskGroup", mTaskGroup);
        hashMap.put("taskId", mTaskId);
        return executeLlmService("LOAD_LLM_MODELS", null, hashMap, null);
    }

    @Override
    public String unloadBigModelByTask(Map<String, Object> taskMap) {
        LogUtils.info(TAG, "unloadBigModelByTask start:");
        Map<String, Object> hashMap = new HashMap<>();
        if (taskMap != null) {
            hashMap.putAll(taskMap);
        }
        hashMap.put("taskGroup", mTaskGroup);
        hashMap.put("taskId", mTaskId);
        return executeLlmService("UNLOAD_LLM_MODELS", null, hashMap, null);
    }

    @Override
    public String inferByTask(String prompt, LLMResultListener listener,
            Map<String, Object> paramsMap) {
        LogUtils.info(TAG, "inferByTask start:");
        Map<String, Object> hashMap = new HashMap<>();
        if (paramsMap != null) {
            hashMap.putAll(paramsMap);
        }
        hashMap.put("taskGroup", mTaskGroup);
        hashMap.put("taskId", mTaskId);
        return executeLlmService("INFER_LLM_TEXT", prompt, hashMap, listener);
    }

    /**
     * Returns the empty string when not connected or when the remote call throws, so callers
     * cannot tell these apart from an empty remote reply. Every caller in this class passes a
     * non-null map, which the copy below requires.
     */
    private String executeLlmService(String serviceName, String prompt,
            Map<String, Object> paramsMap, LLMResultListener listener) {
        if (!hasConnected()) {
            LogUtils.error(TAG, HAS_NOT_CONNECT_SERVER);
            return EMPTY_STRING;
        }
        LLMResultListenerAdapter adapter = null;
        if (listener != null) {
            adapter = new LLMResultListenerAdapter(listener);
        }
        // Works on a copy so the caller's map is left unchanged. The keys added next overwrite any
        // caller keys with the same names.
        Map<String, Object> hashMap = new HashMap<>(paramsMap);
        hashMap.put("llm-sdk-version", "1.0.4");
        hashMap.put("timestamp", System.currentTimeMillis());
        try {
            String callingPackage = LLMServiceClientManager.getInstance()
                    .getCallingPkgFromContext();
            hashMap.put("callingPkg", callingPackage);
            String result = LLMServiceClientManager.getInstance()
                    .getllmServiceApi()
                    .executeLlmService(serviceName, prompt, callingPackage, hashMap, adapter);
            LogUtils.info(TAG, String.format(Locale.ENGLISH,
                    "executeLlmService end, serviceName is %s.", serviceName));
            return result;
        } catch (RemoteException e) {
            LogUtils.error(TAG, "executeLlmService error: " + e);
            return EMPTY_STRING;
        }
    }

    /**
     * Clears the task identity. Later task requests then send null for both keys until setTaskInfo
     * is called again.
     */
    public void resetTaskInfo() {
        mTaskGroup = null;
        mTaskId = null;
    }

    public void setTaskInfo(String taskGroup, String taskId) {
        this.mTaskGroup = taskGroup;
        this.mTaskId = taskId;
    }

    /**
     * Failures are reported only through the listener, which is used without a null check. The
     * value returned by executeLlmService is discarded, so the outcome arrives through the
     * listener callbacks.
     */
    @Override
    public void downloadModel(LLMResultListener listener) {
        if (!hasConnected()) {
            LogUtils.error(TAG, HAS_NOT_CONNECT_SERVER);
            listener.onNativeCallBack(603, HAS_NOT_CONNECT_SERVER);
            return;
        }
        // A missing setting reads as -1, so the download is refused unless the switch is
        // explicitly 1.
        int result = Settings.Global.getInt(
                LLMServiceClientManager.getInstance().getContext().getContentResolver(),
                KEY_OF_AI_ENGINE_SWITCH, INVALID_VALUE);
        if (result != SWITCH_ON) {
            LogUtils.error(TAG, "Capability is not Enabled: " + result);
            listener.onNativeCallBack(603,
                    "Capability is not Enabled");
            return;
        }
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("taskGroup", mTaskGroup);
        hashMap.put("taskId", mTaskId);
        executeLlmService("DOWNLOAD_LLM_MODELS", null, hashMap, listener);
    }

    @Override
    public boolean checkModelVersion() {
        if (!hasConnected()) {
            LogUtils.error(TAG, HAS_NOT_CONNECT_SERVER);
            return false;
        }
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("taskGroup", mTaskGroup);
        hashMap.put("taskId", mTaskId);
        String resourceData = executeLlmService("CHECK_MODEL_VERSION", null, hashMap, null);
        LogUtils.info(TAG, "resourceData " + resourceData);
        try {
            // An empty or non-object reply makes getAsJsonObject throw, and a missing "code" makes
            // get return null. Both are RuntimeExceptions caught below, so only a parsed code of 0
            // gives true.
            JsonObject responseJson = JsonParser.parseString(resourceData).getAsJsonObject();
            int code = responseJson.get("code").getAsInt();
            return code == 0;
        } catch (RuntimeException e) {
            LogUtils.error(TAG, "checkModelVersion parse error: " + e);
            return false;
        }
    }

    @Override
    public String applyModelMemory(Map<String, Object> paramsMap) {
        LogUtils.info(TAG, "applyModelMemory start:");
        Map<String, Object> hashMap = new HashMap<>();
        if (paramsMap != null) {
            hashMap.putAll(paramsMap);
        }
        return executeLlmService("APPLY_LLM_MODELS_MEM", null, hashMap, null);
    }
}

/*
 * Answers two questions about an engine plugin: whether it is usable, and which model versions it
 * offers. getAvailability checks the installed plugin names and the plugin metadata, then wraps
 * the metadata in an EngineInfo for the requested engine. If the engine declares a resource path,
 * a content provider is asked whether that path exists, and the answer is mapped to a
 * FeatureAbility value. getPluginEngineVersionInfo reads the version from the same metadata.
 * getModelVersion calls a second provider, using the caller's type as the method name, and reads a
 * string list from the reply.
 */
package com.hihonor.mcs.intelligence.visionkit.core;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.mcs.intelligence.visionkit.data.EngineInfo;
import com.hihonor.mcs.intelligence.visionkit.log.VisionLog;
import com.hihonor.mcs.intelligence.visionkit.utils.PluginMetaDataUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Has only static members, and the private constructor blocks instances.
 */
public class EngineInfoUtil {

    /**
     * bundle key for model version result
     */
    public static final String BUNDLE_RESULT_MODEL_VERSION = "bundle_result_get_model_version";

    private static final String TAG = "EngineInfoUtil";
    private static final String FEATURE_EXTRACT_PROVIDER_URI =
            "content://com.hihonor.visionengine" + "/featureExtract/modelTable";
    /**
     * getModelVersion sends its type argument as the provider method name, so these method names
     * and the model-name keys are values a caller can supply.
     */
    public static final String METHOD_GET_TEXT_MODEL_VERSION = "getTextModelVersion";
    public static final String METHOD_GET_IMAGE_MODEL_VERSION = "getImageModelVersion";
    public static final String MODEL_NAME_TEXT = "text";
    public static final String MODEL_NAME_IMAGE = "image";
    public static final String KEY_BUNDLE_MODEL_NAME = "modelName";
    private static final String KEY_PACKAGE_NAME = "packageName";
    private static final String KEY_MODEL_VERSION = "modelVersion";
    private static final String FEATURE_EXTRACT_PROVIDER_CALL_URI =
            "content://com.hihonor.visionengine" + "/featureExtract/call";
    /**
     * Authority of the provider that checks resources, used only by getPluginModelExist.
     */
    private static final String CHECK_PROVIDER_AUTHORITIES =
            "content://com.hihonor.vision.utils" + ".CheckResourceProvider";
    /**
     * Extras keys for the path check: the request carries the model path and engine name, and the
     * reply carries a boolean under the result key.
     */
    private static final String BUNDLE_EXTRA_MODEL_PATH = "bundle_extra_model_path";
    private static final String BUNDLE_EXTRA_ENGINE_NAME = "bundle_extra_ENGINE_NAME";
    private static final String BUNDLE_RESULT_IS_MODEL_EXIST = "bundle_result_is_model_exist";
    private static final String KEY_BUSINESS = "user";
    private static final String METHOD_CHECK_PATH_EXIST = "checkPathExist";

    private EngineInfoUtil() {
    }

    /**
     * 获取引擎插件的版本信息
     *
     * @return 版本信息
     */
    public static String getPluginEngineVersionInfo(Context context, String engineName) {
        // Any missing input, missing metadata or missing version becomes null here instead of an
        // empty Optional.
        VisionLog.info(TAG, "get plugin engine info");
        return getEngineInfoByConfig(context, engineName).orElse(null);
    }

    /**
     * 基于引擎插件的能力
     *
     * @return 引擎能力
     */
    public static FeatureAbility getAvailability(Context context, String engineName) {
        // A bad argument is reported as a failed query, not as UN_SUPPORT, so callers can tell
        // "could not ask" apart from "not present".
        if (context == null || TextUtils.isEmpty(engineName)) {
            return FeatureAbility.QUERY_ABILITY_FAILED;
        }
        // If no plugin names are installed, the engine cannot be present, so the result is
        // UN_SUPPORT and the metadata is never read.
        String[] pluginNameArray = PluginMetaDataUtil.getAllPluginNames(context);
        if (pluginNameArray == null || pluginNameArray.length == 0) {
            VisionLog.warn(TAG, "plugin name list is empty");
            return FeatureAbility.UN_SUPPORT;
        }
        Bundle metaData = PluginMetaDataUtil.getMetaData(context);
        if (metaData == null) {
            VisionLog.warn(TAG, "meta data is null");
            return FeatureAbility.QUERY_ABILITY_FAILED;
        }
        // EngineInfo takes this engine's version, resource path and name from the shared metadata
        // bundle.
        EngineInfo engineInfo = new EngineInfo(metaData, engineName);
        return checkEngineSupport(context, engineInfo);
    }

    /**
     * The checks run in this order: context, then metadata, then name. Each one that fails gives
     * an empty Optional.
     */
    private static Optional<String> getEngineInfoByConfig(Context context, String engineName) {
        if (context == null) {
            VisionLog.warn(TAG, "context is null");
            return Optional.empty();
        }
        Bundle metaData = PluginMetaDataUtil.getMetaData(context);
        if (metaData == null) {
            VisionLog.warn(TAG, "get engine info meta data is null");
            return Optional.empty();
        }
        if (TextUtils.isEmpty(engineName)) {
            VisionLog.error(TAG, "plugin engine name info no config the appId: " + engineName);
            return Optional.empty();
        }
        // ofNullable turns a missing version into an empty Optional instead of throwing.
        return Optional.ofNullable(new EngineInfo(metaData, engineName).getVersionName());
    }

    /**
     * An engine with no version in the metadata counts as not integrated. Only a configured engine
     * goes on to the resource check.
     */
    private static FeatureAbility checkEngineSupport(Context context, EngineInfo engineInfo) {
        if (TextUtils.isEmpty(engineInfo.getVersionName())) {
            VisionLog.warn(TAG, "engine information not config");
            return FeatureAbility.UN_SUPPORT;
        }

        String resourcePath = engineInfo.getResourcePath();
        return checkModelPath(context, resourcePath, engineInfo.getEngineName());
    }

    private static FeatureAbility checkModelPath(Context context, String modelPath,
            String engineName) {
        // With no resource path there is nothing to download, so the engine is usable without a
        // provider call.
        if (TextUtils.isEmpty(modelPath)) {
            return FeatureAbility.SUPPORT;
        }
        return getPluginModelExist(context, METHOD_CHECK_PATH_EXIST, modelPath, engineName);
    }

    private static FeatureAbility getPluginModelExist(Context context, String method,
            String modelPath, String engineName) {
        // All four values must be present; otherwise the provider is not called and the query
        // counts as failed.
        if (context == null || TextUtils.isEmpty(method) || TextUtils.isEmpty(modelPath)
                || TextUtils.isEmpty(engineName)) {
            return FeatureAbility.QUERY_ABILITY_FAILED;
        }

        Uri uri = Uri.parse(CHECK_PROVIDER_AUTHORITIES);
        Bundle queryBundle = new Bundle();
        queryBundle.putString(BUNDLE_EXTRA_MODEL_PATH, modelPath);
        queryBundle.putString(BUNDLE_EXTRA_ENGINE_NAME, engineName);
        Bundle resultBundle = null;
        // Clearing the calling identity makes the provider call run as this process instead of as
        // any binder caller being served on this thread. The finally block restores the identity
        // even when the call throws.
        long identity = Binder.clearCallingIdentity();
        try {
            // The string argument is empty; the provider reads the path and engine name from the
            // extras.
            resultBundle = context.getContentResolver()
                    .call(uri, method, "", queryBundle);
        } catch (IllegalArgumentException e) {
            VisionLog.error(TAG, "IllegalArgumentException : " + e.getLocalizedMessage());
        } catch (SecurityException e) {
            VisionLog.error(TAG, "securityException no permission");
        } finally {
            Binder.restoreCallingIdentity(identity);
        }
        if (resultBundle == null) {
            VisionLog.error(TAG, "plugin check resource exist failed");
            return FeatureAbility.QUERY_ABILITY_FAILED;
        }
        // getBoolean defaults to false, so a reply without the key counts as a model that has not
        // been downloaded.
        boolean isModelExist = resultBundle.getBoolean(BUNDLE_RESULT_IS_MODEL_EXIST);
        if (!isModelExist) {
            VisionLog.error(TAG, "plugin resource is not exist");
            return FeatureAbility.MODEL_UN_DOWNLOADED;
        }
        VisionLog.info(TAG, "plugin resource files is exist");
        return FeatureAbility.SUPPORT;
    }

    /**
     * 获取模型版本信息
     *
     * @param context 上下文
     * @param type 模型版本的类型
     * @return 版本列表
     */
    public static List<String> getModelVersion(Context context, String type) {
        // Every failure path in this method returns a new empty list, never null.
        if (context == null || TextUtils.isEmpty(type)) {
            VisionLog.warn(TAG, "get model version param is error");
            return new ArrayList<>();
        }
        Uri uri = Uri.parse(FEATURE_EXTRACT_PROVIDER_CALL_URI);
        // Acquiring a client shows whether the provider exists. If it does not, an empty list is
        // returned without a call.
        ContentProviderClient providerClient =
                context.getContentResolver().acquireContentProviderClient(uri);
        if (providerClient == null) {
            return new ArrayList<>();
        }
        providerClient.close();
        // The type string is used as the provider method name, and an empty Bundle is sent as
        // extras.
        Bundle resultBundle = context.getContentResolver()
                .call(uri, type, "", new Bundle());
        if (resultBundle == null) {
            VisionLog.warn(TAG, "get model version bundle result is null");
            return new ArrayList<>();
        }
        ArrayList<String> modelList =
                resultBundle.getStringArrayList(BUNDLE_RESULT_MODEL_VERSION);
        return modelList == null ? new ArrayList<>() : modelList;
    }

}

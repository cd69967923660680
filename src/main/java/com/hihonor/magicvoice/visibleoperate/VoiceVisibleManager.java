/*
 * Picks an ability that supports the foreground app's package and asks it for visible-operate
 * info. It caches the resulting hotwords and recognition data in VoiceSession and uploads NLU
 * scene hotwords while in vision mode. The ability list holds only VisibleCsManager, added by init
 * or lazily by fetchVisibleInfo. execute forwards saved call parameters straight to
 * VisibleCsManager.
 */
package com.hihonor.magicvoice.visibleoperate;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitContext;
import com.hihonor.aipluginengine.voiceservice.common.utils.GsonUtils;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.storage.VoiceSession;
import com.hihonor.magicvoice.phonebase.util.DmVaUtils;
import com.hihonor.magicvoice.phonebase.util.HotWordUploadUtils;
import com.hihonor.magicvoice.phonebase.util.PackageUtil;
import com.hihonor.magicvoice.visibleoperate.bean.VisibleInfoBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 可见可说能力管理对象
 */
public class VoiceVisibleManager {
    public static final int EXECUTE_SUCCESS = 0;
    public static final int EXECUTE_FAIL = 1;
    public static final int EXECUTE_PARAM_FAIL = 2;

    private static final String TAG = "VoiceVisibleManager";
    private static final int ABILITY_SIZE = 1;
    /**
     * Created lazily under the class lock in getInstance.
     */
    private static VoiceVisibleManager visibleManager;
    /**
     * 可见可说能力列表
     */
    private final List<VisibleInterface> visibleAbilities;

    private VoiceVisibleManager() {
        // Capacity 1 matches the single ability that init adds.
        visibleAbilities = new ArrayList<>(ABILITY_SIZE);
    }

    /** 用于返回VoiceVisibleManager实例 */
    public static VoiceVisibleManager getInstance() {
        synchronized (VoiceVisibleManager.class) {
            if (visibleManager == null) {
                visibleManager = new VoiceVisibleManager();
            }
            return visibleManager;
        }
    }

    /**
     * The emptiness check keeps repeated calls from adding VisibleCsManager twice. This method
     * takes no lock itself, but fetchVisibleInfo calls it under the instance lock.
     */
    public void init() {
        if (visibleAbilities.isEmpty()) {
            VisibleCsManager.getInstance().init();
            visibleAbilities.add(VisibleCsManager.getInstance());
            MvLog.debug(TAG, "init visible ability");
        }
    }

    /**
     * Abilities are released but left in the list, so a later init sees a non-empty list and skips
     * VisibleCsManager.init.
     */
    public void release() {
        clearCache();
        visibleAbilities.forEach(VisibleInterface::release);
    }

    private void clearCache() {
        // Resets to empty containers rather than null, so readers of VoiceSession always get a
        // JSON value.
        VoiceSession.setVisibleHotWords(new JsonArray());
        VoiceSession.setVisibleRecognition(new JsonObject());
    }

    /**
     * 生成可见可说上下文信息
     */
    public void generateVisibleContext(String scene) {
        // 清空缓存后获取前台应用的可见可说信息，可见可说模式下装载到热词缓存中
        clearCache();
        // Info is fetched even outside vision mode, but it is only used inside it.
        Optional<VisibleInfoBean> fetchVisibleInfo = fetchVisibleInfo(scene);

        if (VoiceSession.isVisionMode()) {
            if (!fetchVisibleInfo.isPresent()) {
                // With nothing fetched, an empty NLU hotword payload is still uploaded, and the
                // session caches stay empty from clearCache.
                PlatformAppMgr.SDK.updateNluSceneHotWords(HotWordUploadUtils.generateEmptyNluHotWord().toString());
                MvLog.info(TAG, "fetchVisibleInfo is not present");
                return;
            }
            // 更新热词
            VoiceSession.setVisibleHotWords(getHotWords(fetchVisibleInfo.get()));

            // 未设置新手引导模式时默认为false
            boolean isGuideMode = VoiceKitContext.getInstance()
                .get("isGuideMode", Boolean.class)
                .orElse(false);
            if (isGuideMode) {
                // 新手引导模式下上传空热词
                PlatformAppMgr.SDK.updateNluSceneHotWords(HotWordUploadUtils.generateEmptyNluHotWord().toString());
            } else if (!TextUtils.isEmpty(GsonUtils.toJson(fetchVisibleInfo.get().getHotwords()))) {
                PlatformAppMgr.SDK.updateNluSceneHotWords(GsonUtils.toJson(fetchVisibleInfo.get().getHotwords()));
            } else {
                MvLog.error(TAG, "no nlu SceneHotWords");
            }

            // The whole bean is stored as the recognition object. getAsJsonObject throws
            // IllegalStateException if the element is not a JSON object.
            VoiceSession.setVisibleRecognition(GsonUtils.toJsonElement(fetchVisibleInfo.get()).getAsJsonObject());
            MvLog.info(TAG, "success update visibleInfo: " + VoiceSession.getVisibleHotWords().toString());
        }
    }

    /**
     * Synchronized so lazy init and the ability lookup run under one lock.
     */
    private synchronized Optional<VisibleInfoBean> fetchVisibleInfo(String scene) {
        if (visibleAbilities.isEmpty()) {
            MvLog.info(TAG, "init visibleAbility");
            init();
        }
        String requestPkg = DmVaUtils.getTopActivityPackageName();
        VisibleInterface visibleInterface = getSupportManager(requestPkg).orElse(null);
        if (visibleInterface == null) {
            MvLog.error(TAG, "fetchVisibleInfo unsupported pkg: " + requestPkg);
            return Optional.empty();
        }

        MvLog.info(TAG, "request pkg: " + requestPkg);
        return visibleInterface.request(requestPkg, scene);
    }

    /**
     * Collects every hotword name that is non-null and not blank. For example, names "play", "  "
     * and an empty string yield ["play"], while each hotword's scenes field is set to "common".
     */
    private JsonArray getHotWords(VisibleInfoBean infoBean) {
        JsonArray results = new JsonArray();
        infoBean.getHotwords().forEach(hotword -> {
            hotword.setScenes("common");
            if (hotword.getNames() == null || hotword.getNames().isEmpty()) {
                hotword.setNames(new ArrayList<>());
            }
            hotword.getNames().forEach(name -> {
                if (!TextUtils.isEmpty(name.getName()) && !TextUtils.isEmpty(name.getName().trim())) {
                    results.add(name.getName());
                }
            });
        });

        return results;
    }

    /**
     * 执行可见可说能力
     *
     * @param callParams 在生成可见可说上下文信息时保存的上下文信息
     * @return execute result
     */
    public int execute(JsonObject callParams) {
        if (callParams == null) {
            MvLog.error(TAG, "empty callParams");
            return EXECUTE_PARAM_FAIL;
        }
        MvLog.debug(TAG, "execute: " + callParams);
        // Bypasses the ability list and calls VisibleCsManager directly, so it does not depend on
        // init having run.
        return VisibleCsManager.getInstance().execute(callParams);
    }

    /**
     * 获取支持请求包名的能力
     *
     * @param requestPkg 请求的包名
     * @return VisibleInterface 能力实例，若不支持则返回空Optional
     */
    private Optional<VisibleInterface> getSupportManager(String requestPkg) {
        // 从getAppLongVersionCode中获取版本号
        long versionCode = PackageUtil.getAppLongVersionCode(IAssistantConfig.getInstance().getVoiceContext(),
            requestPkg);
        // The first supporting ability in list order wins.
        for (VisibleInterface visibleInterface : visibleAbilities) {
            if (visibleInterface.isSupport(requestPkg, versionCode)) {
                return Optional.of(visibleInterface);
            }
        }
        return Optional.empty();
    }
}

package com.hihonor.aipluginengine.plugin;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.IBinder;

import com.hihonor.awareness.service.AwarenessService;
import com.hihonor.intelligent.FakeAndroidKeyStore;
import com.hihonor.intelligent.StandInAiCloud;
import com.hihonor.vision.service.VisionPluginService;
import com.hihonor.vision.utils.CheckResourceProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.function.BooleanSupplier;

/**
 * Puts the engine apps' stand-ins (stubs/) on the Robolectric device: installs their packages with the splits
 * and meta-data the clients check, and makes bindService and provider calls reach the stand-in services.
 */
public final class EngineStandIns {
    public static final String ENGINE_PKG = "com.hihonor.aipluginengine";

    public static final String AWARENESS_PKG = "com.hihonor.awareness";

    public static final String VISION_PKG = "com.hihonor.visionengine";

    private EngineStandIns() {
    }

    /**
     * The AI engine app with its plugin splits, the LLM model file and meta-data, its plugin services and
     * its LLM ability provider.
     *
     * @param splits split names to install
     * @return the installed package
     */
    public static PackageInfo installAiEngine(String... splits) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        File model = new File(app.getFilesDir(), "llm/model.bin");
        model.getParentFile().mkdirs();
        model.createNewFile();
        Bundle meta = new Bundle();
        meta.putString("llm_file_path", model.getPath());
        meta.putString("llm_file_download_path", model.getPath());
        meta.putInt("llm_model_support_min_memory", 1);
        meta.putString("nlu_centrol_support_scence", "smartvideo");
        PackageInfo info = install(ENGINE_PKG, splits, meta);
        bind(new ComponentName(ENGINE_PKG, PluginService.class.getName()), PluginService.class);
        bind(new ComponentName(ENGINE_PKG, LLMPluginService.class.getName()), LLMPluginService.class);
        Robolectric.setupContentProvider(LLMAbilityProvider.class,
                "com.hihonor.aipluginengine.llm.service.LLMAbilityProvider");
        Robolectric.setupContentProvider(PersonalVoiceProvider.class, "com.hihonor.aipluginengine.personaltts.provider");
        ComponentName voiceActivity = new ComponentName(ENGINE_PKG, PersonalVoiceActivity.class.getName());
        ShadowPackageManager shadowPm = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        shadowPm.addActivityIfNotPresent(voiceActivity);
        IntentFilter filter = new IntentFilter("com.hihonor.aipluginengine.personaltts.TARGET_APP_ACTION");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowPm.addIntentFilterForActivity(voiceActivity, filter);
        return info;
    }

    /**
     * All three engine apps with every plugin split, as the start runner puts them on the device, and the AI
     * cloud stand-in on loopback (with the test key store for the PKI device key).
     */
    public static void installAll() throws IOException, GeneralSecurityException {
        installAiEngine("nlu", "tts", "translation", "asr", "dm", "llm", "risk", "voice_personal_tts");
        installAwareness();
        installVisionEngine(null, "imageFeature");
        FakeAndroidKeyStore.install();
        StandInAiCloud.start();
    }

    /**
     * The awareness app and its service, bound by action and package as the client binds it.
     */
    public static AwarenessService installAwareness() {
        install(AWARENESS_PKG, null, new Bundle());
        AwarenessService service = Robolectric.setupService(AwarenessService.class);
        Intent intent = new Intent("com.hihonor.awareness.connect").setPackage(AWARENESS_PKG);
        ShadowApplication shadowApp = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        shadowApp.setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(AWARENESS_PKG, AwarenessService.class.getName()), service.onBind(intent));
        return service;
    }

    /**
     * The vision engine app with its splits, the feature-extraction engine's meta-data, its plugin service and
     * its resource check provider.
     *
     * @param resourcePath model path the engine declares, may be null
     * @param splits split names
     */
    public static void installVisionEngine(String resourcePath, String... splits) {
        Bundle meta = new Bundle();
        meta.putString("image_feature_extract_engine",
                "versionName:1.0" + (resourcePath == null ? "" : "|resourcePath:" + resourcePath));
        install(VISION_PKG, splits, meta);
        ComponentName component = new ComponentName(VISION_PKG, VisionPluginService.class.getName());
        Intent intent = new Intent().setComponent(component).setPackage(VISION_PKG);
        ShadowApplication shadowApp = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        shadowApp.setComponentNameAndServiceForBindServiceForIntent(intent, component,
                Robolectric.setupService(VisionPluginService.class).onBind(intent));
        Robolectric.setupContentProvider(CheckResourceProvider.class, "com.hihonor.vision.utils.CheckResourceProvider");
    }

    /**
     * Runs the main looper until the condition holds (binder callbacks of the clients run on worker threads).
     *
     * @param condition what to wait for
     * @return whether it held within the suite's allowance
     */
    public static boolean await(BooleanSupplier condition) {
        return com.hihonor.magicvoice.Waits.waitIdling(condition);
    }

    private static PackageInfo install(String pkg, String[] splits, Bundle meta) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1.0";
        info.splitNames = splits;
        ApplicationInfo appInfo = new ApplicationInfo();
        appInfo.packageName = pkg;
        appInfo.splitNames = splits;
        appInfo.metaData = meta;
        info.applicationInfo = appInfo;
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return info;
    }

    private static void bind(ComponentName component, Class<? extends android.app.Service> cls) {
        Intent intent = new Intent().setComponent(component);
        IBinder binder = Robolectric.setupService(cls).onBind(intent);
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .setComponentNameAndServiceForBindServiceForIntent(intent, component, binder);
    }
}

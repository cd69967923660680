/*
 * Static helpers for the voice UI: window setup, title-click reporting to the platform SDK, and
 * capability probes. The capability probes read installed package versions, split names and
 * manifest metadata of the plugin engine package, an audio parameter and system settings.
 * isSupportVoiceControl combines six of these probes into one answer. Other helpers apply
 * demo-build defaults, detect microphone contention and check whether the floating activity is on
 * top. Package lookups go through the application context from IAssistantConfig, and a missing
 * package yields false rather than an exception.
 */
package com.hihonor.magicvoice.voiceui.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.AudioRecoderManager;
import com.hihonor.magicvoice.phonebase.util.DmVaUtils;
import com.hihonor.magicvoice.startup.MagicFloatActivity;
import com.hihonor.magicvoice.voiceui.common.util.PowerKeyUtils;
import com.hihonor.magicvoice.voiceui.common.util.PrivacyUtil;
import com.hihonor.magicvoice.voiceui.common.util.VaUtils;
import com.hihonor.magicvoice.voiceui.interaction.api.template.CardOperationResponse;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;

import java.util.Optional;

public class VoiceuiUtil {
    private static final String TAG = VoiceuiUtil.class.getSimpleName();
    private static final String MAGIC_VOICE_PACKAGE_NAME = "com.hihonor.magicvoice";
    private static final String MAGIC_AIPLUGIN_ENGINE_NAME = "com.hihonor.aipluginengine";
    private static final String NLU_CENTRAL_CONTROL_PLUGIN = "central_control_nlu";
    private static final String MMI_DECISION_SERVICE_PROPERTY = "MmiDecisionServiceProperty";
    /**
     * Minimum long version codes that the two packages must reach; a lower installed version makes
     * voice control unsupported.
     */
    private static final Long MAGIC_VOICE_VERSION_CODE = 8000_0010_0L;
    private static final Long AIPLUGIN_ENGINE_VERSION_CODE = 7001_3206L;

    private VoiceuiUtil() {
    }

    // transparent system bars with layout drawn behind them
    public static void initWindowAttributes(Window window) {
        MvLog.debug(TAG, "initWindowAttributes");
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(
                (decorView.getSystemUiVisibility()
                        & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                        & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * setTitleClick
     *
     * @param viewEntry viewEntry
     * @param cardId cardId
     * @param templateAttrs templateAttrs
     * @param titleCloseLayout titleCloseLayout
     */
    public static void setTitleClick(ViewEntry viewEntry, String cardId,
                                     UiConversationCard.TemplateAttrs templateAttrs, LinearLayout titleCloseLayout) {
            // isEnabled is read when the click happens, not when the listener is set, so a card
            // disabled later shows the toast for 2000 ms and sends nothing.
            titleCloseLayout.setOnClickListener(v -> {
                if (!viewEntry.isEnabled()) {
                MvLog.debug(TAG, "click entry which is disable");
                ToastUtil.showCustomKeyguardToast("当前卡片已失效", 2000);
                return;
            }
            MvLog.debug(TAG, "click entry and notifyUiManipulation");
            // A non-empty report card type takes precedence; otherwise the entry's view type is
            // reported as the card type.
            if (!TextUtils.isEmpty(viewEntry.getReportCardType())){
                CommonOperationReport.setReportCardType(viewEntry.getReportCardType());
            }else {
                CommonOperationReport.setCardType(viewEntry.getViewType());
            }
            String clickText = templateAttrs.getCardTitle();
            notifyUiManipulation(cardId, templateAttrs.getCardTitleId(), clickText);
        });
    }

    /**
     * notifyUiManipulation
     *
     * @param cardId cardId
     * @param titleId titleCloseId
     * @param clickText clickText
     */
    public static void notifyUiManipulation(String cardId, String titleId, String clickText) {
        // The card id and title id identify the target, and the clicked text travels in the
        // payload under "clickResult" before the response is submitted through the platform SDK.
        CardOperationResponse cardOperationResponse = new CardOperationResponse(cardId, titleId);
        cardOperationResponse.addPayloadProperty("clickResult", clickText);
        PlatformAppMgr.SDK.submitIntentionAction(cardOperationResponse);
    }
    public static boolean isSupportVoiceControl() {
        // All six probes run before the combined check, not short-circuited, so the log always
        // shows each result. The method returns true only when every one of them is true.
        boolean supportMagicVoiceAndAiPluginEngine = isSupportMagicVoiceAndAiPluginEngine();
        boolean supportAsr = isSupportASR();
        boolean supportAec = isSupportAEC();
        boolean supportDm = isSupportDM();
        boolean supportNluCentralControl = isSupportNluCentralControl();
        boolean supportMultiModel = isSupportMultiModel();
        MvLog.info(TAG, "isSupportMagicVoiceAndAiPluginEngine: " + supportMagicVoiceAndAiPluginEngine
                + "; isSupportASR: " + supportAsr + "; isSupportAEC: " + supportAec + "; isSupportDM: " + supportDm
                + "; isSupportNluCentralControl: " + supportNluCentralControl + "; isSupportMultiModel: " + supportMultiModel);
        return supportMagicVoiceAndAiPluginEngine && supportAsr
                && supportAec && supportDm && supportNluCentralControl && supportMultiModel;
    }
    public static boolean isSupportPersonalTts() {
        // Supported when the plugin engine package has an installed split with this exact name.
        return checkPlugin(IAssistantConfig.getInstance().getAppContext(), "voice_personal_tts");
    }

    private static boolean isSupportMagicVoiceAndAiPluginEngine() {
        try {
            PackageInfo magicVoice = IAssistantConfig.getInstance().getAppContext().getPackageManager().getPackageInfo(
                    MAGIC_VOICE_PACKAGE_NAME, 0);
            PackageInfo aiPluginEngine = IAssistantConfig.getInstance().getAppContext().getPackageManager().getPackageInfo(
                    MAGIC_AIPLUGIN_ENGINE_NAME, 0);
            long magicVoiceVersionCode = magicVoice.getLongVersionCode();
            long aiPluginEngineVersionCode = aiPluginEngine.getLongVersionCode();
            // Both packages must be installed and each must meet its own minimum; if either is
            // missing, NameNotFoundException leads to false.
            return magicVoiceVersionCode >= MAGIC_VOICE_VERSION_CODE
                    && aiPluginEngineVersionCode >= AIPLUGIN_ENGINE_VERSION_CODE;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    private static boolean isSupportASR() {
        try {
            ApplicationInfo appinfo = IAssistantConfig.getInstance().getAppContext().getPackageManager().getApplicationInfo(
                    MAGIC_AIPLUGIN_ENGINE_NAME, PackageManager.GET_META_DATA);
            Bundle metaData = appinfo.metaData;
            // Missing metadata or a missing key gives null and so false; otherwise any value
            // containing the substring "commonasr" counts as support.
            String asrSupportScene = metaData == null ? null : metaData.getString("asr_support_scence");
            return asrSupportScene != null && asrSupportScene.contains("commonasr");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    private static boolean isSupportAEC() {
        if (IAssistantConfig.getInstance().getAppContext().getSystemService(Context.AUDIO_SERVICE) instanceof AudioManager) {
            // Only the exact string "1" returned for this audio parameter counts as support; any
            // other reply, including null, is false.
            return "1".equals(
                    ((AudioManager) IAssistantConfig.getInstance().getAppContext().getSystemService(Context.AUDIO_SERVICE)).getParameters(
                            "asr_enable"));
        }
        return false;
    }

    private static boolean isSupportDM() {
        return checkPlugin(IAssistantConfig.getInstance().getAppContext(), "dialog");
    }

    /**
     * Searches the engine package's splitNames for an exact, case-sensitive match. A null context,
     * an empty plugin name, no splits or a missing package all return false.
     */
    private static boolean checkPlugin(Context context, String pluginName) {
        if (context == null || TextUtils.isEmpty(pluginName)) {
            return false;
        }
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    MAGIC_AIPLUGIN_ENGINE_NAME, 0);
            if (appInfo == null) {
                return false;
            }
            String[] splitNames = appInfo.splitNames;
            if (splitNames == null || splitNames.length == 0) {
                return false;
            }
            for (String name : splitNames) {
                if (pluginName.equals(name)) {
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            MvLog.error("PluginUtil", "hiai pkg not found");
        }
        return false;
    }

    public static void demoConfiguration(Context context) {
        String vendor = SystemPropertiesEx.get("msc.sys.vendor", "");
        String country = SystemPropertiesEx.get("msc.sys.country", "");
        // The vendor value is compared without regard to case, while the country must equal "demo"
        // exactly.
        boolean isDemoVendor = "demo".equalsIgnoreCase(vendor);
        if ("demo".equals(country) || isDemoVendor) {
            MvLog.warn(TAG, "demo version");
            // On a demo build the recommendation dialog, privacy consent, user-experience consent
            // and guide steps are all pre-set, so none of them wait for the user.
            PowerKeyUtils.confirmRecommendDialog();
            PrivacyUtil.setPrivacyIsAgreed(context, true);
            PrivacyUtil.setUserExperienceEnabled(context, true);
            PrivacyUtil.setGuideFinished(true);
        }
    }

   public static boolean isInMicUsing(){
        // The microphone counts as busy while a call is ringing or while a VoIP recording is
        // active.
        return VaUtils.isCallRinging() || AudioRecoderManager.getInstance().isRecordingInVoip();
    }

    public static boolean isSupportNluCentralControl() {
        return checkPlugin(IAssistantConfig.getInstance().getAppContext(), NLU_CENTRAL_CONTROL_PLUGIN);
    }
    public static boolean isSupportContinueStreamSpeak() {
        try {
            ApplicationInfo appinfo = IAssistantConfig.getInstance().getAppContext().getPackageManager().getApplicationInfo(
                    MAGIC_AIPLUGIN_ENGINE_NAME, PackageManager.GET_META_DATA);
            Bundle metaData = appinfo.metaData;
            // Same metadata lookup as the ASR probe but with a different key; support needs the
            // value to contain "StreamSpeak".
            String asrSupportScene = metaData == null ? null : metaData.getString("personaltts_support_scene");
            return asrSupportScene != null && asrSupportScene.contains("StreamSpeak");
        } catch (PackageManager.NameNotFoundException e) {
            MvLog.error(TAG, "package name not found");
        }
        return false;
    }

    public static boolean isMagicFloatActivityRunTop() {
        Optional<ComponentName> optional = DmVaUtils.getTopActivityComponentName();
        if (optional.isPresent()){
            ComponentName componentName = optional.get();
            String className = componentName.getClassName();
            // Compares the full class name of the top activity, so another activity with the same
            // simple name does not match; an empty result means false.
            return TextUtils.equals(MagicFloatActivity.class.getName(), className);
        }
      return false;
    }

    private static boolean isSupportMultiModel() {
        // An absent setting reads as 0, so support needs the secure setting to be exactly 1.
        return Settings.Secure.getInt(IAssistantConfig.getInstance().getAppContext().getContentResolver(),
                MMI_DECISION_SERVICE_PROPERTY, 0) == 1;
    }

    public static boolean isIntelliabilityEnabled() {
        // Reads a global setting, not a secure one; absent or any value other than 1 means
        // disabled.
        return Settings.Global.getInt(IAssistantConfig.getInstance().getAppContext().getContentResolver(),
                "intelliability_enabled", 0) == 1;
    }

}

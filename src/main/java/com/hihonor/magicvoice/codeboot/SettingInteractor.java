/*
 * Keeps the secure setting voice_interaction_service pointing at this app's
 * MagicVoiceInteractionService on releases after Q. setInteractorSettingKey runs one check and
 * then registers a content observer that repeats the check on every change to that key. A value
 * whose package part is a known test package is left as is. Any other value, including an empty or
 * absent one, is overwritten with "<package>/<service class name>".
 */
package com.hihonor.magicvoice.codeboot;

import android.database.ContentObserver;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.voiceui.service.MagicVoiceInteractionService;

import java.util.ArrayList;
import java.util.List;

/**
 * SettingInteractor
 */
public class SettingInteractor {
    private static final String TAG = "SettingInteractor";

    /**
     * Package names whose interaction service may stay in the setting; only the part before the
     * first slash is compared.
     */
    private static final List<String> WHITELIST = new ArrayList<String>() {
        {
            add("android.voiceinteraction.cts");
            add("com.android.cts.voiceinteraction");
            add("dummy_service");
            add("android.assist.service");
            add("android.voiceinteraction.service");
            add("android.voicesettings.service");
            add("com.android.cts.devicepolicy.assistapp");
            add("android.server.wm.app");
        }
    };

    private static final String ANDROID_ASSISTANT_PACKAGE_NAME = "android.assist.service";

    private static final String ANDROID_SERVICE_PACKAGE_NAME = "android.voiceinteraction.service";

    private static final String ANDROID_DEVICE_POLICY_PACKAGE_NAME = "com.android.cts.devicepolicy.assistapp";

    private static final String ANDROID_SETTINGS_PACKAGE_NAME = "android.voicesettings.service";

    private static final String ANDROID_SERVER_WM_PACKAGE_NAME = "android.server.wm.app";

    private static final String CTS_PACKAGE_NAME = "android.voiceinteraction.cts";

    private static final String CTS_U_PACKAGE_NAME = "com.android.cts.voiceinteraction";

    private static final String CTS_DUMMY_SERVICE = "dummy_service";

    /**
     * Secure settings key holding the component of the active voice interaction service.
     */
    private static final String INTERACTOR_SETTING_KEY = "voice_interaction_service";

    /**
     * set Interactor Setting Key
     */
    public void setInteractorSettingKey() {
        // Checking before registering corrects the current value at once; the observer only covers
        // later changes.
        checkInteractorSettings();
        registerInteractorSettings();
    }

    private void checkInteractorSettings() {
        // Only releases after Q are checked; on Q and earlier the setting is neither read nor
        // written.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            String settingInteractor = Settings.Secure.getString(
                    IAssistantConfig.getInstance().getAppContext().getContentResolver(), INTERACTOR_SETTING_KEY);
            if (isInteractionInWhiteList(settingInteractor)) {
                // a whitelisted test interaction service is left in place
                MvLog.info(TAG, "check interactor settings in whitelist:" + settingInteractor);
            } else if (!getInteractorServiceComponent().equalsIgnoreCase(settingInteractor)) {
                // A null value fails equalsIgnoreCase and is therefore replaced; writing the
                // setting fires the observer again, whose recheck then finds a match and writes
                // nothing.
                MvLog.debug(TAG, "restore interactor settings to:" + getInteractorServiceComponent());
                Settings.Secure.putString(IAssistantConfig.getInstance().getAppContext().getContentResolver(),
                        INTERACTOR_SETTING_KEY, getInteractorServiceComponent());
            }
        }
    }

    private boolean isInteractionInWhiteList(String settingInteractor) {
        if (TextUtils.isEmpty(settingInteractor)) {
            return false;
        }
        // Example: "android.assist.service/.Svc" yields "android.assist.service"; a value without
        // a slash is compared whole.
        String packageName = settingInteractor.split("/")[0];
        if (WHITELIST.contains(packageName)) {
            return true;
        }
        return false;
    }

    private void registerInteractorSettings() {
        try {
            // A null handler in the ContentObserver means onChange runs on a binder thread, not
            // the main thread.
            IAssistantConfig.getInstance().getAppContext().getContentResolver()
                    .registerContentObserver(Settings.Secure.getUriFor(INTERACTOR_SETTING_KEY), false,
                            new ContentObserver(null) {
                                @Override
                                public void onChange(boolean selfChange) {
                                    super.onChange(selfChange);
                                    MvLog.debug(TAG, "INTERACTOR_SETTING_KEY onChange:" + selfChange);
                                    checkInteractorSettings();
                                }
                            });
        } catch (IllegalArgumentException | SecurityException e) {
            // A failed registration is only logged, so later changes to the setting go unchecked.
            MvLog.error(TAG, "registerInteractorSettings Exception");
        }
    }

    /**
     * Builds "<package>/<class name>", the string form stored in the setting and compared
     * case-insensitively.
     */
    private String getInteractorServiceComponent() {
        return IAssistantConfig.getInstance().getAppContext().getPackageName() + "/"
                + MagicVoiceInteractionService.class.getName();
    }
}

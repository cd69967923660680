/*
 * Default setting ability that subclasses override selectively. It stores the item name and raw
 * params from initCfg, reports itself unsupported, answers false to open, close and isOn, and
 * returns FAIL from check. getJumpIntent builds a settings Intent by looking the item name up in
 * JumpParamType, and jump starts it from the app context. The ContentResolver is taken at
 * construction for subclasses that read or write system settings.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.commonsetting.ability;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;

import java.util.List;
import java.util.Optional;

/**
 * 设置项能力基类
 *
 */
public class BaseSettingAbility implements SettingAbilityInterface {

    /**
     * check's result when no value is available; ON and OFF are the integers written to settings
     * for enabled and disabled.
     */
    protected static final int FAIL = -1;
    protected static final int ON = 1;
    public static final int OK = 0;
    protected static final int OFF = 0;

    /**
     * settingItemName
     */
    protected String settingItemName;
    /**
     * Raw parameter string from initCfg; the base class never reads it, and CommonJumpAbility
     * parses it as JSON.
     */
    protected String params;
    protected ContentResolver contentResolver;

    private static final String TAG = "BaseSettingAbility";

    public BaseSettingAbility() {
        contentResolver = IAssistantConfig.getInstance().getAppContext().getContentResolver();
    }

    @Override
    public void initCfg(String settingItem, String params) {
        MvLog.info(TAG, "initCfg");
        this.settingItemName = settingItem;
        this.params = params;
    }

    @Override
    public boolean isSupport() {
        MvLog.info(TAG, "isSupport");
        return false;
    }

    @Override
    public boolean open() {
        MvLog.info(TAG, "open");
        return false;
    }

    @Override
    public boolean close() {
        MvLog.info(TAG, "close");
        return false;
    }

    @Override
    public boolean isOn() {
        MvLog.info(TAG, "isOn");
        return false;
    }

    @Override
    public boolean jump() {
        MvLog.info(TAG, "BaseSettingAbility jump ");
        // True only when an intent could be built and startActivity did not throw; an empty
        // Optional skips the jump.
        return getJumpIntent().filter(intent -> {
            return jumpToSetting(intent);
        }).isPresent();
    }

    @Override
    public int check() {
        return FAIL;
    }

    /**
     * getJumpIntent
     *
     * @return Optional<Intent>
     */
    public Optional<Intent> getJumpIntent() {
        // A key listed in JumpParamType with neither action nor package is rejected here; for an
        // unlisted key the lookups below return empty strings.
        if (TextUtils.isEmpty(settingItemName) || JumpParamType.isParamEmpty(settingItemName)) {
            MvLog.error(TAG, "empty jump param");
            return Optional.empty();
        }
        String action = JumpParamType.getActionByKey(settingItemName);
        String packageName = JumpParamType.getPackageNameByKey(settingItemName);
        String className = JumpParamType.getClassNameByKey(settingItemName);

        Intent intent = new Intent();
        if (!TextUtils.isEmpty(action)) {
            intent.setAction(action);
        }
        intent.setPackage(packageName);
        // The component is set only when a class name is configured; otherwise the intent resolves
        // by action and package.
        if (!TextUtils.isEmpty(className)) {
            intent.setComponent(new ComponentName(packageName, className));
        }
        // NEW_TASK is required because the activity is started from the application context rather
        // than an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return Optional.of(intent);
    }

    /**
     * jumpToSetting
     *
     * @param intent intent
     * @return boolean
     */
    public boolean jumpToSetting(Intent intent) {
        MvLog.info(TAG, "BaseSettingAbility jumpToSetting ");
        try {
            IAssistantConfig.getInstance().getAppContext().startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException ex) {
            MvLog.error(TAG, "jump Exception:" + ex.getMessage());
            return false;
        }
    }

    /**
     * intent是否有可响应的Activity
     *
     * @param intent intent
     * @return boolean
     */
    public boolean hasIntentActivity(Intent intent) {
        // A null intent counts as unresolvable; the query uses no flags.
        if (intent == null) {
            return false;
        }
        List<ResolveInfo> activities = IAssistantConfig.getInstance().getAppContext().getPackageManager()
                .queryIntentActivities(intent, 0);
        return !activities.isEmpty();
    }

}

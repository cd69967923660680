/*
 * Jump ability for the settingsCommonJump item, which takes its target from JSON params instead of
 * the JumpParamType table. getJumpIntent parses params into a JumpParam and builds an intent from
 * its action, package and class. When params are missing, unparsable or empty, it falls back to
 * the base lookup by item name.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.commonsetting.ability;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.GsonUtils;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;

import java.util.Optional;

/**
 * 设置项跳转能力
 */
public final class CommonJumpAbility extends BaseSettingAbility {
    private static final String TAG = "CommonJumpAbility";

    @Override
    public boolean isSupport() {
        return "settingsCommonJump".equals(settingItemName);
    }

    @Override
    public Optional<Intent> getJumpIntent() {
        // 解析参数
        Optional<JumpParam> param = parseJumpParams();
        if (!param.isPresent()) {
            return super.getJumpIntent();
        }

        MvLog.info(TAG, "CommonJumpAbility getJumpIntent" + param.get().toString());

        String action = param.get().getAction();
        String packageName = param.get().getPackageName();
        String className = param.get().getClassName();

        Intent jumpIntent = new Intent();
        if (!TextUtils.isEmpty(action)) {
            jumpIntent.setAction(action);
        }
        jumpIntent.setPackage(packageName);
        // A class with no package is resolved inside this app via setClassName on the app context;
        // for example, {"className":"X"} targets this app's class X.
        if (!TextUtils.isEmpty(className)) {
            if (!TextUtils.isEmpty(packageName)) {
                jumpIntent.setComponent(new ComponentName(packageName, className));
            } else {
                jumpIntent.setClassName(IAssistantConfig.getInstance().getAppContext(), className);
            }

        }
        // CLEAR_TASK clears any existing task of the target before starting it, and it takes
        // effect only together with NEW_TASK.
        jumpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return Optional.of(jumpIntent);
    }

    // 解析参数
    private Optional<JumpParam> parseJumpParams() {
        if (TextUtils.isEmpty(params)) {
            return Optional.empty();
        }
        JumpParam bean = GsonUtils.toBean(params, JumpParam.class);
        // JSON that sets none of action, packageName or className is treated as absent, which
        // sends getJumpIntent to the base lookup.
        if (bean == null || bean.isParamEmpty()) {
            return Optional.empty();
        }
        return Optional.of(bean);
    }

}

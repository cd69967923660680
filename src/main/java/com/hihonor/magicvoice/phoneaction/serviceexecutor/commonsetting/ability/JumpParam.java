/*
 * Target of a settings jump, deserialized from JSON params by CommonJumpAbility: an action, class
 * name and package name, any of which may be absent.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.commonsetting.ability;

import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

/**
 * 跳转参数
 *
 */
public class JumpParam extends Payload {

    private String action;
    private String className;
    private String packageName;

    public String getAction() {
        return action;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClassName() {
        return className;
    }

    /**
     * True only when all three fields are null or empty; one non-empty field is enough for the
     * parameter to be used.
     */
    public boolean isParamEmpty() {
        return TextUtils.isEmpty(action) && TextUtils.isEmpty(packageName) && TextUtils.isEmpty(className);
    }

    @Override
    public String toString() {
        return "JumpParam{"
                + "action='" + action + '\''
                + ", className='" + className + '\''
                + ", packageName='" + packageName + '\''
                + '}';
    }
}

/*
 * Adapts the set handling of CommonSettingActionGroup to a raw java.util.function.Function, so a
 * caller can hold it as a plain Function.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.commonsetting.function;

import com.hihonor.magicvoice.phoneaction.actions.CommonSettingActionGroup;

import java.util.function.Function;

/**
 * 将输入转交给 CommonSettingActionGroup 的设置处理
 */
public final class SetFunction implements Function {
    private final CommonSettingActionGroup actionGroup;

    public SetFunction(CommonSettingActionGroup actionGroup) {
        this.actionGroup = actionGroup;
    }

    @Override
    public final Object apply(Object obj) {
        // The input is cast to String before delegation. A non-String argument throws
        // ClassCastException at this line.
        return this.actionGroup.setFunction((String) obj);
    }
}

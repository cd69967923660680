/*
 * Adapts the close handling of CommonSettingActionGroup to a raw java.util.function.Function, so a
 * caller can hand it around as a plain Function.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.commonsetting.function;

import com.hihonor.magicvoice.phoneaction.actions.CommonSettingActionGroup;

import java.util.function.Function;

/**
 * 将输入转交给 CommonSettingActionGroup 的关闭处理
 */
public final class CloseFunction implements Function {
    private final CommonSettingActionGroup actionGroup;

    public CloseFunction(CommonSettingActionGroup actionGroup) {
        this.actionGroup = actionGroup;
    }

    @Override
    public final Object apply(Object obj) {
        // The input is cast to String here. A null passes through unchanged, and any other type
        // throws ClassCastException.
        return this.actionGroup.closeFunction((String) obj);
    }
}

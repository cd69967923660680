/*
 * Adapts the check handling of CommonSettingActionGroup to a raw java.util.function.Function, so
 * callers can pass it wherever a Function is expected.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.commonsetting.function;

import com.hihonor.magicvoice.phoneaction.actions.CommonSettingActionGroup;

import java.util.function.Function;

/**
 * 将输入转交给 CommonSettingActionGroup 的查询处理
 */
public final class CheckFunction implements Function {
    private final CommonSettingActionGroup actionGroup;

    public CheckFunction(CommonSettingActionGroup actionGroup) {
        this.actionGroup = actionGroup;
    }

    @Override
    public final Object apply(Object obj) {
        // The raw Function takes Object. A non-String input fails here with ClassCastException
        // before it reaches the group.
        return this.actionGroup.checkFunction((String) obj);
    }
}

/*
 * Builds a single map from action key to reflective Method by merging the results of
 * collectActions for four action-group classes. getActionMethods returns an empty map until init
 * has run.
 */
package com.dorbebex.hiassistant.platform.commonaction;

import com.hihonor.magicvoice.phonebase.action.ActionsManagerInterface;
import com.dorbebex.hiassistant.platform.commonaction.abilityaction.CommandActionGroup;
import com.dorbebex.hiassistant.platform.commonaction.abilityaction.SystemActionGroup;
import com.dorbebex.hiassistant.platform.commonaction.abilityaction.UserInteractionActionGroup;
import com.dorbebex.hiassistant.platform.commonaction.businessaction.FullSceneActionGroup;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 通用Action集合
 *
 */
public class CommonActionsManager implements ActionsManagerInterface {
    private static final String TAG = "CommonActionsManager";

    /**
     * Groups are merged in the order given in init, so a later group overwrites an earlier one
     * that uses the same key.
     */
    private Map<String, Method> methodMap = new HashMap<>();

    @Override
    public void init() {
        methodMap.putAll(collectActions(CommandActionGroup.class));
        methodMap.putAll(collectActions(SystemActionGroup.class));
        methodMap.putAll(collectActions(UserInteractionActionGroup.class));
        methodMap.putAll(collectActions(FullSceneActionGroup.class));
    }

    @Override
    public Map<String, Method> getActionMethods() {
        // Returns the field itself, so callers share and can change this map.
        return methodMap;
    }
}

/*
 * Registers the directive handlers of VisibleOperateActionGroup. init builds a map of action
 * methods collected from that class, and getActionMethods returns that same map, which stays null
 * until init has run.
 */
package com.hihonor.magicvoice.visibleoperate.action;

import com.hihonor.magicvoice.phonebase.action.ActionsManagerInterface;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * VisibleOperateActionsManager.
 */
public class VisibleOperateActionsManager implements ActionsManagerInterface {

    private Map<String, Method> actionMethods;

    @Override
    public void init() {
        actionMethods = new HashMap<>();
        actionMethods.putAll(collectActions(VisibleOperateActionGroup.class));
    }

    @Override
    public Map<String, Method> getActionMethods() {
        return actionMethods;
    }
}

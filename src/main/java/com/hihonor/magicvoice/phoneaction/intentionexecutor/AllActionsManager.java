/*
 * Collects action-manager implementations into an ordered list and merges the action methods they
 * expose into one map from name to Method. The constructor gets the implementations from
 * VoiceServiceLoader, passing the asset name and a one-entry default class list, and moves any
 * whose simple class name is CommonActionsManager to the front. The map starts empty and is filled
 * only by registerActionManager, so getAllMethodMap returns an empty map until that method has
 * run.
 */
package com.hihonor.magicvoice.phoneaction.intentionexecutor;

import android.content.Context;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.action.ActionsManagerInterface;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AllActionsManager, 用于获取所有的ActionsManager.
 *
 */
public class AllActionsManager {
    private static final String TAG = "AllActionsManager";

    /**
     * asset名
     */
    private static final String ASSET_NAME = "com.dorbebex.hiassistant.platform.base.module.ActionsManagerInterface";

    /**
     * 默认 Action 类.
     */
    private static final List<String> DEFAULT_ACTIONS = new ArrayList<>(1);

    static {
        DEFAULT_ACTIONS.add("com.dorbebex.hiassistant.platform.commonaction.CommonActionsManager");
    }

    /**
     * Merged with putAll in list order, so when two managers give the same key, the later
     * manager's Method replaces the earlier one; entries from the common manager, merged first,
     * can be overridden by the others.
     */
    private Map<String, Method> allMethodMap = new HashMap<>();
    private List<ActionsManagerInterface> actionsManagers = new ArrayList<>();

    /**
     * 加载所有 ActionsManager, CommonActionsManager 置于首位.
     */
    public AllActionsManager() {
        Context appContext = IAssistantConfig.getInstance().getAppContext();
        List<ActionsManagerInterface> serviceList = new VoiceServiceLoader<>(ActionsManagerInterface.class)
            .getServiceList(appContext, ASSET_NAME, DEFAULT_ACTIONS);
        // With a null list, actionsManagers stays empty and registerActionManager adds nothing.
        if (serviceList == null) {
            MvLog.warn(TAG, "AllActionsManager serviceList is null");
            return;
        }
        serviceList.forEach(ami -> {
            MvLog.debug(TAG, "registerActionManager, " + ami.getClass().getSimpleName());
            if ("CommonActionsManager".equals(ami.getClass().getSimpleName())) {
                actionsManagers.add(0, ami);
            } else {
                actionsManagers.add(ami);
            }
        });
    }

    /**
     * 注册 ActionManager.
     */
    public void registerActionManager() {
        actionsManagers.forEach(ami -> {
            // Each manager is initialised before its methods are read; calling this method again
            // runs init again and merges the methods again.
            ami.init();
            if (ami.getActionMethods() != null) {
                allMethodMap.putAll(ami.getActionMethods());
            } else {
                MvLog.warn(TAG, "methods is empty in ActionsManagerInterface: " + ami);
            }
        });
    }

    public Map<String, Method> getAllMethodMap() {
        return allMethodMap;
    }
}

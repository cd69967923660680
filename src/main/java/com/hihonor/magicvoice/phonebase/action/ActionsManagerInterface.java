/*
 * Builds a lookup from "nameSpace.name" strings to the methods marked with @Action, so actions can
 * be found by key; implementors supply init and the finished map.
 */
package com.hihonor.magicvoice.phonebase.action;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * ActionsManagerInterface 将所有可供调用的动作方法收集
 */
public interface ActionsManagerInterface {
    /**
     * 收集所有自定义的Action
     *
     * @param actionsGroupsBeanClass ActionGroupInterface Class对象
     * @return 被"@Action"修饰的方法的映射表，key为"nameSpace.name"
     */
    default Map<String, Method> collectActions(
            Class<? extends ActionGroupInterface> actionsGroupsBeanClass) {
        // Only methods declared directly on the given class are scanned, not inherited ones; e.g.
        // nameSpace "weather" with name "queryDate" gives key "weather.queryDate", and two methods
        // with the same key make toMap throw IllegalStateException.
        return Arrays.stream(actionsGroupsBeanClass.getDeclaredMethods())
                .filter(m -> m.isAnnotationPresent(Action.class))
                .collect(Collectors.toMap(
                        m -> m.getAnnotation(Action.class).nameSpace() + "." + m.getAnnotation(Action.class).name(),
                        m -> m));
    }

    /**
     * ActionsManagerInterface初始化入口
     */
    void init();

    /**
     * 获取所有可供调用的动作方法
     *
     * @return 动作名到方法的映射表
     */
    Map<String, Method> getActionMethods();
}

package com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.viewclick;

import android.view.View;

import java.util.LinkedHashMap;

/**
 * 查询视图接口，不同的查询条件实现该接口
 *
 */
interface IvSelector {
    /**
     * Command uses exec's result without a null check, so an empty map, never null, must be
     * returned when nothing matches.
     */
    int getPriority();

    /**
     * 该接口实现从指定根视图中查询符合条件的所有视图，若符合条件视图不存在，则返回空对象
     *
     * @param parent 查找的根节点
     * @return 返回找到的所有节点
     */
    LinkedHashMap<View, String> exec(View parent);

    /**
     * 设置查询的数量
     *
     * @param num 数量
     */
    void setNumber(int num);

    /**
     * 返回查询的数量
     *
     * @return 数量
     */
    int getNumber();

    /**
     * 设置查询的条件
     *
     * @param condition 条件
     */
    void setField(String condition);
}

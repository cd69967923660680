package com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.viewclick;

import android.view.View;
import android.view.ViewGroup;

import com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.util.NodeUtil;

import java.util.LinkedHashMap;

/**
 * 列表选取的基类
 *
 */
public abstract class BaseListItemFilter {
    ViewGroup mList;
    /**
     * Insertion order matters because Command picks an item by its index in this map. The base
     * class never adds entries to it.
     */
    LinkedHashMap<View, String> mValidItems;

    /**
     * 构造方法
     *
     * @param list 列表
     */
    public BaseListItemFilter(ViewGroup list) {
        mList = list;
        mValidItems = new LinkedHashMap<>();
    }

    /**
     * 判断是否有效的条目
     *
     * @param position 位置
     * @return boolean
     */
    public boolean isValidItem(int position) {
        // A negative item type from NodeUtil means the position is not counted as a real item.
        return NodeUtil.getListItemType(mList, position) >= 0;
    }

    /**
     * 获取有效的条目
     *
     * @return LinkedHashMap
     */
    public LinkedHashMap<View, String> getValidItems() {
        return mValidItems;
    }

    public static class ListItemFilterFactory {
        /**
         * 创建
         *
         * @param contactType 类型
         * @param list 列表
         * @param itemlayout 布局
         * @param validLabels 有效的标签
         * @return BaseListItemFilter
         */
        public static BaseListItemFilter create(String contactType, ViewGroup list, String itemlayout,
            String validLabels) {
            // Any contact type other than exactly "qq", including null, gets the Mm filter.
            if ("qq".equals(contactType)) {
                return new QqContactsListItemFilter(list, itemlayout);
            } else {
                return new MmContactsListItemFilter(list, itemlayout, validLabels);
            }
        }
    }
}

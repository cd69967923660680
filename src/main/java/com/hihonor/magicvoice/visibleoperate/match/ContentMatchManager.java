/*
 * A singleton that returns the current window's text nodes, taken from ContentParseManager and
 * sorted by view type. init stores the class name of a non-null component; a null component keeps
 * the previous name.
 */
package com.hihonor.magicvoice.visibleoperate.match;

import android.content.ComponentName;

import com.hihonor.magicvoice.visibleoperate.bean.NodeInfo;
import com.hihonor.magicvoice.visibleoperate.parse.ContentParseManager;

import java.util.List;
import java.util.Objects;

public class ContentMatchManager {
    private String className = "";

    /**
     * Holder idiom: the JVM creates INSTANCE once, on the first getInstance call, with thread-safe
     * class initialisation.
     */
    public static class SingletonHolder {
        private static final ContentMatchManager INSTANCE = new ContentMatchManager();

        private SingletonHolder() {
        }

    }

    public static ContentMatchManager getInstance() {
        return ContentMatchManager.SingletonHolder.INSTANCE;
    }

    /**
     * 记录activity类名
     *
     * @param component 组件
     */
    public void init(ComponentName component) {
        if (component != null) {
            this.className = component.getClassName();
        }
    }

    /**
     * 获取节点列表
     *
     * @return 按视图类型排序后的文本节点列表
     */
    public List<NodeInfo> getNodeInfoList() {
        // The list is sorted in place, and that same reference is returned.
        List<NodeInfo> textViewNodes = ContentParseManager.getInstance().getTextViewNode();
        sortTextList(textViewNodes);
        return textViewNodes;
    }

    private void sortTextList(List<NodeInfo> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // Positive view types are ordered ascending (3 before 5). Nulls and types of 0 or below
        // sort after them, keeping their relative order.
        list.sort((a, b) -> Integer.compare(sortKey(a), sortKey(b)));
    }

    /**
     * Example: view types [5, 0, 3, null] map to keys [5, MAX, 3, MAX] and sort to [3, 5, 0,
     * null]. List.sort is stable, and a real view type of Integer.MAX_VALUE ties with the null and
     * non-positive nodes.
     */
    private static int sortKey(NodeInfo node) {
        if (Objects.isNull(node) || node.getViewType() <= 0) {
            return Integer.MAX_VALUE;
        }
        return node.getViewType();
    }
}

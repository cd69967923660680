/*
 * Drops nodes that have children, keeping only leaves; a WebView node never counts as a leaf, so
 * this filter always drops it.
 */
package com.hihonor.magicvoice.selectreader.parser.filter;

import android.view.accessibility.AccessibilityNodeInfo;

import com.hihonor.magicvoice.selectreader.parser.NodeUtils;

class LeafFilter extends BaseFilter {
    LeafFilter() {
    }

    @Override
    protected boolean shouldFilter(FilterCondition condition) {
        return !isLeaf(condition);
    }

    private boolean isLeaf(FilterCondition condition) {
        AccessibilityNodeInfo node = condition.node;
        if (NodeUtils.isWebViewNode(node)) {
            // WebView节点不视为叶子节点。
            return false;
        }
        return node.getChildCount() == 0;
    }
}

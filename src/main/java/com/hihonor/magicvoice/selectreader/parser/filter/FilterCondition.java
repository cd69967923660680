/*
 * Per-node input passed to each filter. The caller fills the public fields, while screen bounds,
 * parent bounds and the debug string are computed through the NodeRect given at construction.
 */
package com.hihonor.magicvoice.selectreader.parser.filter;

import android.graphics.Rect;
import android.view.accessibility.AccessibilityNodeInfo;

import com.hihonor.magicvoice.selectreader.parser.NodeRect;
import com.hihonor.magicvoice.selectreader.parser.NodeUtils;

import java.util.List;

/**
 * filter condition.
 *
 */
public class FilterCondition {
    /**
     * 待过滤的节点。
     */
    public AccessibilityNodeInfo node;
    /**
     * 节点是否有WebView祖先节点。
     */
    public boolean nodeIsAncestorWebView;
    /**
     * Bounds of the root node; BaseFilter treats a null value as filtered, and VisibilityFilter
     * tests WebView nodes against it.
     */
    public Rect rootRect;

    /**
     * system window rect not focus, to check node visibility.
     */
    public List<Rect> systemWindowNotFocus;

    private final NodeRect mNodeRect;

    public FilterCondition(NodeRect nodeRect) {
        mNodeRect = nodeRect;
    }

    /**
     * Reads the current node field, so node must be set before this or getNodeParentRect is
     * called.
     */
    public Rect getNodeScreenRect() {
        return mNodeRect.getBoundsInScreen(node);
    }

    public Rect getNodeParentRect() {
        return mNodeRect.getBoundsInParent(node);
    }

    public String toNodeString() {
        return NodeUtils.toNodeString(node, mNodeRect);
    }
}

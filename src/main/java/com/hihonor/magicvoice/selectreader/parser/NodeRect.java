/*
 * Reuses two Rect instances to read a node's bounds without allocating. Each getter overwrites and
 * returns the same object, so callers must copy the result before the next call if they need to
 * keep it. A null node yields an all-zero rect through NodeUtils.resetRect.
 */
package com.hihonor.magicvoice.selectreader.parser;

import android.graphics.Rect;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Overview:矩形节点类
 *
 */
public class NodeRect {
    /**
     * 屏幕中节点矩形
     */
    private final Rect mRectInScreen = new Rect();

    /**
     * 父节点中节点矩形
     */
    private final Rect mRectInParent = new Rect();

    /**
     * 返回屏幕中矩形区域
     *
     * @param node 节点
     * @return 屏幕中矩形区域
     */
    public Rect getBoundsInScreen(AccessibilityNodeInfo node) {
        Rect rect = mRectInScreen;
        if (node != null) {
            node.getBoundsInScreen(rect);
        } else {
            NodeUtils.resetRect(rect);
        }
        return rect;
    }

    /**
     * 返回父节点中矩形区域
     *
     * @param node 节点
     * @return 父节点中矩形区域
     */
    public Rect getBoundsInParent(AccessibilityNodeInfo node) {
        Rect rect = mRectInParent;
        if (node != null) {
            node.getBoundsInParent(rect);
        } else {
            NodeUtils.resetRect(rect);
        }
        return rect;
    }
}

/*
 * Decides whether an accessibility node should take focus and be read aloud, by combining checks
 * on its bounds, visibility, supported actions and text over the node tree. shouldFocus is the
 * entry point: it rejects full-window containers and nodes with visible or WebView descendants,
 * then asks isSpeakingNode, which can recurse into children through
 * hasNonActionableSpeakingChildren and isTopLevelScrollItem. Child and parent nodes fetched during
 * these walks are recycled in the method that fetched them, while the node passed in stays owned
 * by the caller. Most checks return false for a null node.
 */
package com.hihonor.magicvoice.selectreader.util;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.fwk.android.os.BuildFwk;
import com.hihonor.magicvoice.selectreader.parser.NodeUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 工具类
 */
public class AccessibilityNodeInfoUtils {

    private static final String TAG = "AccessibilityNodeInfoUtils";

    private AccessibilityNodeInfoUtils() {
    }

    /**
     * AccessibilityNodeInfo执行朗读判断
     *
     * @param node AccessibilityNodeInfo
     * @return 是否播报
     */
    public static boolean shouldFocus(AccessibilityNodeInfo node) {
        if (node == null) {
            MvLog.debug(TAG, "onAccessibilityEvent node is null");
            return false;
        }
        // A node exactly covering its window that has children but cannot itself be focused or
        // clicked is treated as a layout container, so it is dropped before any text check.
        if (areBoundsIdenticalToWindow(node) && node.getChildCount() > 0 && !isFocusableOrClickable(node)) {
            MvLog.debug(TAG, "onAccessibilityEvent intercept drop");
            return false;
        }
        // Any visible descendant, at any depth, means a more specific node should be read instead,
        // so only leaf-like nodes reach the speaking check.
        if (hasVisibleChildren(node)) {
            MvLog.debug(TAG, "has visible children");
            return false;
        }
        // WebView content is skipped as a unit here, even when the node itself carries text.
        if (hasWebViewChildren(node)) {
            MvLog.debug(TAG, "has webView children");
            return false;
        }
        // Reached only by nodes with no visible or WebView descendants; the result of this check
        // decides the answer.
        if (isSpeakingNode(node)) {
            MvLog.debug(TAG, "is speaking node");
            return true;
        }
        MvLog.debug(TAG, "focusable, but not speaking node");
        return false;
    }

    /**
     * 判断 AccessibilityNodeInfo 的边界是否与窗口的边界一模一样
     *
     * @param node AccessibilityNodeInfo
     * @return 是否判断一模一样
     */
    public static boolean areBoundsIdenticalToWindow(AccessibilityNodeInfo node) {
        if (node == null) {
            return false;
        }

        // Without a window there is nothing to compare against, so the node counts as not
        // window-sized.
        final AccessibilityWindowInfo window = node.getWindow();
        if (window == null) {
            return false;
        }

        final Rect windowBounds = new Rect();
        window.getBoundsInScreen(windowBounds);

        final Rect nodeBounds = new Rect();
        node.getBoundsInScreen(nodeBounds);

        // Rect.equals compares all four edges, so a node inset by even one pixel on any side
        // returns false.
        return windowBounds.equals(nodeBounds);
    }

    /**
     * 判断 AccessibilityNodeInfo 是否可获取焦点
     *
     * @param node AccessibilityNodeInfo
     * @return 是否可获取焦点
     */
    public static boolean isFocusableOrClickable(AccessibilityNodeInfo node) {
        if (node == null) {
            return false;
        }
        // Invisible nodes are never focusable here, whatever their flags say.
        if (!node.isVisibleToUser()) {
            return false;
        }
        if (node.isScreenReaderFocusable()) {
            return true;
        }
        // Falls back to the action-based check when the explicit screen-reader flag is not set.
        return isActionableForAccessibility(node);
    }

    /**
     * 判断 AccessibilityNodeInfo 是否是长按控件
     *
     * @param node AccessibilityNodeInfo
     * @return 是否是长按控件
     */
    public static boolean isLongClickable(AccessibilityNodeInfo node) {
        if (node == null) {
            return false;
        }
        final int actionLongClick = AccessibilityNodeInfo.ACTION_LONG_CLICK;
        // Accepts either the long-clickable flag or a declared long-click action, since a node can
        // expose one without the other.
        return node.isLongClickable() || supportsAnyAction(node, new int[] {actionLongClick});
    }

    /**
     * 判断 AccessibilityNodeInfo 是够具有点击特性
     *
     * @param node AccessibilityNodeInfo
     * @return 是否具有点击特性
     */
    public static boolean isActionableForAccessibility(AccessibilityNodeInfo node) {
        if (node == null) {
            return false;
        }

        if (isClickable(node) || isLongClickable(node)) {
            return true;
        }
        // A plain focusable flag is enough, before any action list is consulted.
        if (node.isFocusable()) {
            return true;
        }

        // WebView nodes count as actionable only by declaring the focus action; the HTML
        // navigation actions below are not considered for them.
        if (NodeUtils.isWebViewNode(node)) {
            final int actionFocus = AccessibilityNodeInfo.ACTION_FOCUS;
            return supportsAnyAction(node, new int[] {actionFocus});
        }

        final int actionFocus = AccessibilityNodeInfo.ACTION_FOCUS;
        final int actionNextHtmlElement = AccessibilityNodeInfo.ACTION_NEXT_HTML_ELEMENT;
        final int actionPreviousHtmlElement = AccessibilityNodeInfo.ACTION_PREVIOUS_HTML_ELEMENT;
        // Other nodes qualify if they declare any one of focus, next-HTML-element or
        // previous-HTML-element.
        return supportsAnyAction(node, new int[] {actionFocus, actionNextHtmlElement, actionPreviousHtmlElement});
    }

    /**
     * 判断 AccessibilityNodeInfo 是够具有点击特性
     *
     * @param node AccessibilityNodeInfo
     * @return 是否具有点击特性
     */
    public static boolean isClickable(AccessibilityNodeInfo node) {
        if (node == null) {
            return false;
        }
        final int actionClick = AccessibilityNodeInfo.ACTION_CLICK;
        return node.isClickable() || supportsAnyAction(node, new int[] {actionClick});
    }

    /**
     * 判断 AccessibilityNodeInfo 是否支持传入的 AccessibilityAction
     *
     * @param node AccessibilityNodeInfo
     * @param targetActions 具有点击特性 AccessibilityAction
     * @return 是否支持
     */
    public static boolean supportsAnyAction(AccessibilityNodeInfo node,
        List<AccessibilityNodeInfo.AccessibilityAction> targetActions) {
        if (node == null) {
            return false;
        }
        // Matches by AccessibilityAction equality against the node's action list, unlike the int
        // overload below which tests bit flags.
        final List<AccessibilityNodeInfo.AccessibilityAction> actionList = node.getActionList();
        for (AccessibilityNodeInfo.AccessibilityAction action : targetActions) {
            if (actionList.contains(action)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断 AccessibilityNodeInfo 是否具有传入的 int 值的特性
     *
     * @param node AccessibilityNodeInfo
     * @param targetActions 具有点击特性 int
     * @return 是否支持
     */
    public static boolean supportsAnyAction(AccessibilityNodeInfo node, final int[] targetActions) {
        if (node != null) {
            final int bitFlags = node.getActions();
            for (int targetAction : targetActions) {
                // Each target must have all of its bits set in the action mask; for example, a
                // mask of ACTION_CLICK | ACTION_FOCUS matches the target ACTION_CLICK. A target of
                // 0 matches any non-null node.
                if ((bitFlags & targetAction) == targetAction) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 判断 AccessibilityNodeInfo 的叶子节点是否有绘制元素
     *
     * @param node AccessibilityNodeInfo
     * @return 是否有绘制元素
     */
    public static boolean hasVisibleChildren(AccessibilityNodeInfo node) {
        if (node == null) {
            return false;
        }
        int childCount = node.getChildCount();
        // Depth-first walk: an invisible child is still searched, because a visible grandchild
        // also counts.
        for (int idx = 0; idx < childCount; ++idx) {
            AccessibilityNodeInfo child = node.getChild(idx);
            if (child != null) {
                try {
                    if (child.isVisibleToUser()) {
                        return true;
                    }
                    if (hasVisibleChildren(child)) {
                        return true;
                    }
                } finally {
                    // Runs on every path, including the early returns above, so each fetched child
                    // is recycled exactly once.
                    child.recycle();
                }
            }
        }
        return false;
    }

    /**
     * 判断 AccessibilityNodeInfo 是否含有 WebView 子节点
     *
     * @param node AccessibilityNodeInfo
     * @return 是否含有 WebView 子节点
     */
    public static boolean hasWebViewChildren(AccessibilityNodeInfo node) {
        if (node == null) {
            return false;
        }
        int childCount = node.getChildCount();
        // Same depth-first walk as hasVisibleChildren, but it searches for WebView nodes and
        // ignores visibility.
        for (int idx = 0; idx < childCount; ++idx) {
            AccessibilityNodeInfo child = node.getChild(idx);
            if (child != null) {
                try {
                    if (NodeUtils.isWebViewNode(child)) {
                        return true;
                    }
                    if (hasWebViewChildren(child)) {
                        return true;
                    }
                } finally {
                    child.recycle();
                }
            }
        }
        return false;
    }

    /**
     * 获取节点 text 信息
     *
     * @param node AccessibilityNodeInfo
     * @return CharSequence
     */
    public static CharSequence getText(AccessibilityNodeInfo node) {
        return node == null ? null : node.getText();
    }

    /**
     * 判断是否包含文本
     *
     * @param node AccessibilityNodeInfo
     * @return 是否包含文本
     */
    public static boolean hasText(AccessibilityNodeInfo node) {
        if (node == null) {
            return false;
        }
        // Nodes carrying CollectionInfo, such as lists and grids, never count as having text; for
        // other nodes, text, content description or hint text is enough.
        return node.getCollectionInfo() == null && (!TextUtils.isEmpty(getText(node))
                || !TextUtils.isEmpty(node.getContentDescription()) || !TextUtils.isEmpty(node.getHintText()));
    }

    /**
     * 判断是否可以朗读
     *
     * @param node AccessibilityNodeInfo
     * @return 是否可以朗读
     */
    public static boolean isSpeakingNode(AccessibilityNodeInfo node) {
        if (hasText(node)) {
            MvLog.info(TAG, "Speaking, has text");
            return true;
        } else if (hasStateDescription(node)) {
            MvLog.info(TAG, "Speaking, has state description");
            return true;
        } else if (node.isCheckable()) {
            MvLog.info(TAG, "Speaking, is checkable");
            return true;
        } else if (hasNonActionableSpeakingChildren(node)) {
            MvLog.info(TAG, "Speaking, has non-actionable speaking children");
            return true;
        } else {
            MvLog.info(TAG, "not speaking node");
            return false;
        }
    }

    /**
     * AccessibilityNodeInfo 是否可见
     *
     * @param node AccessibilityNodeInfo
     * @return 否可见
     */
    public static boolean isVisible(AccessibilityNodeInfo node) {
        // WebView nodes count as visible even when isVisibleToUser reports false.
        return node != null && (node.isVisibleToUser() || NodeUtils.isWebViewNode(node));
    }

    /**
     * 判断根据很多个叶子节点判断
     *
     * @param node AccessibilityNodeInfo
     * @return 是否朗读
     */
    public static boolean hasNonActionableSpeakingChildren(AccessibilityNodeInfo node) {
        if (node == null) {
            return false;
        }

        final int childCount = node.getChildCount();
        for (int idx = 0; idx < childCount; ++idx) {
            AccessibilityNodeInfo child = node.getChild(idx);
            if (child == null) {
                MvLog.info(TAG, "Child %d is null, skipping it" + idx);
                continue;
            }

            // Children that are null, invisible, actionable or WebViews are skipped, because they
            // are read, or not read, as separate items.
            if (!isVisible(child)) {
                MvLog.debug(TAG, "Child %d, %s is invisible, skipping it");
                child.recycle();
                continue;
            }
            if (isFocusableOrClickable(child) || NodeUtils.isWebViewNode(child)) {
                MvLog.debug(TAG, "Child %d, %s is focusable or clickable, skipping it");
                child.recycle();
                continue;
            }

            // A speaking child that sits directly under a scrollable parent is its own list item,
            // so it is skipped unless this node is clickable or long-clickable and the child's
            // text belongs to it.
            if (isTopLevelScrollItem(child) && isSpeakingNode(child) && !isClickable(node) && !isLongClickable(node)) {
                MvLog.debug(TAG, "Child %d, %s is a top level scroll item, skipping it");
                child.recycle();
                continue;
            }
            // The first remaining child that speaks settles the answer; this recurses through
            // isSpeakingNode into the child's own children.
            if (isSpeakingNode(child)) {
                MvLog.debug(TAG, "Does have actionable speaking children (child %d, %s)");
                child.recycle();
                return true;
            }
            child.recycle();
        }

        MvLog.debug(TAG, "Does not have non-actionable speaking children");
        return false;
    }

    /**
     * AccessibilityNodeInfo 是否可 scroll
     *
     * @param node AccessibilityNodeInfo
     * @return 是否可 scroll
     */
    public static boolean isScrollable(AccessibilityNodeInfo node) {
        // When both framework checks are false, only the forward and backward scroll actions are
        // tested; otherwise the four directional scroll actions are tested as well.
        if (!BuildFwk.isM() && !BuildFwk.isAtLeastN()) {
            return supportsAnyAction(node, Arrays.asList(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_FORWARD,
                    AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_BACKWARD));
        }

        return supportsAnyAction(node, Arrays.asList(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_FORWARD,
                AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_BACKWARD,
                AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_DOWN,
                AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_UP,
                AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_RIGHT,
                AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_LEFT));
    }

    /**
     * 判断是否AccessibilityNodeInfo 的父节点是Scrollable
     *
     * @param node AccessibilityNodeInfo
     * @return 是否AccessibilityNodeInfo 的父节点是Scrollable
     */
    public static boolean isTopLevelScrollItem(AccessibilityNodeInfo node) {
        if (node == null) {
            return false;
        }

        if (!isVisible(node)) {
            // if this node is not visible, it is not a top-level scroll item
            return false;
        }

        // Only the direct parent is tested, so a node nested deeper inside a scrollable container
        // is not a top-level item.
        final AccessibilityNodeInfo parent = node.getParent();
        if (parent == null) {
            // if this node has no parent, it is not a top-level scroll item
            return false;
        }

        // The parent is recycled on both the true and the false path.
        if (isScrollable(parent)) {
            parent.recycle();
            return true;
        }

        parent.recycle();
        return false;
    }

    /**
     * 判断 AccessibilityNodeInfo 节点的 RangeInfo 数值是否合理
     *
     * @param node AccessibilityNodeInfo
     * @return 是否合理
     */
    public static boolean hasValidRangeInfo(AccessibilityNodeInfo node) {
        if (node == null) {
            return false;
        }
        final AccessibilityNodeInfo.RangeInfo rangeInfo = node.getRangeInfo();
        if (rangeInfo == null) {
            return false;
        }

        final float max = rangeInfo.getMax();
        final float min = rangeInfo.getMin();
        final float current = rangeInfo.getCurrent();
        final float range = max - min;

        // For example, min 0, max 100, current 50 gives true; min and max both 5 give a range of 0
        // and false; current 120 lies outside and gives false.
        return range > 0.0f && current >= min && current <= max;
    }

    /**
     * AccessibilityNodeInfo 是否有状态描述
     *
     * @param node AccessibilityNodeInfo
     * @return 否有状态描述
     */
    private static boolean hasStateDescription(AccessibilityNodeInfo node) {
        if (node == null) {
            return false;
        }
        // A checkable node, or one with a valid range such as a slider, counts as having state
        // even when its state description is empty.
        return !TextUtils.isEmpty(node.getStateDescription()) || node.isCheckable() || hasValidRangeInfo(node);
    }
}

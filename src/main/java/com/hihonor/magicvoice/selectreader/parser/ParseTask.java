/*
 * Walks accessibility node trees and streams the readable text it finds to a parse listener. A
 * task starts through one of the two start methods: they reset the counters, choose roots (a given
 * focused root, or window roots picked by focus or by containing a tapped point), time the walk
 * and report its duration. recurseNode descends depth-first into the children that canRecurseNode
 * admits and sends each node the filter chain accepts as progress 1. For rejected nodes of
 * white-listed widget classes it falls back to a parent that has text. Progress 0 carries the app
 * name, and progress 2 closes a pass with the total text length or an empty string. cancel sets a
 * volatile flag that the walk checks between children and before each callback.
 */
package com.hihonor.magicvoice.selectreader.parser;

import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;

import com.hihonor.magicvoice.app.ReaderModuleApplication;
import com.hihonor.magicvoice.common.ds.CountMap;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.AppUtils;
import com.hihonor.magicvoice.common.util.ListUtils;
import com.hihonor.magicvoice.common.util.StringUtils;
import com.hihonor.magicvoice.selectreader.floatpanel.listener.OnSelectParserListener;
import com.hihonor.magicvoice.selectreader.parser.filter.FilterCondition;
import com.hihonor.magicvoice.selectreader.parser.filter.FilterManager;
import com.hihonor.magicvoice.selectreader.parser.filter.WidgetFilter;
import com.hihonor.magicvoice.selectreader.report.DataUtils;
import com.hihonor.magicvoice.selectreader.report.DurationUtils;
import com.hihonor.magicvoice.selectreader.report.ReportUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * The type Parse task.
 *
 */
class ParseTask {

    private static final String TAG = "NodeParser";

    /**
     * canRecurseNode refuses to descend into a parent whose toNodeId key gets a count from
     * mRedundantNodes at or above this limit; leaf nodes are never checked.
     */
    private static final int MAX_REDUNDANT_COUNT = 3;

    /**
     * Scratch rectangle reused by several steps. It holds window bounds in findRootNodes and root
     * bounds during a walk, where mFilterCondition.rootRect points at this same object. After the
     * walk it is overwritten with the selected node's bounds before onSelectText.
     */
    private final Rect mRootRect = new Rect();

    /**
     * Shared with mFilterCondition, so the filters and this class read node bounds through the
     * same helper.
     */
    private final NodeRect mNodeRect = new NodeRect();

    /**
     * Cleared by reset, so redundancy counts never carry over between tasks.
     */
    private final CountMap<String> mRedundantNodes = new CountMap<>();

    private final FilterManager mFilter = new FilterManager();

    private final FilterCondition mFilterCondition = new FilterCondition(mNodeRect);

    /**
     * Volatile so that a cancel() from another thread is seen by a walk already in progress.
     */
    private volatile boolean mCancelled;

    /**
     * Used only as a prefix for log messages; it is null outside a running task.
     */
    private volatile String mCurTaskId;

    /**
     * Sum of the lengths of every text sent as progress 1; it becomes the final progress-2 payload
     * and the reported text length.
     */
    private int mTextLen;

    /**
     * Debug-only counters: every visited node, leaves, and accepted nodes, logged at the end of
     * the window-based parse.
     */
    private int mNodeAllCount;

    private int mNodeLeafCount;

    private int mNodeValidCount;

    /**
     * Receives every callbackResult payload; when it is null, results are dropped silently.
     */
    NodeParser.OnParseListener mListener;

    /**
     * Told the on-screen bounds of the first accepted node, or told the selection is empty.
     */
    private OnSelectParserListener onSelectParserListener;

    /**
     * Start.
     *
     * @param taskId             the task id
     * @param accessibilityNodes the list
     * @param location           the target location
     */
    public void start(String taskId, List<AccessibilityWindowInfo> accessibilityNodes, Point location) {
        // Resetting here also clears mCancelled, so a cancel() issued before start has no effect
        // on this task. The reset at the end clears mCurTaskId, so a later cancel() logs nothing.
        reset();
        mCurTaskId = taskId;
        MvLog.info(TAG, wrapperMsg("start Task"));
        DurationUtils.start("fetch_node");
        parseNodes(accessibilityNodes, location);
        final long nodeDur = DurationUtils.end("fetch_node");
        DataUtils.setNodeDuration(nodeDur);
        // Fetch time is reported only when it is positive and a TTS app name has been recorded in
        // DataUtils.
        if (nodeDur > 0 && !TextUtils.isEmpty(DataUtils.getTtsApp())) {
            ReportUtils.reportFetchNode(DataUtils.getTtsApp(), nodeDur, mTextLen, DataUtils.getScene());
        }
        MvLog.info(TAG, wrapperMsg("end Task"));
        reset();
    }

    /**
     * Start.
     *
     * @param taskId the task id
     * @param root   the root
     */
    public void start(String taskId, AccessibilityNodeInfo root) {
        // Focused variant: a single known root and no tap point, so only the horizontal-bounds
        // test limits the walk.
        reset();
        mCurTaskId = taskId;
        MvLog.info(TAG, wrapperMsg("start Task focused"));
        DurationUtils.start("fetch_node");
        parseNodes(root);
        final long nodeDur = DurationUtils.end("fetch_node");
        DataUtils.setNodeDuration(nodeDur);
        if (nodeDur > 0 && !TextUtils.isEmpty(DataUtils.getTtsApp())) {
            ReportUtils.reportFetchNode(DataUtils.getTtsApp(), nodeDur, mTextLen, DataUtils.getScene());
        }
        MvLog.info(TAG, wrapperMsg("end Task"));
        reset();
    }

    /**
     * Cancel.
     */
    public void cancel() {
        // Logs only for the first cancel during a running task, but the flag is set in every case.
        if (!mCancelled && mCurTaskId != null) {
            MvLog.info(TAG, wrapperMsg("cancel Task"));
        }
        mCancelled = true;
    }

    public void setOnSelectParserListener(OnSelectParserListener listener) {
        this.onSelectParserListener = listener;
    }

    private void reset() {
        mRedundantNodes.clear();
        mTextLen = 0;
        mNodeAllCount = 0;
        mNodeLeafCount = 0;
        mNodeValidCount = 0;
        mCancelled = false;
        mCurTaskId = null;
    }

    /**
     * Returns null for an empty window list. Without a location, only the first focused window met
     * while scanning from the end of the list supplies a root. With a location, every window whose
     * bounds contain the point supplies one. In both modes, unfocused system windows without a
     * title have their bounds collected for the visibility check.
     */
    private List<AccessibilityNodeInfo> findRootNodes(List<AccessibilityWindowInfo> windowInfos, Point location) {
        List<AccessibilityNodeInfo> roots = null;
        if (!ListUtils.isEmpty(windowInfos)) {
            roots = new ArrayList<>();
            List<Rect> systemWindowNotFocus = new ArrayList<>();
            for (int ii = windowInfos.size() - 1; ii >= 0; ii--) {
                AccessibilityWindowInfo windowInfo = windowInfos.get(ii);
                MvLog.debug(TAG, wrapperMsg("parseNode wi:" + windowInfo));
                if (location == null) {
                    if (windowInfo.isFocused()) {
                        if (roots.size() == 0) {
                            ListUtils.addNotNull(roots, windowInfo.getRoot());
                        } else {
                            MvLog.warn(TAG, wrapperMsg("has more active windows:" + windowInfo));
                        }
                    }
                } else {
                    windowInfo.getBoundsInScreen(mRootRect);
                    if (mRootRect.contains(location.x, location.y)) {
                        ListUtils.addNotNull(roots, windowInfo.getRoot());
                    }
                }
                if (!windowInfo.isFocused() && windowInfo.getType() == AccessibilityWindowInfo.TYPE_SYSTEM
                        && StringUtils.isEmpty(windowInfo.getTitle())) {
                    Rect rect = new Rect();
                    windowInfo.getBoundsInScreen(rect);
                    systemWindowNotFocus.add(rect);
                }
                // Each window info is recycled right after its root and bounds are read; the root
                // nodes are already held in roots.
                windowInfo.recycle();
            }
            // Replaced only when the window list is non-empty; otherwise the previous list stays
            // on the shared condition.
            mFilterCondition.systemWindowNotFocus = systemWindowNotFocus;
        }
        return roots;
    }

    /**
     * A null root ends with an empty progress 2. If nothing inside the root is accepted but the
     * root has text, the root stands in. Example: root text "Hello" and no accepted descendants
     * gives progress 1 "Hello", mTextLen 5, selection at the root bounds, then progress 2 "5".
     */
    private void parseNodes(AccessibilityNodeInfo root) {
        if (root == null) {
            MvLog.warn(TAG, wrapperMsg("parseNode root is null"));
            callbackResult(StringUtils.empty(), 2);
            return;
        }
        MvLog.info(TAG, "parseNode focusedNode start");
        List<AccessibilityNodeInfo> validNodes = new ArrayList<>();
        root.getBoundsInScreen(mRootRect);
        mFilterCondition.rootRect = mRootRect;
        if (canRecurseNode(root, null, false)) {
            recurseNode(root, NodeUtils.isWebViewNode(root), null, validNodes);
        }
        if (validNodes.size() > 0) {
            validNodes.get(0).getBoundsInScreen(mRootRect);
            Optional.ofNullable(onSelectParserListener).ifPresent(
                    listener -> listener.onSelectText(mRootRect));
        } else {
            if (root.getText() == null && root.getContentDescription() == null) {
                Optional.ofNullable(onSelectParserListener).ifPresent(
                        listener -> listener.onSelectEmpty());
            } else {//没有获取到具体的Node节点，但是总节点中有文字，走上大节点的选中态
                // Text wins over content description; the branch condition guarantees at least one
                // is non-null.
                String text = String.valueOf(root.getText() == null ?
                        root.getContentDescription() : root.getText());
                mTextLen += text.length();
                callbackResult(text, 1);
                root.getBoundsInScreen(mRootRect);
                Optional.ofNullable(onSelectParserListener).ifPresent(
                        listener -> listener.onSelectText(mRootRect));
            }
        }
        // 最后的长度通过result结果返回
        callbackResult(String.valueOf(mTextLen), 2);
    }

    /**
     * The tap-point variant; without a location, the app name of the first root's package is sent
     * first as progress 0.
     */
    private void parseNodes(List<AccessibilityWindowInfo> windowInfos, Point location) {
        List<AccessibilityNodeInfo> roots = findRootNodes(windowInfos, location);
        if (ListUtils.isEmpty(roots)) {
            MvLog.warn(TAG, wrapperMsg("parseNode root is null"));
            callbackResult(StringUtils.empty(), 2);
            return;
        }
        MvLog.info(TAG, wrapperMsg("parseNode start, root's size:" + roots.size()));
        if (location == null) {
            callbackResult(AppUtils.getAppName(ReaderModuleApplication.getAppContext(),
                    roots.get(0).getPackageName()), 0);
        }
        List<AccessibilityNodeInfo> validNodes = new ArrayList<>();
        for (AccessibilityNodeInfo root : roots) {
            // Each root's own bounds become the reference for the horizontal test of its subtree.
            root.getBoundsInScreen(mRootRect);
            mFilterCondition.rootRect = mRootRect;
            if (canRecurseNode(root, location, false)) {
                recurseNode(root, NodeUtils.isWebViewNode(root), location, validNodes);
            }
        }
        MvLog.info(TAG, wrapperMsg("parseNode end"
                + " redundant:" + mRedundantNodes.size()
                + ";all:" + mNodeAllCount + ";valid:" + mNodeValidCount + ";leaf:" + mNodeLeafCount));
        // location的意义就是点哪里解析哪里，取第一个有效的NODE
        if (location != null) {
            if (validNodes.size() > 0) {
                validNodes.get(0).getBoundsInScreen(mRootRect);
                Optional.ofNullable(onSelectParserListener).ifPresent(
                        listener -> listener.onSelectText(mRootRect));
            } else {
                Optional.ofNullable(onSelectParserListener).ifPresent(
                        listener -> listener.onSelectEmpty());
            }
        }
        // 最后的长度通过result结果返回
        callbackResult(String.valueOf(mTextLen), 2);
    }

    /**
     * Checks run in order: visibility, geometry, then redundancy. Example: a tap at (100,200)
     * against child bounds (0,0,50,50) returns false, and the whole subtree is skipped.
     */
    private boolean canRecurseNode(AccessibilityNodeInfo node,
                                   Point location, boolean nodeIsAncestorWebView) {
        // 可见性
        if (!isVisiblePossibly(node, nodeIsAncestorWebView)) {
            MvLog.debug(TAG, wrapperMsg("canRecurseNode ignore, not visible "));
            return false;
        }
        Rect bounds = mNodeRect.getBoundsInScreen(node);
        boolean rtn;
        /*
         * 无传递坐标点：宽度要落在root范围内（不限制高度）
         */
        if (location == null) {
            rtn = !NodeUtils.isHorOutRect(bounds, mRootRect);
        } else {// 有传递坐标点，点击哪里解析哪里
            rtn = bounds.contains(location.x, location.y);
        }
        if (rtn && node.getChildCount() > 0) {// 过滤重复出现的控件
            String key = toNodeId(node);
            int count = mRedundantNodes.count(key);
            if (count >= MAX_REDUNDANT_COUNT) {
                MvLog.debug(TAG, wrapperMsg("redundant node:" + count + "=" + toNodeString(node)));
                return false;
            }
        }
        return rtn;
    }

    private boolean isVisiblePossibly(AccessibilityNodeInfo node, boolean nodeIsAncestorWebView) {
        // A null child returned by getChild is rejected here, so recursion never receives null.
        if (node == null) {
            return false;
        }
        // 可见、在WebView内，或落在未获焦的系统窗口范围内
        List<Rect> systemWindowNotFocus = mFilterCondition.systemWindowNotFocus;
        // A node passes if the system says it is visible, if it lies under a WebView, or if its
        // bounds fall inside a collected unfocused system window.
        boolean visible = node.isVisibleToUser() || nodeIsAncestorWebView
                || NodeUtils.containsRect(systemWindowNotFocus, mNodeRect.getBoundsInScreen(node));
        return visible;
    }

    /**
     * Post-order walk: children are handled before the node itself, so descendant texts reach the
     * listener ahead of an ancestor's. A node and its descendants can both be accepted, and each
     * sends its own text.
     */
    private void recurseNode(AccessibilityNodeInfo node,
                             boolean nodeIsAncestorWebView, Point location, List<AccessibilityNodeInfo> validNodes) {
        // Counted even when the walk is cancelled immediately afterwards.
        mNodeAllCount += 1;
        MvLog.debug(TAG, wrapperMsg("recurseNode raw " + toNodeString(node) + "; isWeb: " + nodeIsAncestorWebView));
        if (mCancelled) {
            MvLog.info(TAG, wrapperMsg("recurseNode interrupt"));
            return;
        }
        int childCount = node.getChildCount();
        if (childCount == 0) {
            mNodeLeafCount += 1;
        } else {
            for (int ii = 0; ii < childCount; ii++) {
                if (mCancelled) {
                    MvLog.info(TAG, wrapperMsg("recurseNode break"));
                    return;
                }
                AccessibilityNodeInfo child = node.getChild(ii);
                // The flag passed here is the parent's WebView state; the child's own WebView
                // status applies only from its recursion downward.
                if (canRecurseNode(child, location, nodeIsAncestorWebView)) {
                    // is Web
                    boolean childIsAncestorWebView = nodeIsAncestorWebView || NodeUtils.isWebViewNode(child);
                    recurseNode(child, childIsAncestorWebView, location, validNodes);
                } else {
                    MvLog.debug(TAG, wrapperMsg("canRecurseNode NOT: " + toNodeString(child)));
                }
            }
        }
        // 有效控件
        if (isValidNode(node, nodeIsAncestorWebView)) {
            mNodeValidCount += 1;
            String text = StringUtils.trim(NodeUtils.getNodeText(node));
            mTextLen += text.length();
            callbackResult(text, 1);
            validNodes.add(node);
        } else {// 无效控件，尝试向上反查父节点
            // Fallback for a rejected node whose class name is white-listed: its parent stands in
            // if isParentValid holds. The contains check stops several white-listed siblings from
            // sending the same parent text twice.
            String childClsName = String.valueOf(node.getClassName());
            if (WidgetFilter.WHITE_NODES.contains(childClsName)) {
                AccessibilityNodeInfo parent = node.getParent();
                if (isParentValid(parent, nodeIsAncestorWebView)
                        && !validNodes.contains(parent)) {
                    mNodeValidCount += 1;
                    // isParentValid has already ensured that text or content description is
                    // non-null.
                    String text = String.valueOf(parent.getText() == null ?
                            parent.getContentDescription() : parent.getText());
                    mTextLen += text.length();
                    callbackResult(text, 1);
                    validNodes.add(parent);
                }
            }
        }
    }

    /*
     * 计算当前传入节点是否应该被当成有效节点解析（代替其子节点）
     */
    private boolean isParentValid(AccessibilityNodeInfo node, boolean nodeIsAncestorWebView) {
        if (node == null) {
            return false;
        }
        // A parent qualifies only when none of its children has children of its own, none passes
        // the filter, and it carries text or a description. Example: a layout holding two rejected
        // image leaves and a description qualifies; add one child with its own children and it
        // does not.
        return !isNodeHasViewGroupChild(node)
                && !isNodeHasValidChild(node, nodeIsAncestorWebView)
                && (node.getText() != null || node.getContentDescription() != null);
    }

    /*
     * 计算当前传入节点是否存在子ViewGroup节点
     * 不包括传入节点
     */
    private boolean isNodeHasViewGroupChild(AccessibilityNodeInfo node) {
        if (node == null) {
            return false;
        }
        int childCount = node.getChildCount();
        if (childCount == 0) {
            return false;
        }
        for (int ii = 0; ii < childCount; ii++) {
            AccessibilityNodeInfo child = node.getChild(ii);
            if (child != null && child.getChildCount() > 0) {
                return true;
            }
        }
        return false;
    }

    /*
     * 计算当前传入节点是否已经有有效节点，否则就只能放在parent节点中解析
     * 不包括传入节点
     */
    private boolean isNodeHasValidChild(AccessibilityNodeInfo node, boolean nodeIsAncestorWebView) {
        if (node == null) {
            return false;
        }
        int childCount = node.getChildCount();
        if (childCount == 0) {
            return false;
        }
        for (int ii = 0; ii < childCount; ii++) {
            AccessibilityNodeInfo child = node.getChild(ii);
            // Filters each direct child with the same WebView flag as the parent, and stops at the
            // first acceptance.
            if (child != null && isValidNode(child, nodeIsAncestorWebView)) {
                return true;
            }
        }
        return false;
    }

    private boolean isValidNode(AccessibilityNodeInfo node, boolean nodeIsAncestorWebView) {
        // Writes into the single shared condition object, so each check overwrites the previous
        // node; calls must not overlap.
        mFilterCondition.node = node;
        mFilterCondition.nodeIsAncestorWebView = nodeIsAncestorWebView;
        // FilterManager.filter returning true means the node is rejected.
        return !mFilter.filter(mFilterCondition);
    }

    private void callbackResult(String text, int progress) {
        // After cancel, nothing reaches the listener, including the closing progress 2.
        if (mCancelled) {
            MvLog.debug(TAG, wrapperMsg("callbackResult interrupt"));
            return;
        }
        if (mListener != null) {
            MvLog.debug(TAG, wrapperMsg("callbackResult:" + progress
                    + "=" + text.length() + "<" + StringUtils.replaceNumber(text) + ">"));
            mListener.onParseNodeResult(text, progress);
        }
    }

    private String wrapperMsg(String msg) {
        return mCurTaskId + " " + msg;
    }

    private String toNodeId(AccessibilityNodeInfo node) {
        Rect bounds = mNodeRect.getBoundsInScreen(node);
        // Key combines the node hash, the bounds hash and the child count, so a node whose bounds
        // or child count change gets a different key.
        return node.hashCode() + "_" + bounds.hashCode() + "_" + node.getChildCount();
    }

    private String toNodeString(AccessibilityNodeInfo node) {
        return NodeUtils.toNodeString(node, mNodeRect);
    }
}

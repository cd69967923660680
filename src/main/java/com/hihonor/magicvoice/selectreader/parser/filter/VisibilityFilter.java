/*
 * Drops nodes the platform reports as not visible to the user, but first gives such nodes two
 * chances to be treated as visible instead.
 */
package com.hihonor.magicvoice.selectreader.parser.filter;

import android.graphics.Rect;
import android.view.accessibility.AccessibilityNodeInfo;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.selectreader.parser.NodeUtils;

import java.util.List;

class VisibilityFilter extends BaseFilter {
    VisibilityFilter() {
    }

    @Override
    protected boolean shouldFilter(FilterCondition condition) {
        return !isVisibleToUser(condition);
    }

    private boolean isVisibleToUser(FilterCondition condition) {
        AccessibilityNodeInfo filterNode = condition.node;
        boolean visibleToUser = filterNode.isVisibleToUser();

        // Bounds are only computed when isVisibleToUser is false; a node reported visible is kept
        // with no further checks.
        if (!visibleToUser) {
            List<Rect> systemWindowsRects = condition.systemWindowNotFocus;
            Rect filterRect = condition.getNodeScreenRect();
            Rect filterParentRect = condition.getNodeParentRect();

            // WebView内不可见节点，需和root节点取交集，如果超出root节点，说明不可见，则显示。
            if (condition.nodeIsAncestorWebView
                    && filterRect.bottom > 0
                    && !NodeUtils.intersectsRect(condition.rootRect, filterRect)) {
                // Example: a WebView descendant with a screen rect bottom of 1500 lying wholly
                // outside rootRect is kept, while one with a bottom of -20, above the screen top,
                // is not rescued here.
                visibleToUser = true;
            }

            // 节点位于未获焦的系统窗口区域内，且屏幕坐标与父坐标尺寸一致时，重置为可见。
            if (!visibleToUser
                    && NodeUtils.containsRect(systemWindowsRects, filterRect)
                    && NodeUtils.equalsSizeRect(filterRect, filterParentRect)) {
                // This check runs only if the WebView rule did not already mark the node visible.
                visibleToUser = true;
                MvLog.debug(TAG, "reset visible true node:" + condition.toNodeString());
            }
        }
        // The result is inverted by shouldFilter, so true here means the node is kept.
        return visibleToUser;
    }
}

/*
 * Passes the AccessibilityNodeInfo of a selection to an implementer that parses that node and
 * starts reading it aloud.
 */
package com.hihonor.magicvoice.selectreader.floatpanel.listener;

import android.view.accessibility.AccessibilityNodeInfo;

public interface OnSelectPlayerListener {
    /**
     * 解析选择后的节点并开始阅读
     *
     * @param nodeInfo 节点的 AccessibilityNodeInfo
     */
    void onSelectParseAndRead(AccessibilityNodeInfo nodeInfo);
}

/*
 * Static checks used while filtering view nodes: a minimum-size test, a test for whether a
 * rectangle lies fully outside a reference rectangle, and extraction of the short class name from
 * a fully qualified one.
 */
package com.hihonor.magicvoice.visibleoperate.parse;

import android.graphics.Rect;

import com.hihonor.magicvoice.visibleoperate.bean.ViewNodeInfo;

/**
 * 属性检查工具类;
 *
 */
public class ContentParseHelper {
    private static final String TAG = "ContentParseHelper";

    /**
     * 控件默认最小节点大小;
     */
    private static final int NODE_DEFAULT_SIZE = 5;

    private ContentParseHelper() {
    }

    /**
     * 检查控件节点大小是否小于默认最小值;
     *
     * @param node 传入识别控件节点;
     * @return true 该控件不符合过滤条件，应予以过滤; false 该控件符合过滤条件，应予以保留;
     */
    public static boolean viewNodeMinSizeCheck(ViewNodeInfo node) {
        // One thin side is enough to filter a node: for example, a 4×100 node is dropped, while a
        // 5×5 node is kept.
        return node.getWidth() < NODE_DEFAULT_SIZE || node.getHeight() < NODE_DEFAULT_SIZE;
    }

    /**
     * 检查控件是否在屏幕外;
     *
     * @param target 待检查控件;
     * @param rect   参考rect;
     * @return true：控件超出参考rect 范围; false：控件在参考rect 范围内;
     */
    public static boolean isOutOfBorder(Rect target, Rect rect) {
        // A missing rectangle counts as out of border, so callers treat that node as invalid.
        if (target == null || rect == null) {
            return true;
        }
        // Edges that only touch count as outside; for example, target (0,0,100,100) against rect
        // (100,0,200,100) is out, while any real overlap counts as inside.
        return target.right <= rect.left || target.left >= rect.right
                || target.bottom <= rect.top || target.top >= rect.bottom;
    }

    public static String getViewSimpleName(String viewClassName) {
        // "android.widget.TextView" gives "TextView", and a name without dots is returned whole. A
        // name made only of dots splits to an empty array, so it falls through to "".
        if (viewClassName != null && !viewClassName.isEmpty()) {
            String[] classStr = viewClassName.split("\\.");
            if (classStr.length >= 1) {
                return classStr[classStr.length - 1];
            }
        }
        return "";
    }
}
